package com.dallavan.community.pub.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.dallavan.community.pub.view.LoadMoreWrapper;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Test support for the medicine screens: the stand-in with the user logged in, a header action by
 * its icon, the rows a RecyclerView's adapter (under the load-more footer) binds, as the user sees
 * them, and the wheel and list dialogs of the reminder screen.
 */
public final class MedicineSupport {

	private MedicineSupport() {
	}

	/** The stand-in with zhangsan logged in; after the test the EventBus forgets its subscribers. */
	public static ServerRule server() {
		return new ServerRule() {
			@Override
			protected void after() {
				forgetSubscribers();
				super.after();
			}
		}.loggedIn("zhangsan");
	}

	/** The header action that shows the given icon (e.g. R.drawable.icon_calender). */
	public static View action(View actionBar, int drawable) {
		for (View v : ReportSupport.all(actionBar)) {
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
					&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
				return v;
			}
		}
		throw new AssertionError("no action with that icon");
	}

	/** The rows of the list, without the load-more footer of a LoadMoreWrapper. */
	public static int rows(RecyclerView list) {
		RecyclerView.Adapter<?> adapter = list.getAdapter();
		if (adapter instanceof SwipeAdapterWrapper) {
			adapter = ((SwipeAdapterWrapper) adapter).getOriginAdapter();
		}
		return adapter == null ? 0 : adapter.getItemCount() - (adapter instanceof LoadMoreWrapper ? 1 : 0);
	}

	/** The row the list shows on screen (laid out in it) whose texts contain text, or null. */
	public static View shownRow(RecyclerView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (ReportSupport.findText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Scrolls to the end of the list: its last row (the load-more footer) is shown and asks for the next page. */
	public static void scrollToEnd(RecyclerView list) {
		list.scrollToPosition(AppointSupport.items(list) - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first row whose texts contain text, built and bound as the list does. */
	public static View rowWith(RecyclerView list, String text) {
		for (int i = 0; i < rows(list); i++) {
			View row = AppointSupport.row(list, i);
			if (ReportSupport.findText(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** Turns the wheel of the dialog shown last to value and presses its OK button. */
	public static void pickOnWheel(String value) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker wheel = ReportSupport.first(dialog.getWindow().getDecorView(), NumberPicker.class);
		int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(value);
		assertTrue("no " + value + " on the wheel", index >= 0);
		wheel.setValue(index);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the wheel in the dialog shown last. */
	public static List<String> wheelValues() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return Arrays.asList(ReportSupport.first(dialog.getWindow().getDecorView(), NumberPicker.class).getDisplayedValues());
	}

	/** Taps the item of the list dialog shown last. */
	public static void chooseInDialog(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		int index = Arrays.asList(shadow.getItems()).indexOf(item);
		assertTrue("no " + item + " in the dialog", index >= 0);
		shadow.clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Unregisters every subscriber of the default EventBus (it outlives a test), so the screens of
	 * one test don't hear the reminder events of the next.
	 */
	@SuppressWarnings("unchecked")
	public static void forgetSubscribers() {
		try {
			Field field = EventBus.class.getDeclaredField("typesBySubscriber");
			field.setAccessible(true);
			Map<Object, ?> subscribers = (Map<Object, ?>) field.get(EventBus.getDefault());
			for (Object subscriber : new ArrayList<Object>(subscribers.keySet())) {
				EventBus.getDefault().unregister(subscriber);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
