/*
 * Exercises zhangsan's card list. `setUp` opens `MyCardsActivity` and waits for the three cards
 * from the stub server. The `cards` and `list` fields hold that screen for the tests. Deleting
 * goes through a confirm dialog, and a fresh instance checks that the server dropped the card. A
 * card whose stored `cardType` is "02" is left out of the list. Adding goes through
 * `MyCardAddActivity`, which refuses an empty number, and the new card then appears in the
 * original list.
 */
package com.dallavan.community.pub.activity.my.cardmanage;

import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.lastAction;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.my.info.MyCardAddActivity;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StoreSupport;

/**
 * The card list from the My tab's 卡管理: the user's cards, deleting one and adding one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCardsActivityTest {

	/**
	 * Every test here starts with zhangsan logged in.
	 */
	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/**
	 * Built in `setUp`; each test starts from this screen with its three cards loaded.
	 */
	MyCardsActivity cards;
	ListView list;

	@Before
	public void setUp() {
		cards = Robolectric.buildActivity(MyCardsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCardsActivity.class)).setup().get();
		list = (ListView) cards.findViewById(R.id.waterDropListView);
		// zhangsan has three cards on the server.
		waitUntil(() -> count(list) == 3);
	}

	@Test
	public void deletingACardAsksFirstThenTakesItOffTheList() {
		// The delete control sits inside the row for card YB33010001.
		row(list, "YB33010001").findViewById(R.id.tv_delete).performClick();
		// The delete asks first; the card stays until `tv_confirm` is tapped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(findText(dialog.getWindow().getDecorView(), "确定删除该医保卡吗？"));
		dialog.findViewById(R.id.tv_confirm).performClick();
		// The row leaves the list only after the server's answer.
		waitUntil(() -> count(list) == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// the platform no longer lists it either
		MyCardsActivity again = Robolectric.buildActivity(MyCardsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCardsActivity.class)).setup().get();
		// A new screen reads the list from the server again, showing the delete was stored there
		// and not only in the adapter.
		final ListView againList = (ListView) again.findViewById(R.id.waterDropListView);
		waitUntil(() -> count(againList) == 2);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aCardOfType02IsNotListed() {
		// `StoreSupport.data` exposes the stub server's stored list for that path; its entries are
		// edited in place before the screen loads.
		for (Object card : (List<Object>) StoreSupport.data(server.server(), "auth/ainfo/card/list")) {
			// Only card MZ10002 gets `cardType` "02".
			if ("MZ10002".equals(((Map<String, Object>) card).get("cardnum"))) {
				((Map<String, Object>) card).put("cardType", "02");
			}
		}
		MyCardsActivity again = Robolectric.buildActivity(MyCardsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCardsActivity.class)).setup().get();
		final ListView againList = (ListView) again.findViewById(R.id.waterDropListView);
		// Waits for any rows first, then checks the exact count, so a short list fails instead of
		// waiting forever.
		waitUntil(() -> count(againList) > 0);
		assertEquals(2, count(againList));
		for (int i = 0; i < count(againList); i++) {
			// Every row shown is checked to not contain MZ10002.
			assertNull(findText(row(againList, i), "MZ10002"));
		}
	}

	@Test
	public void addingACardNeedsItsNumberAndShowsItInTheList() {
		// The last action-bar action opens the add-card form.
		lastAction(cards.findViewById(R.id.actionbar)).performClick();
		final MyCardAddActivity add = next(cards, MyCardAddActivity.class);
		// Submitting with no number only shows the toast; the form stays open.
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_cardnum)).setText("MZ10099");
		add.findViewById(R.id.btn_submit).performClick();
		waitUntil(add::isFinishing);
		// The original list picks up the new card; it now holds four.
		waitUntil(() -> count(list) == 4);
		assertNotNull(row(list, "MZ10099"));
	}
}
