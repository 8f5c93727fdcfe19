/*
 * Reads images and their thumbnails from the external media store. getHelper hands out one shared
 * instance and rebinds it to the latest context on each call. getAblum loads on demand: it first
 * maps image ids to thumbnail paths, then groups every image row by bucket id into albums, and
 * returns the albums as a new list. getLatestImage instead takes up to a given number of the most
 * recently modified JPEG or PNG paths. It builds one album from them, looking up each photo and
 * its thumbnail by path.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.photo.AblumBean;
import com.dallavan.community.pub.model.photo.PhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AblumHelper {
	private static AblumHelper instance;
	private ContentResolver mContentResolver;
	private Context mContext;
	private String tag = getClass().getSimpleName();
	/**
	 * Maps bucket id to album; each load replaces it whole, and it becomes null when the image
	 * query fails.
	 */
	private HashMap<String, AblumBean> ablumList = new HashMap<>();
	/**
	 * Checked by load; while it is false, every load call queries the store again.
	 */
	boolean load = false;

	private AblumHelper() {
	}

	public static AblumHelper getHelper(Context context) {
		if (instance == null) {
			synchronized (AblumHelper.class) {
				instance = new AblumHelper();
			}
		}
		// The context and resolver are overwritten on each call, so later queries use the last
		// caller's context.
		instance.mContext = context;
		instance.mContentResolver = context.getContentResolver();
		return instance;
	}

	public List<AblumBean> getAblum(boolean renew) {
		// Loads when forced or when no albums are held yet, including after a failed load left the
		// map null.
		if (renew || ablumList == null || ablumList.size() <= 0) {
			load(renew);
		}

		List<AblumBean> list = new ArrayList<>();
		if (ablumList != null) {
			// Order follows the HashMap's keys, not album name or date.
			for (String key : ablumList.keySet()) {
			list.add(ablumList.get(key));
			}
		}

		return list;
	}

	public void load(boolean renew) {
		if (renew || !load) {
			long time = System.currentTimeMillis();

			HashMap<String, String> thumbnailList = new HashMap<String, String>();
			loadThumbmails(thumbnailList); //加载缩略图列表
			ablumList = loadAblum(thumbnailList); //加载图库列表

			time = System.currentTimeMillis() - time;
			Log.d(tag, "加载相册信息花费时间：" + time + "ms");
		}


	}

	/**
	 * 获取最近更新的相片
	 * @param maxCount 查询的最大数量
	 * @return 最近照片的对象
	 */
	public AblumBean getLatestImage(int maxCount) {
		//最近的照片路径
		List<String> photoPath = getLatestImagePaths(maxCount);

        // Returns null when the query fails or matches no rows, so callers must handle a missing
        // album.
        if (photoPath == null || photoPath.isEmpty()) return null;


		AblumBean ablum = new AblumBean();
		List<PhotoBean> fileBeanList = new ArrayList<>();
		for (int i = 0; i < photoPath.size(); i++) {
			Uri uri = Uri.parse(photoPath.get(i));
			PhotoBean photoBean = loadPhoto(uri);
            if (photoBean != null)
			fileBeanList.add(photoBean);
		}
		ablum.ablumName = mContext.getString(R.string.latest_photo);
		ablum.photoList = fileBeanList;
		ablum.count = fileBeanList.size();
		return ablum;
	}

	/**
	 * 获取最近更新的相片绝对路径s
	 *
	 * @param maxCount 查询的最大数量
	 * @return 最近照片的路径集合
	 */
	private ArrayList<String> getLatestImagePaths(int maxCount) {
		//共享区域,在外部储存卡
		Uri mImageUri = Media.EXTERNAL_CONTENT_URI;

		//只获得路径数据就行了
		String[] project = {Media.DATA};
		// Only rows whose MIME type is one of the three listed are returned, sorted by
		// modification date with the oldest first.
		String key_MIME_TYPE = Media.MIME_TYPE;
		String key_DATA = Media.DATA;
		ContentResolver mContentResolver = this.mContentResolver;
		Cursor mCursor = mContentResolver.query(mImageUri, project,
				key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?",
				new String[]{"image/jpg", "image/jpeg", "image/png"}, Media.DATE_MODIFIED);

		ArrayList<String> latestImagePaths = null;
		if (mCursor != null) {
			//有最近更新的照片
			if (mCursor.moveToLast()) {
				latestImagePaths = new ArrayList<>();
				do {
					String path = mCursor.getString(0);
					latestImagePaths.add(path);
				} while (latestImagePaths.size() < maxCount && mCursor.moveToPrevious());
			}
			mCursor.close();
		}
		return latestImagePaths;
	}

	private HashMap<String, AblumBean> loadAblum(HashMap<String, String> thumbnailList) {
		HashMap<String, AblumBean> ablumList = new HashMap<String, AblumBean>();
		String[] columns = {Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME};
		Cursor c = mContentResolver.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (c == null) {
			ablumList = null;
		} else {
			if (c.moveToFirst()) {
				do {
					String _id = c.getString(c.getColumnIndexOrThrow(Media._ID));
					String path = c.getString(c.getColumnIndexOrThrow(Media.DATA));
					String name = c.getString(c.getColumnIndexOrThrow(Media.DISPLAY_NAME));
					String title = c.getString(c.getColumnIndexOrThrow(Media.TITLE));
					String size = c.getString(c.getColumnIndexOrThrow(Media.SIZE));
					String ablumName = c.getString(c.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
					String ablumId = c.getString(c.getColumnIndexOrThrow(Media.BUCKET_ID));
					String picasaId = c.getString(c.getColumnIndexOrThrow(Media.PICASA_ID));

					Log.d(tag, _id + ", ablumId: " + ablumId + ", picasaId: " + picasaId + " name:" + name
							+ " path:" + path + " title: " + title + " size: " + size + " " + "ablum: " + ablumName);
					// The first row of a bucket creates its album with the bucket's display name.
					// Every row then raises the count and adds a photo, whose thumbnail path is
					// looked up by its image id string.
					AblumBean ablumBean = ablumList.get(ablumId);
					if (ablumBean == null) {
						ablumBean = new AblumBean();
						ablumList.put(ablumId, ablumBean);
						ablumBean.photoList = new ArrayList<PhotoBean>();
						ablumBean.ablumName = ablumName;
					}
					ablumBean.count++;

					PhotoBean photo = new PhotoBean();
					photo.id = _id;
					photo.imagePath = path;
					photo.thumbnailPath = thumbnailList.get(_id);
					ablumBean.photoList.add(photo);
				} while (c.moveToNext());
			}
			c.close();
		}
		return ablumList;
	}

	private String getAbsoluteImagePath(Uri uri) {
		// For a plain path with no scheme, as getLatestImage passes, the encoded path is that same
		// string, so it can be matched against Media.DATA.
		return uri.getEncodedPath();
	}

	/**
	 *@param uri
	 * @return @see PhotoBean 图片信息 , 没有找到返回缩略的,如果连缩略图都没有()
	 */
	public PhotoBean loadPhoto(Uri uri) {
		//加载缩略图
		String thumbmailPath = loadThumbmail(uri);

		String[] columns = {Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME};
		String selection = Media.DATA + "=?";
		String[] selectionArgs = {getAbsoluteImagePath(uri)};
		Cursor c = mContentResolver.query(Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, null);

		// When the path matches a media row, a full bean with its id is built. Otherwise a bean
		// without an id keeps the URI path and whatever thumbnail was found.
		if (c.moveToFirst()) {
			String _id = c.getString(c.getColumnIndexOrThrow(Media._ID));
			String path = c.getString(c.getColumnIndexOrThrow(Media.DATA));
			String name = c.getString(c.getColumnIndexOrThrow(Media.DISPLAY_NAME));
			String title = c.getString(c.getColumnIndexOrThrow(Media.TITLE));
			String size = c.getString(c.getColumnIndexOrThrow(Media.SIZE));
			String ablumName = c.getString(c.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
			String ablumId = c.getString(c.getColumnIndexOrThrow(Media.BUCKET_ID));
			String picasaId = c.getString(c.getColumnIndexOrThrow(Media.PICASA_ID));

			Log.d(tag, _id + ", ablumId: " + ablumId + ", picasaId: " + picasaId + " name:" + name + " path:" + path
					+ " title: " + title + " size: " + size + " ablum: " + ablumName);

			PhotoBean photo = new PhotoBean();
			photo.id = _id;
			photo.imagePath = path;
			photo.thumbnailPath = thumbmailPath;
			c.close();
			return photo;
		} else {
			c.close();
			PhotoBean photoBean = new PhotoBean();
			photoBean.thumbnailPath = thumbmailPath;
			photoBean.imagePath = uri.getEncodedPath();
			return photoBean;
		}

	}

	private void loadThumbmails(HashMap<String, String> thumbnailList) {
		String[] projection = new String[]{Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA};
		Cursor c = mContentResolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					// Keys are the image id as a string so they match the Media._ID strings read
					// in loadAblum; a later thumbnail for the same image overwrites an earlier
					// one.
					int id = c.getInt(c.getColumnIndex(Thumbnails.IMAGE_ID));
					String path = c.getString(c.getColumnIndex(Thumbnails.DATA));
					thumbnailList.put("" + id, path);
				} while (c.moveToNext());
			}
			c.close();
		}
	}

	private String loadThumbmail(Uri uri) {
		String[] projection = new String[]{Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA};
		// Matches a thumbnail whose IMAGE_ID is the id of the image at the given path. Returns
		// null when there is none.
		String imageId = null;
		Cursor m = mContentResolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID}, Media.DATA + "=?", new String[]{getAbsoluteImagePath(uri)}, null);
		if (m != null) {
			if (m.moveToFirst()) imageId = m.getString(0);
			m.close();
		}
		if (imageId == null) return null;
		String selection = Thumbnails.IMAGE_ID + "=?";
		String[] selectionArgs = {imageId};
		Cursor c = mContentResolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		// Only the first matching thumbnail row is used.
		if (c.moveToFirst()) {
			String path = c.getString(c.getColumnIndex(Thumbnails.DATA));
			c.close();
			return path;
		} else {
			c.close();
			return null;
		}
	}

}
