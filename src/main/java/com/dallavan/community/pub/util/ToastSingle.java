/*
 * Keeps the last toast in a static field and cancels it before showing a new one, so messages
 * replace each other instead of queuing.
 */
package com.dallavan.community.pub.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一时间只显示一个提示：新的提示替换还在显示的那个，而不是排在它后面。
 */
public class ToastSingle {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static field from holding on to the caller's activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
