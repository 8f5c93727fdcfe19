package com.app.tanklib.bitmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * An ImageView drawn as a circle (heads of doctors and family members), that can load its picture
 * from a URL.
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();
	private boolean round = true;
	private String url;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	void setRound(boolean round) {
		this.round = round;
		invalidate();
	}

	/**
	 * Loads the picture at url; defaultRes shows while it loads and when it fails. imageType is
	 * the size the URL was made for (HttpApi.getImageUrl) and does not change the loading.
	 */
	public void setImageUrl(String url, int imageType, int defaultRes) {
		load(url, defaultRes, null);
	}

	void load(String url, int defaultRes, Callback callback) {
		this.url = url;
		if (url == null || url.length() == 0) {
			if (defaultRes != 0) {
				setImageResource(defaultRes);
			}
			return;
		}
		RequestCreator request = Picasso.with(getContext()).load(url);
		if (defaultRes != 0) {
			request.placeholder(defaultRes).error(defaultRes);
		}
		request.into(this, callback);
	}

	/** Forgets the picture asked for before, so the view can be filled again (lists reuse it). */
	public void resertStates() {
		if (url != null) {
			Picasso.with(getContext()).cancelRequest(this);
			url = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (round && getWidth() > 0 && getHeight() > 0) {
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			clip.reset();
			clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
