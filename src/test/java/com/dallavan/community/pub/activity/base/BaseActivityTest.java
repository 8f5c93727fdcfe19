/*
 * Checks that a request refused with code -501 shows the re-login dialog. The test logs in, then
 * overwrites the stored token so the server rejects the next call. A tap on the message tab of
 * `MainTabActivity` sends that call. The dialog's button must then clear the logged-in user, start
 * `LoginActivity` and finish the main screen.
 */
package com.dallavan.community.pub.activity.base;

import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.MainTabActivity;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A token the platform no longer knows: its -501 answer brings up the re-login dialog, whose
 * button logs the user out and opens the login.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void refusedTokenBringsUpTheLoginDialog() {
		// Login runs first so the app holds a user; only the token is then made stale.
		login(server, "zhangsan");
		// The token is replaced in `TPreferences`; requests that carry this stored token are now
		// refused with -501.
		TPreferences.getInstance().setStringData("token", "expired");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
		// Opening the message tab sends an authenticated request, which gets the -501 answer.
		main.findViewById(R.id.tab_message).performClick();
		// The dialog appears only after the reply, so the test waits until one exists and is
		// showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("账号验证失败，请重新登录!", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

		// `delect` is the dialog's confirm button.
		dialog.findViewById(R.id.delect).performClick();
		// Idling the main looper runs the work the click posted, so the logout and the new
		// activity are recorded before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(((AppApplication) main.getApplication()).getLoginUser());
		assertTrue(main.isFinishing());
	}
}
