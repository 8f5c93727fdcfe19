/*
 * Lets the user crop a picture passed in by path, saves the crop as a JPEG on external storage and
 * returns that path to the caller. onCreate reads the extras, then sets up the crop view, then
 * wires the confirm button. initUI depends on that order because it reads imgPath and the two
 * flags.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.util.XDialog;
import com.dallavan.community.pub.view.CropImageView;
import com.selverio.android.common.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

public class CropActivity extends Activity {
	private CropImageView cropImageView;
	private String imgPath;
	private boolean CanResizeCrop;
	private boolean WidthEqualsHeight;

	/**
	 * Returns the saved path with result code 4, under the same ImaPath key used for the input,
	 * and closes the screen.
	 */
	public void cropResult(String smallPicPath) {
		Intent intent = new Intent();
		intent.putExtra("ImaPath", smallPicPath);
		setResult(4, intent);
		finish();
	}

	public void cancel(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_activity);
		handeIntent();
		initUI();
		handleCropImage();
	}

	/**
	 * 处理剪切事件
	 */
	private void handleCropImage() {
		findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Bitmap bitmap = cropImageView.getCroppedImage();
						if (bitmap == null){
							// A null crop shows a one-button dialog; confirming it closes the
							// screen with no result set.
							XDialog.showRadioDialog(CropActivity.this,"抱歉,图片处理错误,请重新选择", new XDialog.DialogClickListener() {
								@Override
								public void confirm() {
									finish();
								}

								@Override
								public void cancel() {

								}
							});
							return;
						}
						String smallPicPath = null;
						try {
							String path = Environment.getExternalStorageDirectory()
									.getPath() + "/alidao/";
							File f = new File(path);
							// sd卡目录
							if (!f.exists() || !f.isDirectory()) {
								f.mkdirs();
							}
							// Every crop uses the same file name, and any old file is deleted
							// first so the new image replaces it; 50 is the quality passed to the
							// save call.
							smallPicPath = path
									+ "croppic.jpg";
							File f2 = new File(smallPicPath);
							if (f2.exists()) {
								f2.delete();
							}
							ImageUtils.saveImageToSD(smallPicPath,bitmap, 50);
						} catch (IOException e) {
							e.printStackTrace();
							bitmap.recycle();
							finish();
							return;
						}
						if (null != bitmap){
							bitmap.recycle();
						}
						// smallPicPath is returned only when saving succeeded.
						cropResult(smallPicPath);
					}
				});

	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		cropImageView = (CropImageView) findViewById(R.id.cropImage);
		// Equal ratio values ask for a square crop area.
		cropImageView.setAspectRatio(10, 10);
		cropImageView.setCanResizeCrop(CanResizeCrop);
		cropImageView.setWidthEqualsHeight(WidthEqualsHeight);
		Bitmap bit = ImageUtils.getBitmapForPath(imgPath, this);
		cropImageView.setImageBitmap(bit);
	}

	/**
	 * 处理传递值
	 */
	private void handeIntent() {
		Bundle extra = getIntent().getExtras();
		// The launching intent must carry extras. ImaPath is required, CanResizeCrop defaults to
		// true and WidthEqualsHeight defaults to false.
		imgPath = extra.getString("ImaPath");
		CanResizeCrop = extra.getBoolean("CanResizeCrop", true);
		WidthEqualsHeight = extra.getBoolean("WidthEqualsHeight", false);
	}

}
