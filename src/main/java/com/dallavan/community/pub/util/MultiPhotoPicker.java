/*
 * Opens the album page for choosing several photos and asks for the result under request code
 * 4137. It passes the page title, the most photos allowed and the calling activity's class name.
 * Each getInstance call wraps the given activity in a new picker, so nothing is shared between
 * calls.
 */
package com.dallavan.community.pub.util;

import android.app.Activity;
import android.content.Intent;

import com.dallavan.community.pub.activity.app.consult.AblumDetailActivity;

/**
 * 从相册选多张照片：打开最近照片页（请求码 4137），选中的照片以 List&lt;PhotoBean&gt; 放在结果的
 * "selectedPhoto" 里
 */
public class MultiPhotoPicker {
    public static final int REQUEST_MULTI_PHOTO = 4137;

    private Activity activity;

    private MultiPhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public static MultiPhotoPicker getInstance(Activity activity) {
        return new MultiPhotoPicker(activity);
    }

    /**
     * title 是选图页的标题，maxCount 是最多能选的张数
     */
    public void openMultiPhotoPicker(String title, int maxCount) {
        Intent intent = new Intent(activity, AblumDetailActivity.class);
        intent.putExtra(AblumDetailActivity.TITLE, title);
        intent.putExtra(AblumDetailActivity.SELECTED_PHOTO_MAX_COUNT, maxCount);
        intent.putExtra(AblumDetailActivity.VIEWFROMKEY, activity.getClass().getName());
        activity.startActivityForResult(intent, REQUEST_MULTI_PHOTO);
    }
}
