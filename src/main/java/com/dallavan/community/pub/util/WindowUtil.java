/*
 * Adjusts the status bar of an activity's window; both methods do nothing below Android 5.0.
 */
package com.dallavan.community.pub.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：状态栏颜色和沉浸式状态栏
 */
public class WindowUtil {

    /**
     * 把状态栏设成 colorRes 所指的颜色（Android 5.0 起）
     */
    public static void setTitlecColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window only paints the colour given to setStatusBarColor when it draws the
            // system bar backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * 内容延伸到状态栏下面；darkText 为 true 时状态栏用深色文字（Android 6.0 起）
     */
    public static void setImmerse(Activity activity, boolean darkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // Replaces the decor view's whole system UI flag set with these flags rather than
            // adding to it.
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
}
