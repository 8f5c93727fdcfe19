/*
 * Checks the referral list and detail screens against the stub server. Each test logs in a user,
 * then `open` builds `TransferTreamentActivity` and waits for its load. Rows show the disease, the
 * approving hospital and the launch date. `icon` compares the status image by the drawable
 * resource it was created from. Tapping a row opens `TransferTreamentDetailActivity` for that
 * referral.
 */
package com.dallavan.community.pub.activity.app.transformer;

import static com.dallavan.community.pub.support.AppointSupport.items;
import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.AppointSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.settle;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 转诊记录 from the My tab: the user's referrals and one referral's detail. */
@RunWith(RobolectricTestRunner.class)
public class TransferTreamentActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private static TransferTreamentActivity open() {
		TransferTreamentActivity screen = Robolectric.buildActivity(TransferTreamentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TransferTreamentActivity.class)).setup().get();
		// The list is filled by a server reply after `setup`; `settle` waits for it so `items`
		// counts real rows.
		settle();
		return screen;
	}

	private static int icon(View root) {
		// Robolectric records which resource a drawable was inflated from, so status icons compare
		// by resource id instead of pixels.
		return shadowOf(((ImageView) root.findViewById(R.id.ivStatus)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheUsersReferralsAndOpensOne() {
		login(server, "zhangsan");
		TransferTreamentActivity screen = open();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
		// zhangsan has three referrals; the first passed and the second did not.
		assertEquals(3, items(list));
		View first = row(list, 0);
		assertEquals("冠状动脉粥样硬化性心脏病", text(first, R.id.tvDiseaseName));
		assertEquals("市第一人民医院", text(first, R.id.tvAuthorizeOrg));
		assertEquals("2024-05-06", text(first, R.id.tvLanuchDate));
		assertEquals(R.drawable.has_passed, icon(first));

		View second = row(list, 1);
		assertEquals(R.drawable.no_passed, icon(second));
		second.performClick();
		// `next` builds the activity the tap started; its decor view is searched like a row.
		View detail = next(screen, TransferTreamentDetailActivity.class).getWindow().getDecorView();
		assertEquals("患者姓名：张三", text(detail, R.id.tvName));
		assertEquals("身份证号：110101199001010015", text(detail, R.id.tvIdcard));
		assertEquals("2型糖尿病", text(detail, R.id.tvDiseaseName));
		assertEquals("市中医院", text(detail, R.id.tvAuthoriseOrg));
		assertEquals("陈明", text(detail, R.id.tvDutyDoc));
		assertEquals(R.drawable.no_passed, icon(detail));
	}

	@Test
	public void aUserWithoutReferralsIsToldThereAreNone() {
		login(server, "wangwu");
		TransferTreamentActivity screen = open();
		assertEquals(0, items((RecyclerView) screen.findViewById(R.id.recyclerview)));
		// An empty list is also reported by the 暂无数据 toast.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}
}
