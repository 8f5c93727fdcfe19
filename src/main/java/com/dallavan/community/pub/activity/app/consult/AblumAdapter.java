/*
 * Binds album entries to list rows, each showing a preview image, the album name and its photo
 * count. getView reuses row views and hands the image work to setPreview. setPreview uses the
 * first photo's thumbnail, or its source image if that thumbnail file is absent. It reuses a
 * softly held bitmap cached by path, or decodes a new one scaled to a quarter of the screen width.
 * A missing album, an empty photo list or a failed decode falls back to a default drawable.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.model.photo.AblumBean;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class AblumAdapter extends ALDBaseAdapter<AblumBean> {

	/**
	 * Keyed by the chosen file path; soft references let the system reclaim bitmaps under memory
	 * pressure, so a hit can still yield null and cause a reload.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();; //防止多次加载图片,加载预览图已存在即取出(必须用成员变量，不然每次调用地址都会更改)

	public AblumAdapter(Context context, List<AblumBean> data) {
		super(context,data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AblumBean ablum = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_ablum, parent,false);
		}
		ImageView preview = ViewHolder.get(convertView, R.id.preview); //相册的预览
		TextView ablumName = ViewHolder.get(convertView, R.id.ablumName);//相册的名称
		TextView ablumCount = ViewHolder.get(convertView, R.id.ablumCount);//相册的图片数量

		setPreview(ablum, preview);
		ablumName.setText(ablum.ablumName == null ? getString(R.string.no_name) : ablum.ablumName); //相册的名称
		ablumCount.setText(ablum.count + getString(R.string.str_zhang)); //相册的图片数量

		return convertView;
	}

	/**
	 * 设置预览图
	 *
	 * @param ablum
	 * @param preview
	 */
	private void setPreview(AblumBean ablum, ImageView preview) {
		if (ablum != null && (ablum.photoList != null && ablum.photoList.size() > 0)) {

			Bitmap bmp = null;
			String thumbnailPath = ablum.photoList.get(0).thumbnailPath; //设置预览图，目前首图
			String sourcePath = ablum.photoList.get(0).imagePath; //有时候预览图找不到,则用源图代替
			String path;
			// The thumbnail is used only when its path is non-empty and the file exists on disk;
			// otherwise the source path is taken even if it is null.
			if(thumbnailPath != null && thumbnailPath.length() > 0 && new File(thumbnailPath).exists()){
				path = thumbnailPath;
			}else{
				path = sourcePath;
			}

			SoftReference<Bitmap> cache = imageCache.get(path);

			if(cache == null){
				bmp = null;
			}else{
				bmp = cache.get();
			}

			// A failed decode is stored as a reference to null, so the next call for that path
			// decodes again instead of keeping the failure.
			if(bmp == null){
				bmp = ImageUtils.getBitmapForPath(path, mContext, ImageUtils.getScreenWidth(mContext)/4);
				imageCache.put(path, new SoftReference<>(bmp));
			}

			if (bmp != null) {
				preview.setImageBitmap(bmp);
			} else {
				preview.setImageResource(R.drawable.bg_photo_deafult);
			}
		} else {
			preview.setImageResource(R.drawable.bg_photo_deafult);
		}
	}

	private Bitmap revisionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Finds the smallest power of two that brings both dimensions to 256 pixels or less; for
		// example 1000x600 needs a shift of 2 (250x150), so inSampleSize becomes 4.
		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= 256)
					&& (options.outHeight >> i <= 256)) {
				break;
			}
			i += 1;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		return bitmap;
	}


}
