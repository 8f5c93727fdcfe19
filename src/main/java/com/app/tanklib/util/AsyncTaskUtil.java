package com.app.tanklib.util;

import android.os.AsyncTask;

public class AsyncTaskUtil {

	/** Cancels a task that has not finished yet; a null or finished task is left alone. */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
