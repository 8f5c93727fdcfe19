/*
 * Full-screen image viewer: loads the image named by the "key1" extra through BitmapUtil with a
 * default drawable, and closes on a tap.
 */
package com.dallavan.community.pub.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.util.BitmapUtil;

/**
 * 查看大图：全屏显示 "key1" 所指的图片，点一下关闭。
 */
public class ImageActivity extends BaseActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // findView must run first, because it assigns the imageView that the load below fills.
        findView();
        BitmapUtil.showNetWorkImage(baseContext, imageView, getIntent().getStringExtra("key1"), R.drawable.image_default);
    }

    @Override
    public void findView() {
        imageView = (ImageView) findViewById(R.id.iv_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
}
