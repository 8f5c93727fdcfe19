/*
 * Checks the Messages tab of the main screen against the ServerRule's server. It covers the list
 * of message kinds, the unread badge on the tab bar, and opening a kind's messages in
 * MessageDetailActivity. The badge sums the kinds' unread counts and goes down once a kind's
 * messages are shown. The second test logs out through SettingActivity, logs another user in, and
 * checks that the new main screen's badge is hidden.
 */
package com.dallavan.community.pub.fragment.index;

import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.settle;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.MainTabActivity;
import com.dallavan.community.pub.activity.message.MessageDetailActivity;
import com.dallavan.community.pub.activity.my.SettingActivity;
import com.dallavan.community.pub.model.message.MessageVo;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main tabs' Messages tab: the user's message kinds from the platform, and a kind's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void listsTheKindsAndATapOpensThatKindsMessages() {
		login(server, "zhangsan");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
		main.findViewById(R.id.tab_message).performClick();
		// The tab's fragment is found in the support fragment manager by its tag tab2, and its
		// list is the list of kinds.
		MessageFragment tab = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
		final ListView kinds = tab.getListView();
		// zhangsan has four kinds. The count is polled because the list loads asynchronously.
		waitUntil(() -> count(kinds) == 4);
		TextView badge = (TextView) main.findViewById(R.id.tab_message_count);
		assertEquals("4", badge.getText().toString()); // 2 + 1 + 0 + 1 unread

		row(kinds, "排队环节").performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
		// The tapped kind reaches the detail screen as a serialized MessageVo under vo, and for
		// 排队环节 its kinds is 3.
		assertEquals(3, ((MessageVo) next.getSerializableExtra("vo")).kinds);

		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
		final ListView messages = (ListView) detail.findViewById(R.id.waterDropListView);
		// The detail list loads asynchronously. The two row lookups find the kind's two messages
		// by their text, and their results are not needed.
		waitUntil(() -> count(messages) == 2);
		row(messages, "您前面还有3位患者");
		// The badge belongs to the first main screen and is never rebuilt: 4 - 1 = 3 once this
		// kind's one unread message has been shown.
		row(messages, "请到全科诊室2就诊");
		// the kind's unread one is read now
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void theNextUserAfterALogoutSeesNoneOfTheFormerUsersUnreadCount() {
		login(server, "zhangsan");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
		main.findViewById(R.id.tab_message).performClick();
		final TextView badge = (TextView) main.findViewById(R.id.tab_message_count);
		// The test waits until zhangsan's count of 4 is on the badge before logging out, so a
		// count left over from this user would still be visible afterward.
		waitUntil(() -> "4".equals(badge.getText().toString()));
		// SettingActivity is built on its own, with no Intent from the main screen, and its logout
		// dialog is confirmed directly.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.bt_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

		// wangwu logs in on the same rule's server, and a new main screen is built for them.
		login(server, "wangwu");
		MainTabActivity next = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
		next.findViewById(R.id.tab_message).performClick();
		// settle() lets pending loads finish. The badge is then GONE rather than showing any
		// count, zhangsan's 4 included.
		settle();
		assertEquals(View.GONE, next.findViewById(R.id.tab_message_count).getVisibility());
	}
}
