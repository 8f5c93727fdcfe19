package com.dallavan.community.pub.support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;

/**
 * Test support for the appointment, payment, queue and card screens: following the screen a tap
 * started, and the rows of a RecyclerView as the user's rows.
 */
public final class AppointSupport {

	private AppointSupport() {
	}

	/** The Intent the screen started last, checked to open the given screen. */
	public static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent intent;
		// skips what is no screen of the app, such as the system's permission request
		do {
			intent = shadowOf(from).getNextStartedActivity();
			assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		} while (intent.getComponent() == null);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the screen that from started last, with that Intent, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	public static int items(RecyclerView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	/** The row the list's adapter builds and binds for position (clickable as the user's row). */
	@SuppressWarnings("unchecked")
	public static View row(RecyclerView list, int position) {
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}
}
