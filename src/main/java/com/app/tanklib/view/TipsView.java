package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The small red badge that tells how many unread items wait, drawn over a tab or an icon.
 */
public class TipsView extends TextView {

	public TipsView(Context context) {
		this(context, null);
	}

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable badge = new GradientDrawable();
		badge.setShape(GradientDrawable.OVAL);
		badge.setColor(Color.rgb(0xf4, 0x43, 0x36));
		setBackgroundDrawable(badge);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		setMinWidth(size);
		setMinHeight(size);
	}
}
