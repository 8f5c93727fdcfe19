/*
 * Fits the text by measuring it with a copy of its own paint, stepping the size down from the size
 * it was built with. Fitting reruns on each text change and each width change.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that makes its text smaller, down to a floor, until it fits its width.
 */
public class AutoScaleTextView extends TextView {

	private final float preferredSize;
	private final float minSize;
	private final Paint measurePaint = new Paint();

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		preferredSize = getTextSize();
		minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			fit(w);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Before layout the width is 0 and fit returns, which leaves the first fit to
		// onSizeChanged.
		fit(getWidth());
	}

	private void fit(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		if (available <= 0 || preferredSize <= 0) {
			return;
		}
		String text = getText().toString();
		float size = preferredSize;
		measurePaint.set(getPaint());
		measurePaint.setTextSize(size);
		// Steps of 1 px stop at the first size at or below the floor: with a 13.5 px floor, the
		// text can end at 13 px.
		while (size > minSize && measurePaint.measureText(text) > available) {
			size -= 1;
			measurePaint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
