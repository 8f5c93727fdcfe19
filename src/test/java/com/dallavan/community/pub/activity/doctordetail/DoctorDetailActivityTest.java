/*
 * Opens the signed doctor's detail from a `DoctorVo` built in the test and passed as the
 * `doctorVo` extra. From there it submits a question through `ConAddActivity`. It then asks the
 * server directly whether the advisory was stored for the user and that doctor. `login` supplies
 * the user whose `sn` the final query uses.
 */
package com.dallavan.community.pub.activity.doctordetail;

import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.consult.ConAddActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.model.consult.ConVo;
import com.dallavan.community.pub.model.consult.DoctorVo;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The family doctor's card on the Home tab opens the doctor's detail; from there the user asks
 * that doctor a question.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorDetailActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void showsTheSignedDoctorAndStartsAConsultationWithThem() {
		// The returned `LoginUser` is kept for its `sn`, which the final server query needs.
		LoginUser user = login(server, "zhangsan");
		DoctorVo doctor = new DoctorVo();
		doctor.doctorId = "D001";
		doctor.name = "王建国";
		doctor.catText = "全科医生";
		doctor.orgName = "城东社区卫生服务中心";
		doctor.startDate = "2024-01-01";
		doctor.endDate = "2024-12-31";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("doctorVo", doctor);
		DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
		assertEquals("王建国", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		// The sign period joins start and end dates with an em dash.
		assertEquals("2024-01-01—2024-12-31", ((TextView) detail.findViewById(R.id.tv_signtime)).getText().toString());

		// `bt_confirm` opens the consultation form for this doctor.
		detail.findViewById(R.id.bt_confirm).performClick();
		ConAddActivity add = next(detail, ConAddActivity.class);
		// The form shows the doctor it was opened for.
		assertNotNull(findText(add.findViewById(R.id.tv_doctor), "王建国"));
		((EditText) add.findViewById(R.id.et_content)).setText("降压药漏服一次要补吗？");
		// The submit action is found by its text in the action bar, not by id.
		findText(add.findViewById(R.id.actionbar), "提交").performClick();
		// The form finishes only after the server accepts it, so waiting on `isFinishing` waits
		// for the save.
		waitUntil(add::isFinishing);

		// Reads back through `HttpApi` what the form saved, using the user's `sn` and a keyword
		// from the question.
		ResultModel<List<ConVo>> mine = HttpApi.getInstance().parserArray(ConVo.class, "auth/doctoradvisory/findAdvisoryByUser",
				new BsoftNameValuePair("sn", user.sn), new BsoftNameValuePair("keyword", "降压药"));
		assertEquals(1, mine.list.size());
		// Exactly one matching advisory exists, and it belongs to doctor D001.
		assertEquals("D001", mine.list.get(0).doctorid);
	}
}
