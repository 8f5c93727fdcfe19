/*
 * Checks a doctor's home screen, reached the way a user reaches it: HospHomeTest's helpers open a
 * hospital's doctor tab and its list. openDoctor clicks the doctor's row, checks that the started
 * intent targets DoctorHomeActivity and builds it. Each test then reads the header, switches tabs
 * with tab(), or follows a link to an activity's detail or to the hospital home. Tab content loads
 * asynchronously, so the tests wait on visible text or an adapter before counting rows.
 */
package com.dallavan.community.pub.activity.app.doctor;

import static com.dallavan.community.pub.activity.app.hosptial.HospHomeTest.doctors;
import static com.dallavan.community.pub.activity.app.hosptial.HospHomeTest.openDoctorsTab;
import static com.dallavan.community.pub.activity.app.hosptial.HospHomeTest.tab;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.hosptial.HosptialHomeActivity;
import com.dallavan.community.pub.activity.app.hosptial.HosptialHomeTabActivity;
import com.dallavan.community.pub.model.ActivityVo;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A doctor's home from the hospital's doctor list: the introduction, the appointment schedule,
 * the news and the activities with an activity's detail; the doctor's hospital from the header.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorHomeActivityTest {

	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/** Opens 王建国 of 城东社区卫生服务中心 from the doctor list, as the user does. */
	static DoctorHomeActivity openDoctor() {
		HosptialHomeTabActivity hospital = openDoctorsTab();
		ListView list = doctors(hospital);
		// The row view is found by the doctor's name; the position and id passed with it are both
		// 0.
		list.performItemClick(row(list, "王建国"), 0, 0);
		Intent next = shadowOf(hospital).getNextStartedActivity();
		assertEquals(DoctorHomeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DoctorHomeActivity.class, next).setup().get();
	}

	@Test
	public void headerAndIntroductionShowTheDoctor() {
		DoctorHomeActivity home = openDoctor();
		// Reading from the decor view searches the whole window, header included.
		View root = home.getWindow().getDecorView();
		assertEquals("王建国", text(root, R.id.name));
		assertEquals("全科", text(root, R.id.deptname));
		assertEquals("主任医师", text(root, R.id.professionaltitle));
		assertEquals("城东社区卫生服务中心", text(root, R.id.orgname));
		// The introduction is already on the pager's first page, so no tab switch is needed to
		// find it.
		assertNotNull(findText(home.findViewById(R.id.pager), "高血压、糖尿病等慢性病的诊治与管理"));
	}

	@Test
	public void appointmentTabListsTheDoctorsScheduleByDay() {
		DoctorHomeActivity home = openDoctor();
		tab(home, "预约挂号");
		final ExpandableListView schedule = (ExpandableListView) home.findViewById(R.id.floatinggroup);
		// The schedule adapter is set only once the appointment data has loaded; until then it is
		// null.
		waitUntil(() -> schedule.getExpandableListAdapter() != null);
		// There are three days, and the first day holds three slots. The group and child views are
		// built directly from the adapter, so they need not be on screen.
		assertEquals(3, schedule.getExpandableListAdapter().getGroupCount());
		assertEquals(3, schedule.getExpandableListAdapter().getChildrenCount(0));
		View day = schedule.getExpandableListAdapter().getGroupView(0, true, null, schedule);
		assertNotNull(findText(day, "2025-01-13 星期一 上午"));
		assertNotNull(findText(day, "价格：￥12.00"));
		// Child 1 of group 0 is the first day's second slot, 08:30-09:00.
		View slot = schedule.getExpandableListAdapter().getChildView(0, 1, false, null, schedule);
		assertNotNull(findText(slot, "08:30-09:00"));
	}

	@Test
	public void newsTabListsTheDoctorsNews() {
		final DoctorHomeActivity home = openDoctor();
		tab(home, "健康资讯");
		final View pager = home.findViewById(R.id.pager);
		waitUntil(() -> findText(pager, "糖尿病足的预防") != null);
		// The news list is reached as the grandparent of a row's title view, which takes the title
		// to sit one layout below the list.
		ListView news = (ListView) findText(pager, "糖尿病足的预防").getParent().getParent();
		assertEquals(3, count(news));
		assertNotNull(findText(row(news, "高血压患者的日常饮食"), "少盐少油"));
		assertNotNull(row(news, "秋冬季节如何监测血压"));
	}

	@Test
	public void activityTabOpensAnActivitysDetail() {
		DoctorHomeActivity home = openDoctor();
		tab(home, "活动信息");
		final View pager = home.findViewById(R.id.pager);
		waitUntil(() -> findText(pager, "糖尿病健康讲座") != null);
		ListView activities = (ListView) findText(pager, "糖尿病健康讲座").getParent().getParent();
		assertEquals(3, count(activities));
		// The clicked row's ActivityVo travels to the detail as the serializable "vo" extra, and
		// the detail screen renders its fields from it.
		activities.performItemClick(row(activities, "糖尿病健康讲座"), 1, 1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("糖尿病健康讲座", ((ActivityVo) next.getSerializableExtra("vo")).title);

		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, next).setup().get();
		View root = detail.getWindow().getDecorView();
		assertEquals("糖尿病健康讲座", text(root, R.id.title));
		assertEquals("城东社区卫生服务中心三楼会议室", text(root, R.id.address));
		assertEquals("免费", text(root, R.id.pay));
		assertEquals("王建国", text(root, R.id.linkman));
		assertEquals("0571-86000001", text(root, R.id.linkphone));
		// The time range is checked only for its 至 separator, so the exact dates stay out of the
		// assertion.
		assertNotNull(findText(root, "至"));
		assertNotNull(findText(root, "讲解糖尿病饮食"));
	}

	@Test
	public void hospitalNameOpensTheHospitalsHome() {
		DoctorHomeActivity home = openDoctor();
		// The hospital name in the header starts HosptialHomeActivity, which loads the hospital on
		// its own; the test waits for the title before it reads the address and introduction.
		home.findViewById(R.id.orgname).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(HosptialHomeActivity.class.getName(), next.getComponent().getClassName());
		final HosptialHomeActivity hospital = Robolectric.buildActivity(HosptialHomeActivity.class, next).setup().get();
		final View root = hospital.getWindow().getDecorView();
		waitUntil(() -> "城东社区卫生服务中心".equals(text(root, R.id.title)));
		assertEquals("城东街道建设路12号", text(root, R.id.address));
		assertEquals("设全科、中医科、预防保健科。", text(root, R.id.introduce));
	}
}
