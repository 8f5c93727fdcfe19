package com.dallavan.community.pub.support;

import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;

import org.robolectric.Robolectric;

/**
 * Test support for the appointment, payment, queue and card screens: the stand-in with the user
 * and the device's position, following the screen a tap started, choosing a card, a screen's
 * tab, and the rows of a RecyclerView as the user's rows.
 */
public final class AppointSupport {

	private AppointSupport() {
	}

	/** The stand-in with zhangsan logged in and the device at 30.27, 120.15; the position is cleared after. */
	public static ServerRule server() {
		return new ServerRule() {
			@Override
			protected void before() {
				super.before();
				LocationClient.setDevicePosition(30.27, 120.15);
			}

			@Override
			protected void after() {
				LocationClient.clearDevicePosition();
				super.after();
			}
		}.loggedIn("zhangsan");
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

	/** The card list started with intent, once the user's three cards show, after a tap on MZ10001. */
	public static MyCardsActivity chooseCard(Intent intent) {
		MyCardsActivity cards = Robolectric.buildActivity(MyCardsActivity.class, intent).setup().get();
		final ListView cardList = (ListView) cards.findViewById(R.id.waterDropListView);
		waitUntil(() -> count(cardList) == 3);
		ReportSupport.row(cardList, "MZ10001").performClick();
		return cards;
	}

	/** The screen's fragment of that type once its view is made, or null. */
	public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		if (screen.getSupportFragmentManager().getFragments() == null) {
			return null;
		}
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return type.cast(f);
			}
		}
		return null;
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
