/*
 * Draws a circular progress ring sized from the view's smaller side. The value lives in one
 * clamped field that setProgress writes and onDraw reads.
 */
package com.dallavan.community.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按进度（0-100）画出彩色圆弧，中间显示百分比
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置进度，超出 0-100 的值取边界
	 */
	public synchronized void setProgress(int progress) {
		// Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0; postInvalidate lets this be
		// called off the UI thread.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float ringWidth = 8 * density;
		// Half the stroke is taken off so the ring stays inside the view: a 200x100 px view at
		// density 2 has ringWidth 16 and radius 42.
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
		canvas.drawCircle(cx, cy, radius, paint);

		paint.setColor(Color.rgb(0xF0, 0x7A, 0x9A));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc starts at 12 o'clock; progress 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(20 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Shifting the baseline by half of ascent plus descent centres the text vertically on cy.
		canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
	}
}
