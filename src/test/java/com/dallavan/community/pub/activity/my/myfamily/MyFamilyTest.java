/*
 * Exercises the family-member screens end to end under Robolectric, against a ServerRule with
 * zhangsan logged in before each test. setUp builds MyFamilyActivity and waits until its list
 * holds the four members the server returns; tearDown destroys it. Every move to a child screen
 * goes through next(from, Class), which returns the screen that from opened. The private helpers
 * type, pick and toStepTwo drive the text-entry screen, the dictionary list and the add screen's
 * change of step. Results are checked back on the first list, which updates after the child screen
 * finishes.
 */
package com.dallavan.community.pub.activity.my.myfamily;

import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.HealthSupport.pickDate;
import static com.dallavan.community.pub.support.ReportSupport.childWith;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * My family from the My tab: the member list, adding a member in two steps, a member's detail,
 * editing and deleting a member.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFamilyTest {

	/**
	 * loggedIn sets the user before setUp builds the list screen, so every test starts signed in
	 * as zhangsan.
	 */
	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/**
	 * The controller is kept so tearDown can destroy the list screen. family and list are the
	 * built screen and its member list, and all the tests share them.
	 */
	ActivityController<MyFamilyActivity> controller;
	MyFamilyActivity family;
	ListView list;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MyFamilyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyFamilyActivity.class)).setup();
		family = controller.get();
		list = (ListView) family.findViewById(R.id.waterDropListView);
		// The list fills asynchronously. Four rows is the starting point that later row counts go
		// up or down from: 5 after an add, 3 after a delete, still 4 after a refusal.
		waitUntil(() -> count(list) == 4);
	}

	@After
	public void tearDown() {
		// the list screen subscribes to the app-wide event bus until it is destroyed
		controller.destroy();
	}

	@Test
	public void listShowsTheOtherMembersWithTheirCount() {
		// The logged-in user 张三 has no row of their own; the list holds the other members, and the
		// notice counts those four.
		assertNull(findText(list, "张三"));
		assertNotNull(findText(row(list, "张建国"), "父母"));
		// ID numbers are masked in the row. The first six and last four characters are kept with
		// eight asterisks between them, so an 18-character number becomes 6 + 8 + 4 = 18
		// characters.
		assertNotNull(findText(row(list, "张建国"), "110101********001X"));
		assertEquals("您目前已添加4位成员，最多可添加10位成员", text(family, R.id.tv_notice));
	}

	@Test
	public void addingAMemberTakesTheCardThenThePersonAndListsThem() throws Exception {
		family.findViewById(R.id.btn_add).performClick();
		MyFamilyAddActivity add = next(family, MyFamilyAddActivity.class);
		add.findViewById(R.id.rl_nationalitychoose).performClick();
		// Choosing 中国大陆 as the nationality sets the ID type to 居民身份证 without the user picking it,
		// as the next assert shows.
		pick(add, "中国大陆");
		assertEquals("居民身份证", text(add, R.id.tv_idcard_type));
		add.findViewById(R.id.rl_idcard_no).performClick();
		type(add, "110101201503070026");

		// The second-step fields sit in layout2, which only becomes visible after the step change,
		// so the test waits for it in toStepTwo before touching them.
		toStepTwo(add);
		add.findViewById(R.id.rl_personname).performClick();
		type(add, "张小美");
		add.findViewById(R.id.rl_sexchoose).performClick();
		// The sex picker is reached through the add screen rather than built on its own. idle()
		// then lets its answer reach the add screen.
		next(add, MyInfoSexActivity.class).findViewById(R.id.rl_female).performClick();
		idle();
		add.findViewById(R.id.rl_birthday_choose).performClick();
		// pickDate(2015, 2, 7) produces 2015-03-07 in the assert below, so the month argument is
		// zero-based, like java.util.Calendar's.
		pickDate(2015, 2, 7);
		add.findViewById(R.id.rl_phone_no).performClick();
		type(add, "13800000019");
		add.findViewById(R.id.rl_relation_choose).performClick();
		// pick fails with an AssertionError naming the item if the relation dictionary has no such
		// row. The assert below shows that the sex and birthday set earlier are kept.
		pick(add, "女");
		assertEquals("女|2015-03-07", text(add, R.id.tv_sex) + "|" + text(add, R.id.tv_birthday));

		// Submitting finishes the add screen. The list then grows to a fifth row showing the
		// masked number, without being rebuilt.
		add.findViewById(R.id.tv_submit).performClick();
		waitUntil(add::isFinishing);
		waitUntil(() -> count(list) == 5);
		assertNotNull(findText(row(list, "张小美"), "110101********0026"));
	}

	@Test
	public void anAddedAdultIsAskedForByNameAndHasNoChildTile() throws Exception {
		family.findViewById(R.id.btn_add).performClick();
		MyFamilyAddActivity add = next(family, MyFamilyAddActivity.class);
		add.findViewById(R.id.rl_idcard_no).performClick();
		// The nationality row is left untouched here, so the add works with the ID type the screen
		// starts with.
		type(add, "110101198806120022");
		toStepTwo(add);
		add.findViewById(R.id.rl_personname).performClick();
		type(add, "张丽");
		add.findViewById(R.id.rl_phone_no).performClick();
		type(add, "13800000018");
		add.findViewById(R.id.rl_relation_choose).performClick();
		pick(add, "兄弟姐妹");
		add.findViewById(R.id.tv_submit).performClick();
		waitUntil(() -> count(list) == 5);

		// Tapping delete only opens a question that names the member. Nothing is confirmed, so the
		// row stays and can be opened next.
		row(list, "张丽").findViewById(R.id.tv_delete).performClick();
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要删除张丽吗？"));
		row(list, "张丽").performClick();
		// The detail's module tiles depend on the member: for this adult 卡包管理 is shown and 疫苗接种 is
		// not.
		View tiles = next(family, MyFamilyDetailActivity1.class).findViewById(R.id.appLayout);
		assertNotNull(findText(tiles, "卡包管理"));
		assertNull(findText(tiles, "疫苗接种"));
	}

	@Test
	public void aBadIdCardNumberIsRefusedWhereItIsTyped() {
		family.findViewById(R.id.btn_add).performClick();
		MyFamilyAddActivity add = next(family, MyFamilyAddActivity.class);
		add.findViewById(R.id.rl_idcard_no).performClick();
		// The number differs from the accepted 110101201503070026 only in its last character, so
		// the check code fails. The setting screen stays open and the add screen's field keeps its
		// 请填写 placeholder.
		MyInfoSettingActivity setting = type(add, "110101201503070027");
		assertEquals("身份证号码的校验码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
		assertEquals("请填写", text(add, R.id.tv_idcard_no));
	}

	@Test
	public void aMemberAlreadyInTheFamilyIsNotAddedAgain() throws Exception {
		family.findViewById(R.id.btn_add).performClick();
		MyFamilyAddActivity add = next(family, MyFamilyAddActivity.class);
		add.findViewById(R.id.rl_idcard_no).performClick();
		// The person entered here is refused as a duplicate further down; 李娜 is already a row of
		// the starting list.
		type(add, "110101199203150024");
		// a resident ID card gives the sex and birthday
		assertEquals("女|1992-03-15", text(add, R.id.tv_sex) + "|" + text(add, R.id.tv_birthday));

		// The sex and birthday were filled from the number before step two, so this test does not
		// pick them.
		toStepTwo(add);
		add.findViewById(R.id.rl_personname).performClick();
		type(add, "李娜");
		add.findViewById(R.id.rl_phone_no).performClick();
		type(add, "13800000013");
		add.findViewById(R.id.rl_relation_choose).performClick();
		pick(add, "配偶");

		add.findViewById(R.id.tv_submit).performClick();
		// The refusal arrives asynchronously as a toast. The add screen stays open for correction
		// and the list keeps its four rows.
		waitUntil(() -> "该家庭成员已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		assertEquals(4, count(list));
	}

	@Test
	public void deletingAMemberAsksFirstThenTakesThemOff() {
		row(list, "王秀英").findViewById(R.id.tv_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(findText(dialog.getWindow().getDecorView(), "确定要删除王秀英吗？"));
		// Confirming in the dialog is what sends the delete. After it, both the row count and the
		// notice's number drop from 4 to 3.
		dialog.findViewById(R.id.tv_confirm).performClick();
		waitUntil(() -> count(list) == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("您目前已添加3位成员，最多可添加10位成员", text(family, R.id.tv_notice));
	}

	@Test
	public void aMemberThePlatformWillNotDeleteStays() {
		// Here the confirm is refused with a toast saying the member is a registered platform
		// user, and the row stays.
		row(list, "李娜").findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitUntil(() -> "该成员已注册为平台用户，不能删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, count(list));
	}

	@Test
	public void aMembersDetailShowsThemAndTheModulesForTheirAge() {
		row(list, "张建国").performClick();
		MyFamilyDetailActivity1 detail = next(family, MyFamilyDetailActivity1.class);
		assertEquals("张建国", text(detail, R.id.tv_name));
		assertEquals("父母", text(detail, R.id.tv_relationship));
		View tiles = detail.findViewById(R.id.appLayout);
		assertNotNull(findText(tiles, "报告查询"));
		// 张建国 is a parent, and the tiles shown depend on the member's age: 报告查询 is offered and
		// 疫苗接种 is not.
		assertNull(findText(tiles, "疫苗接种"));

		childWith(tiles, "卡包管理").performClick();
		Intent cards = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyCardsActivity.class.getName(), cards.getComponent().getClassName());
		// The card screen receives the tapped member as a serialized FamilyVo under the key
		// familyVo, with id 2.
		assertEquals("2", ((FamilyVo) cards.getSerializableExtra("familyVo")).id);
	}

	@Test
	public void editingAMemberSavesOnThePlatformAndTheListFollows() {
		row(list, "张小宝").performClick();
		MyFamilyDetailActivity1 detail = next(family, MyFamilyDetailActivity1.class);
		detail.findViewById(R.id.rl_name_relationship).performClick();
		MyFamilyEditActivity edit = next(detail, MyFamilyEditActivity.class);
		// The edit screen loads the member asynchronously. Waiting for the birthday shows the load
		// is done before any field is read; the empty phone then shows the 请填写 placeholder.
		waitUntil(() -> "2023-03-15".equals(text(edit, R.id.tv_birthday)));
		assertEquals("请填写", text(edit, R.id.tv_phone));

		edit.findViewById(R.id.rl_relation_choose).performClick();
		pick(edit, "孙");
		edit.findViewById(R.id.rl_phone_no).performClick();
		type(edit, "13900000015");
		// The save button is found by its text inside the action bar, since the test has no id for
		// it.
		findText(edit.findViewById(R.id.actionbar), "保存").performClick();
		waitUntil(edit::isFinishing);
		assertEquals("修改家庭成员信息成功", ShadowToast.getTextOfLatestToast());
		// The list row changes to 孙 once the edit finishes, without the list screen being
		// reopened.
		waitUntil(() -> findText(row(list, "张小宝"), "孙") != null);

		// the platform kept it: the edit screen opened again loads it from there
		detail.findViewById(R.id.rl_name_relationship).performClick();
		// Opened again, the edit screen loads from the server, so the new phone shows there and
		// the untouched sex stays 男.
		MyFamilyEditActivity again = next(detail, MyFamilyEditActivity.class);
		waitUntil(() -> "13900000015".equals(text(again, R.id.tv_phone)));
		assertEquals("男", text(again, R.id.tv_sex));
	}

	@Test
	public void theSexCanBeChosenAgainAfterASaveStoppedByAMissingField() {
		row(list, "张小宝").performClick();
		MyFamilyDetailActivity1 detail = next(family, MyFamilyDetailActivity1.class);
		detail.findViewById(R.id.rl_name_relationship).performClick();
		MyFamilyEditActivity edit = next(detail, MyFamilyEditActivity.class);
		waitUntil(() -> "2023-03-15".equals(text(edit, R.id.tv_birthday)));
		// Saving with no phone stops with a toast. The screen stays usable afterward: the sex row
		// still opens the picker and takes its answer.
		findText(edit.findViewById(R.id.actionbar), "保存").performClick();
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());

		edit.findViewById(R.id.rl_sexchoose).performClick();
		next(edit, MyInfoSexActivity.class).findViewById(R.id.rl_female).performClick();
		idle();
		assertEquals("女", text(edit, R.id.tv_sex));
	}

	@Test
	public void mainlandChinaKeepsTheIdCardTypeChoosableAndTheNumberFillsSexAndBirthday() {
		family.findViewById(R.id.btn_add).performClick();
		MyFamilyAddActivity add = next(family, MyFamilyAddActivity.class);
		add.findViewById(R.id.rl_nationalitychoose).performClick();
		pick(add, "中国大陆");
		add.findViewById(R.id.rl_idcard_type).performClick();
		// Picking the type again after the nationality keeps 居民身份证, and a resident number still
		// fills in the sex and birthday.
		pick(add, "居民身份证");
		add.findViewById(R.id.rl_idcard_no).performClick();
		type(add, "110101199203150024");
		assertEquals("女|1992-03-15", text(add, R.id.tv_sex) + "|" + text(add, R.id.tv_birthday));
	}

	@Test
	public void theInfoSettingRefusesABadMobileNumber() {
		// The setting screen is built on its own with index 5. The refusal below shows that this
		// index makes it check a mobile number; the seven-digit 1380000 is refused and the screen
		// stays open.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoSettingActivity.class);
		intent.putExtra("index", 5);
		MyInfoSettingActivity setting = Robolectric.buildActivity(MyInfoSettingActivity.class, intent).setup().get();
		((EditText) setting.findViewById(R.id.edit)).setText("1380000");
		findText(setting.findViewById(R.id.actionbar), "确定").performClick();
		assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
	}

	/** Presses 下一步 and lets the step marker slide over to the second step. */
	private static void toStepTwo(MyFamilyAddActivity add) throws InterruptedException {
		add.findViewById(R.id.tv_next).performClick();
		// The loop runs up to 100 times. Each pass advances the main looper's clock by 100 ms, up
		// to 10 s of simulated time, and sleeps 20 ms of real time so work off the main thread can
		// run. It stops as soon as layout2 is visible.
		for (int i = 0; i < 100 && add.findViewById(R.id.layout2).getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// The test fails here if the second step never showed.
		assertEquals(View.VISIBLE, add.findViewById(R.id.layout2).getVisibility());
	}

	/** Types the text on the info setting screen that from opened and presses 确定. */
	private static MyInfoSettingActivity type(Activity from, String text) {
		MyInfoSettingActivity setting = next(from, MyInfoSettingActivity.class);
		((EditText) setting.findViewById(R.id.edit)).setText(text);
		findText(setting.findViewById(R.id.actionbar), "确定").performClick();
		// idle() after 确定 lets the typed value reach the opener before the caller reads it. The
		// setting screen is returned so a test can check it stayed open after a refusal.
		idle();
		return setting;
	}

	/** Chooses the item on the dictionary screen that from opened. */
	private static void pick(Activity from, String item) {
		DicActivity dic = next(from, DicActivity.class);
		ListView items = (ListView) dic.findViewById(R.id.listView);
		// The rows are matched on the exact text of tv_name. The click passes the position as the
		// id as well.
		for (int i = 0; i < count(items); i++) {
			View row = row(items, i);
			if (item.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				items.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		// If no row matches, the test fails with the missing item's name instead of carrying on
		// without a choice.
		throw new AssertionError("no item " + item);
	}

	private static void idle() {
		// This advances the main looper's clock by one second and runs the posted and delayed work
		// due in that time, such as a result handed back from a child screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
