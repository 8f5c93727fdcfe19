package com.dallavan.community.pub.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.model.account.LoginUser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Test support for the health screens: a user logged in as LoginActivity saves one, waiting for
 * AsyncTask work, a finger's tap, picking a date in the date dialog, and reading list rows.
 */
public final class HealthSupport {

	private HealthSupport() {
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

	/** A finger's tap: down and up on the view (its touch listener sees both), then the click. */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the date in the date dialog shown last and presses its OK button. */
	public static void pickDate(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Adapter adapter(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static int count(ListView list) {
		Adapter adapter = adapter(list);
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The row the list builds for the item at position (as shown, any wrapper included). */
	public static View row(ListView list, int position) {
		Adapter adapter = list.getAdapter();
		int headers = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getHeadersCount() : 0;
		return adapter.getView(position + headers, null, list);
	}

	/** All the texts under root, joined by "|". */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	/** The first TextView under root whose text contains text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View root, StringBuilder out) {
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
			out.append(((TextView) root).getText()).append('|');
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
