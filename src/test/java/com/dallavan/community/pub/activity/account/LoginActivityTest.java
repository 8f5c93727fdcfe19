/*
 * Exercises LoginActivity against the users of the ServerRule's server. The helper login builds
 * the screen, fills both fields and clicks the login button; each test then reads the toast, the
 * next started activity and what was saved in TPreferences and AppApplication. Empty fields are
 * refused at once with no waiting, while the wrong and right passwords are checked through
 * waitUntil because their answer only arrives after the click returns.
 */
package com.dallavan.community.pub.activity.account;

import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.MainTabActivity;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Login with a user name or phone and a password, against the stand-in's users.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Builds a new activity on each call, so one test can try several inputs in turn; the click is
	 * the last step, and the caller decides whether to wait for an answer.
	 */
	static LoginActivity login(String username, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		((EditText) activity.findViewById(R.id.username)).setText(username);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
		return activity;
	}

	@Test
	public void refusesAnEmptyField() {
		LoginActivity activity = login("zhangsan", "");
		// This toast is read straight after the click with no wait, so the empty-field check runs
		// before any request is made.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		activity = login("", "123456");
		assertEquals("请输入用户名或手机号", ShadowToast.getTextOfLatestToast());
		// Only the second activity is checked, and it started nothing, because an empty user name
		// is refused before login.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void refusesAWrongPassword() {
		LoginActivity activity = login("zhangsan", "654321");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A refused password leaves no token saved.
		assertNull(TPreferences.getInstance().getStringData("token"));
	}

	@Test
	public void letsTheRightUserInByPhone() {
		final LoginActivity activity = login("13800000001", "123456");
		// The activity finishing marks the end of the server round trip and the hand-off to the
		// main tabs.
		waitUntil(() -> activity.isFinishing());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		LoginUser user = ((AppApplication) activity.getApplication()).getLoginUser();
		assertEquals("张三", user.realname);
		// the token HttpApi sends from now on is the one this login gave
		assertNotNull(user.token);
		assertEquals(user.token, TPreferences.getInstance().getStringData("token"));
		// A successful login also sets "first" to "1", the same key the guide sets, so a later
		// start skips the guide.
		assertEquals("1", TPreferences.getInstance().getStringData("first"));
	}
}
