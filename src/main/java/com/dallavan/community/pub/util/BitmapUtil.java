package com.dallavan.community.pub.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 图片显示
 */
public class BitmapUtil {

    /**
     * Shows the image at url; defaultRes shows while it loads and stays when it fails.
     */
    public static void showNetWorkImage(Context context, ImageView imageView, String url, int defaultRes) {
        Picasso.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }
}
