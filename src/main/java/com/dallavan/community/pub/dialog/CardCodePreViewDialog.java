/*
 * Shows a full-screen dialog with a scan-code bitmap, the holder's name, sex and age, and a
 * spaced-out card number, all over a supplied background bitmap. The constructor does all the
 * wiring: it fills the views, sets the window background and size, and attaches a tap handler on
 * the background layout that dismisses the dialog and recycles that background bitmap.
 */
package com.dallavan.community.pub.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.util.CommonUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 二维码预览
 */
public class CardCodePreViewDialog extends Dialog {
	private TextView tv_name;
	private ImageView iv_sex;
	private TextView tv_sex_age;
	private Date currentDate;

	public CardCodePreViewDialog(final Activity context, String number, Bitmap sweepcode, Bitmap blurBackgroundDrawer, final Bitmap bitmapBg, String name, String sex, String age) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_barcode_preview);
		ImageView iv_sweepcode = (ImageView) findViewById(R.id.iv_sweepcode);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		TextView tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);
		// Only the exact string "1" selects the male label and icon; any other value, including
		// null, falls through to the female branch.
		if ("1".equals(sex)) {
			tv_sex_age.setText("男  " + age);
			iv_sex.setImageResource(R.drawable.payment_man);
		} else {
			tv_sex_age.setText("女  " + age);
			iv_sex.setImageResource(R.drawable.payment_women);
		}
        tv_name.setText(name);
		// Each element of the formatted number gets two trailing spaces, which spreads the
		// characters out on screen.
		String[] num = CommonUtil.getIdcardStr(number).split("");
		if (num != null && num.length > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < num.length; i++) {
				builder.append(num[i] + "  ");
			}
			tv_cardnumber.setText(builder.toString());
		}
		final RelativeLayout rl_barcode1 = (RelativeLayout)findViewById(R.id.rl_barcode1);
		final RelativeLayout rl_barcode = (RelativeLayout)findViewById(R.id.rl_barcode);
		rl_barcode.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
		// An empty listener makes this layout clickable, so taps on it are consumed here and do
		// nothing.
		rl_barcode1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		rl_barcode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The drawable is detached before the bitmap is recycled, so the layout is not
				// left drawing a recycled bitmap; recyleBitmap skips it if it is already recycled.
				dismiss();
				rl_barcode.setBackgroundDrawable(null);
				recyleBitmap(bitmapBg);
			}
		});
        iv_sweepcode.setImageBitmap(sweepcode);
		Window window = getWindow();
		if (blurBackgroundDrawer != null) {//设置半透明背景
			window.setBackgroundDrawable(new BitmapDrawable(context.getResources(), blurBackgroundDrawer));
		} else {
			window.setBackgroundDrawableResource(R.color.transparent1);
		}
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER_VERTICAL;
		// The window fills the screen, and a screenBrightness of 1.0f asks for full display
		// brightness while this window is in front.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		wl.alpha = 1.0f;     //这句就是设置dialog透明度的
		wl.screenBrightness = 1.0f;
		window.setAttributes(wl);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

    /**
     * Computes whole years from birthDay to now and throws if birthDay is in the future; the year
     * difference drops by one while this year's birthday is still ahead, e.g. a year difference of
     * 24 with today in month 3 day 15 and a birthday in month 3 day 20 gives 23.
     */
    private int getAge(Date birthDay) throws Exception {
		Calendar cal = Calendar.getInstance();
		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException("出生时间大于当前时间!");
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		int age = yearNow - yearBirth;
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}

	/**
	 * Skips null or already recycled bitmaps, then frees the pixels and asks the VM for a
	 * collection.
	 */
	private void recyleBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		bitmap.recycle();
		System.gc();
	}
}
