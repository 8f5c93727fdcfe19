package com.dallavan.community.pub.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.model.account.LoginUser;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Test support shared by the screens' tests: a user logged in as LoginActivity saves one, waiting
 * for AsyncTask work, and finding rows and texts on a screen.
 */
public final class ReportSupport {

	private ReportSupport() {
	}

	/** Logs the user in on the stand-in and saves it as LoginActivity does. */
	public static LoginUser login(ServerRule server, String username) {
		LoginUser user = JSON.parseObject(server.server().login(username), LoginUser.class);
		((AppApplication) RuntimeEnvironment.getApplication()).setLoginUser(user);
		TPreferences.getInstance().setStringData("token", user.token);
		TPreferences.getInstance().setStringData("first", "1");
		return user;
	}

	/** Idles the main looper until the condition holds (background AsyncTask work included). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Idles the main looper until no AsyncTask runs or waits, twice in a row: waits also where the
	 * result changes nothing a test could wait for (an empty list).
	 */
	public static void settle() {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final int[] quiet = {0};
		waitUntil(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) == 2);
	}

	/** The list's own adapter, under any header or footer wrapper. */
	public static Adapter adapter(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static int count(ListView list) {
		Adapter adapter = adapter(list);
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The row the list's adapter builds for the item at position (clickable as the user's row). */
	public static View row(ListView list, int position) {
		return adapter(list).getView(position, null, list);
	}

	/** The first row of the list whose texts contain text. */
	public static View row(ListView list, String text) {
		for (int i = 0; i < count(list); i++) {
			View row = row(list, i);
			if (findText(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** The text of the TextView with that id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with that id on the screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** All the shown texts under root, joined by "|". */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		for (View v : all(root)) {
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
				out.append(((TextView) v).getText()).append('|');
			}
		}
		return out.toString();
	}

	/** The first TextView under root whose text contains text, or null. */
	public static TextView findText(View root, String text) {
		for (View v : all(root)) {
			if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** The direct child of parent that holds a text containing text (a row built into a layout). */
	public static View childWith(View parent, String text) {
		ViewGroup group = (ViewGroup) parent;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (findText(group.getChildAt(i), text) != null) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError("no child with " + text);
	}

	/** The last action icon that a screen put on its header (e.g. the search icon). */
	public static ImageView lastAction(View actionBar) {
		ImageView last = null;
		for (View v : all(actionBar)) {
			if (v instanceof ImageView && v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) {
				last = (ImageView) v;
			}
		}
		return last;
	}

	/** The first view of the given type under root. */
	public static <T extends View> T first(View root, Class<T> type) {
		for (View v : all(root)) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	/** Types the text into the search box under root and presses the keyboard's search key. */
	public static void search(View searchBox, String text) {
		EditText edit = first(searchBox, EditText.class);
		edit.setText(text);
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
	}

	/** root and every view under it, each before its children. */
	static java.util.List<View> all(View root) {
		java.util.List<View> out = new java.util.ArrayList<View>();
		out.add(root);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(all(group.getChildAt(i)));
			}
		}
		return out;
	}
}
