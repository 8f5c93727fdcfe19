/*
 * Follows a drug search from the medicine service home into the drug library, through a second
 * page of results, into one drug's detail and on to the drug finder. RecipeTest.home opens the
 * home, and next gives the screen of the given class that the previous screen started.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.MedicineSupport.rowWith;
import static com.dallavan.community.pub.support.MedicineSupport.rows;
import static com.dallavan.community.pub.support.MedicineSupport.scrollToEnd;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.search;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.MedicineSupport;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Finding a drug in the drug library from the medicine service home, page by page, and reading
 * its leaflet, from which the drug finder opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugTest {

	@Rule
	public ServerRule server = MedicineSupport.server();

	@Test
	public void findsADrugPageByPageAndReadsItsLeaflet() {
		MedicineServiceActivity home = RecipeTest.home();
		home.findViewById(R.id.tv_find_medicine).performClick();
		YpkSearchMoreMedicineAcitivty library = next(home, YpkSearchMoreMedicineAcitivty.class);
		// Matches many drugs, enough for two pages.
		search(library.findViewById(R.id.edt_appoint_search), "片");
		final RecyclerView drugs = (RecyclerView) library.findViewById(R.id.recyclerview);
		// The first page holds ten.
		waitUntil(() -> rows(drugs) == 10);
		// more results come when the list is scrolled to its end
		scrollToEnd(drugs);
		// The second page adds two, for twelve in all.
		waitUntil(() -> rows(drugs) == 12);

		rowWith(drugs, "维生素C片").performClick();
		final NewDrugDetailActivity detail = next(library, NewDrugDetailActivity.class);
		// With a default of true, this passes only if the library sends add as false.
		assertFalse(detail.getIntent().getBooleanExtra("add", true));
		assertEquals("维生素C片", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		final ExpandableListView leaflet = (ExpandableListView) detail.findViewById(R.id.expanded_drug_detail);
		final ExpandableListAdapter sections = leaflet.getExpandableListAdapter();
		// The leaflet has 19 sections; 暂无 in section 2 counts as not yet loaded.
		waitUntil(() -> sections.getGroupCount() == 19 && !"暂无".equals(sections.getChild(2, 0)));
		assertEquals("适应症", sections.getGroup(2));
		assertEquals("用于预防和治疗维生素C缺乏。", sections.getChild(2, 0));
		// Section 16 holds the approval number.
		assertEquals("国药准字H13022962", sections.getChild(16, 0));

		detail.findViewById(R.id.ll_find).performClick();
		FindDrugActivity finder = next(detail, FindDrugActivity.class);
		// The finder's action bar shows its title.
		assertEquals("找药品", findText(finder.findViewById(R.id.actionbar), "找药品").getText().toString());
	}
}
