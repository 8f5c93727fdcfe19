/*
 * Builds a centred loading dialog from a fixed layout, with the given animation resource in its
 * image and the message in its text, and starts the animation when shown.
 */
package com.dallavan.community.pub.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.community.pub.R;

/**
 * 加载提示框：一个转动的帧动画和一行文字
 */
public class CustomProgressDialog extends Dialog {
    private ImageView loadingImageView;

    public CustomProgressDialog(Context context, int theme, String msg, int animRes) {
        super(context, theme);
        setContentView(R.layout.custom_progress_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Outside taps don't close it; the back key still does, since cancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);
        loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        loadingImageView.setImageResource(animRes);
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
    }

    @Override
    public void show() {
        super.show();
        // The animation starts after super.show, once the view is in a window; a drawable that
        // isn't an AnimationDrawable just stays still.
        Drawable drawable = loadingImageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
