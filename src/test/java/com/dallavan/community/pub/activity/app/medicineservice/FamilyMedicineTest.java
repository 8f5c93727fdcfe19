/*
 * Tests the family medicine cabinet and the medicine search on the medicine service home. cabinet
 * opens the cabinet from the home. wholeList waits for the first page, scrolls to load the second
 * and waits for a total row count that includes month header rows. has scans every row for a text.
 * Tests add a medicine through the drug library and the patient chooser, delete one and search;
 * the last one adds copies to the server's medicines to force two pages of results.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.AppointSupport.row;
import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.MedicineSupport.action;
import static com.dallavan.community.pub.support.MedicineSupport.rowWith;
import static com.dallavan.community.pub.support.MedicineSupport.rows;
import static com.dallavan.community.pub.support.MedicineSupport.scrollToEnd;
import static com.dallavan.community.pub.support.MedicineSupport.shownRow;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.search;
import static com.dallavan.community.pub.support.ReportSupport.settle;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.MedicineSupport;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StoreSupport;

/**
 * The family medicine cabinet from the medicine service home: its medicines under month headers,
 * adding a medicine from the drug library for a family member, deleting one, and searching it.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMedicineTest {

	@Rule
	public ServerRule server = MedicineSupport.server();

	static FamilyMedicineActivity cabinet() {
		MedicineServiceActivity home = RecipeTest.home();
		home.findViewById(R.id.tv_family_medicine).performClick();
		return next(home, FamilyMedicineActivity.class);
	}

	/** The cabinet's list once both of its pages (five medicines a page) are shown in rows rows. */
	static RecyclerView wholeList(FamilyMedicineActivity cabinet, final int rows) {
		// The int parameter rows does not hide the method rows, because Java keeps variable and
		// method names apart.
		final RecyclerView list = (RecyclerView) cabinet.findViewById(R.id.parentRecyclerview);
		// Seven rows for the first five medicines: month header rows count too, as rows 0 and 3 in
		// the listing test show.
		waitUntil(() -> rows(list) == 7);
		// Reaching the end loads the second page.
		scrollToEnd(list);
		waitUntil(() -> rows(list) == rows);
		return list;
	}

	/**
	 * Checks each row counted at call time, stopping at the first one that shows the text.
	 */
	static boolean has(RecyclerView list, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (findText(row(list, i), text) != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void listsTheMedicinesUnderTheirMonths() {
		RecyclerView list = wholeList(cabinet(), 10);
		// Row 0 is a month header, row 1 its first medicine with the family member's name.
		assertEquals("2026.11", ((TextView) row(list, 0).findViewById(R.id.tv_date)).getText().toString());
		View medicine = row(list, 1);
		assertEquals("硝苯地平缓释片", ((TextView) medicine.findViewById(R.id.tv_medicine_name)).getText().toString());
		assertEquals("张建国", ((TextView) medicine.findViewById(R.id.tv_name)).getText().toString());
		// Row 3 starts the next month, so two medicines sit under 2026.11.
		assertEquals("2026.12", ((TextView) row(list, 3).findViewById(R.id.tv_date)).getText().toString());
	}

	@Test
	public void addsAMedicineFromTheDrugLibraryForAFamilyMember() {
		FamilyMedicineActivity cabinet = cabinet();
		// The add button is found in the action bar by its drawable.
		action(cabinet.findViewById(R.id.actionbar), R.drawable.btn_add).performClick();
		YpkSearchMoreMedicineAcitivty library = next(cabinet, YpkSearchMoreMedicineAcitivty.class);
		search(library.findViewById(R.id.edt_appoint_search), "感冒灵");
		final RecyclerView drugs = (RecyclerView) library.findViewById(R.id.recyclerview);
		waitUntil(() -> rows(drugs) == 1);
		rowWith(drugs, "感冒灵颗粒").performClick();

		final NewDrugDetailActivity detail = next(library, NewDrugDetailActivity.class);
		assertEquals("感冒灵颗粒", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		detail.findViewById(R.id.tv_choose).performClick();
		final ChoosePatientActivity patients = next(detail, ChoosePatientActivity.class);
		final GridView grid = (GridView) patients.findViewById(R.id.gridView);
		// Five family members to choose from.
		waitUntil(() -> grid.getAdapter().getCount() == 5);
		// Clicks position 3 with a null view; the member there is the one the new row shows, 李娜.
		grid.performItemClick(null, 3, 3);
		// Waits for the chooser's dialog field to be set and showing.
		waitUntil(() -> patients.dialog != null && patients.dialog.isShowing());
		// no reminder now: back to the medicine service home
		patients.dialog.findViewById(R.id.tv_cancel).performClick();
		started(patients, MedicineServiceActivity.class);
		assertTrue(patients.isFinishing());

		// A new cabinet is opened rather than the old screen reused, so the list loads again.
		final RecyclerView list = (RecyclerView) cabinet().findViewById(R.id.parentRecyclerview);
		waitUntil(() -> rows(list) == 7);
		scrollToEnd(list);
		// The new medicine may be on the second page, hence the scroll.
		waitUntil(() -> has(list, "感冒灵颗粒"));
		assertEquals("李娜", ((TextView) rowWith(list, "感冒灵颗粒").findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void deletesAMedicine() {
		FamilyMedicineActivity cabinet = cabinet();
		final RecyclerView list = wholeList(cabinet, 10);
		rowWith(list, "维生素C片").findViewById(R.id.ivDel).performClick();
		// The deleted row leaves the shown list.
		waitUntil(() -> !has(list, "维生素C片"));
		// Lets the delete finish before the reload is checked.
		settle();
		// reloaded from its first page: both pages shown again, no row twice
		wholeList(cabinet, 9);

		// opened again, the cabinet holds one medicine less
		assertFalse(has(wholeList(cabinet(), 9), "维生素C片"));
	}

	@Test
	public void searchFindsTheCabinetsMedicinesAndTheirReminders() {
		MedicineServiceActivity home = RecipeTest.home();
		search(home.findViewById(R.id.edt_search), "阿莫西林");
		Intent intent = started(home, JtyxSearchMoreMedicineAcitivty.class);
		// The search from the home sets mark to true.
		assertTrue(intent.getBooleanExtra("mark", false));
		final JtyxSearchMoreMedicineAcitivty results = Robolectric.buildActivity(JtyxSearchMoreMedicineAcitivty.class, intent).setup().get();
		final RecyclerView found = (RecyclerView) results.findViewById(R.id.recyclerview);
		// Two medicines match.
		waitUntil(() -> rows(found) == 2);

		// this medicine has two reminders: they open in a list
		waitUntil(() -> shownRow(found, "阿莫西林胶囊") != null);
		// shownRow finds a row that is on screen, which the click needs.
		shownRow(found, "阿莫西林胶囊").performClick();
		// Peek leaves the intent in place, so next can still take it and build the reminders
		// screen.
		waitUntil(() -> shadowOf(results).peekNextStartedActivity() != null);
		final MedicineRemindItemActivity reminders = next(results, MedicineRemindItemActivity.class);
		final RecyclerView list = (RecyclerView) reminders.findViewById(R.id.parentRecyclerview);
		waitUntil(() -> rows(list) == 2);
		// The second reminder's time.
		assertEquals("提醒时间: 20:00", ((TextView) row(list, 1).findViewById(R.id.tv_time)).getText().toString());
	}

	@Test
	public void searchOpensAPrescribedMedicinesPrescriptionAndANewSearchWithoutHitsEmptiesTheList() {
		MedicineServiceActivity home = RecipeTest.home();
		search(home.findViewById(R.id.edt_search), "头孢");
		final JtyxSearchMoreMedicineAcitivty results = Robolectric.buildActivity(JtyxSearchMoreMedicineAcitivty.class,
				started(home, JtyxSearchMoreMedicineAcitivty.class)).setup().get();
		final RecyclerView found = (RecyclerView) results.findViewById(R.id.recyclerview);
		waitUntil(() -> shownRow(found, "头孢克肟分散片") != null);
		shownRow(found, "头孢克肟分散片").performClick();
		// This medicine opens its prescription detail, not a reminder list.
		final RecipeDetailActivity detail = next(results, RecipeDetailActivity.class);
		final RecyclerView medicines = (RecyclerView) detail.findViewById(R.id.recyclerview);
		// Three medicines on the prescription, from this hospital.
		waitUntil(() -> rows(medicines) == 3);
		assertEquals("城东社区卫生服务中心", ((TextView) detail.findViewById(R.id.tv_hospital_name)).getText().toString());

		// A new search from the results screen's own box.
		search(results.findViewById(R.id.edt_appoint_search), "胰岛素");
		// A search that finds nothing clears the old hits instead of keeping them.
		waitUntil(() -> rows(found) == 0);
		assertEquals("没有找到相关药品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aNewKeywordTypedOrFromTheHistorySearchesFromTheFirstPage() {
		// 11 hits for 阿莫西林: two pages of ten
		List<Object> medicines = (List<Object>) StoreSupport.data(server.server(), "auth/prescriptionManage/queryMoreFamilyMedication");
		// Item 4 is the amoxicillin record; nine copies with remindIds 100 to 108 join the two
		// hits the earlier test saw, for 11.
		Map<String, Object> amoxicillin = (Map<String, Object>) medicines.get(4);
		for (int i = 0; i < 9; i++) {
			// Copies the map's entries, so only remindId differs from the original.
			Map<String, Object> copy = new HashMap<String, Object>(amoxicillin);
			copy.put("remindId", "10" + i);
			medicines.add(copy);
		}
		MedicineServiceActivity home = RecipeTest.home();
		search(home.findViewById(R.id.edt_search), "阿莫西林");
		final JtyxSearchMoreMedicineAcitivty results = Robolectric.buildActivity(JtyxSearchMoreMedicineAcitivty.class,
				started(home, JtyxSearchMoreMedicineAcitivty.class)).setup().get();
		final RecyclerView found = (RecyclerView) results.findViewById(R.id.recyclerview);
		waitUntil(() -> rows(found) == 10);
		scrollToEnd(found);
		// Page two adds the eleventh.
		waitUntil(() -> rows(found) == 11);

		search(results.findViewById(R.id.edt_appoint_search), "头孢");
		// One row, not 11 plus one: the new keyword starts a fresh list.
		waitUntil(() -> rows(found) == 1);
		assertTrue(has(found, "头孢克肟分散片"));

		search(results.findViewById(R.id.edt_appoint_search), "阿莫西林");
		// The first keyword again starts from page one: 10, then 11.
		waitUntil(() -> rows(found) == 10);
		scrollToEnd(found);
		waitUntil(() -> rows(found) == 11);
		// Clears the box; tapping the earlier keyword in the medicine view then searches it from
		// the first page.
		results.findViewById(R.id.iv_clear).performClick();
		findText(results.findViewById(R.id.medicine), "头孢").performClick();
		waitUntil(() -> rows(found) == 1);
		assertTrue(has(found, "头孢克肟分散片"));
	}
}
