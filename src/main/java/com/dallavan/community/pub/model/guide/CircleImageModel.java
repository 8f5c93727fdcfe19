/*
 * Pairs an angle with a View so a circular layout can place each image view at its angle.
 */
package com.dallavan.community.pub.model.guide;

import android.view.View;

public class CircleImageModel {


    /**
     * 角度
     */
    public int angle;
    /**
     * 播放的图片视图
     */
    public View drawable;

    /**
     * Stores the given view reference as it is.
     */
    public CircleImageModel(int angle, View drawable) {
        this.angle = angle;
        this.drawable = drawable;
    }


}
