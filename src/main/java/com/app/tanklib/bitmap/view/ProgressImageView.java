package com.app.tanklib.bitmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * A picture loaded from a URL with a spinner over it until it arrives.
 */
public class ProgressImageView extends FrameLayout {

	public RoundImageView mIgImageView;

	private ProgressBar progressBar;

	public ProgressImageView(Context context) {
		super(context);
		init(context);
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mIgImageView = new RoundImageView(context);
		mIgImageView.setRound(false);
		mIgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mIgImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** The image view once it shows a picture, else null. */
	public ImageView getImageView() {
		return mIgImageView.getDrawable() != null ? mIgImageView : null;
	}

	/** Gives the view the size in param. */
	public void setLatout(ViewGroup.LayoutParams param) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			setLayoutParams(param);
		} else {
			lp.width = param.width;
			lp.height = param.height;
			setLayoutParams(lp);
		}
	}

	public void setImageUrl(String url) {
		progressBar.setVisibility(View.VISIBLE);
		mIgImageView.load(url, 0, new Callback() {
			@Override
			public void onSuccess() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				progressBar.setVisibility(View.GONE);
			}
		});
	}
}
