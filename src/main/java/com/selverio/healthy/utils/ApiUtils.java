package com.selverio.healthy.utils;

import android.os.AsyncTask;
import android.os.Build;

/**
 * Checks and calls that depend on the Android version.
 */
public class ApiUtils {

    /**
     * True from Android 5.0 (Lollipop), where shared-element transition names exist.
     */
    public static boolean isLolinpop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Runs the task on the thread pool, so it doesn't wait behind the app's other tasks.
     */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
