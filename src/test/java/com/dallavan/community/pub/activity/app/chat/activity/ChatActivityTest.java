/*
 * Follows the consultation home (ChatActivity) into its common questions. A search for 血 on
 * CommonQuestionActivity gives two rows, and the first opens QuestionDetailActivity. Rating the
 * answer with tvYes is checked two ways: by the toast, and by asking the server directly through
 * HttpApi for the stored record. openHome is public and static so that other tests can open the
 * home the same way; it returns the activity once its list has rows.
 */
package com.dallavan.community.pub.activity.app.chat.activity;

import static com.dallavan.community.pub.support.AppointSupport.items;
import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.AppointSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Ask a doctor from the Home tab's 咨询互动: the consultation home lists the user's consultations,
 * and its common questions are searched, read and rated on the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * zhangsan is the user here, and the home lists that user's five consultations.
	 */
	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/** Opens the consultation home as HomeFragment does and waits for the user's list. */
	public static ChatActivity openHome() {
		final ChatActivity home = Robolectric.buildActivity(ChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.listView);
		waitUntil(() -> count(list) > 0);
		return home;
	}

	@Test
	public void homeListsMyConsultationsAndCommonQuestionsAreSearchedReadAndRated() {
		ChatActivity home = openHome();
		assertEquals(5, count((ListView) home.findViewById(R.id.listView)));

		home.findViewById(R.id.tv_common_question).performClick();
		CommonQuestionActivity questions = next(home, CommonQuestionActivity.class);
		EditText search = (EditText) questions.findViewById(R.id.edt_appoint_search);
		search.setText("血");
		// Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key after
		// the text is set.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final RecyclerView recycler = (RecyclerView) questions.findViewById(R.id.recycler);
		waitUntil(() -> items(recycler) == 2);
		// Of the two matches, row 0 is the blood-pressure timing question that the detail below
		// opens.
		assertEquals("高血压患者每天什么时候测血压最好？", ((TextView) row(recycler, 0).findViewById(R.id.tvKind)).getText().toString());

		row(recycler, 0).performClick();
		final QuestionDetailActivity detail = next(questions, QuestionDetailActivity.class);
		// The answer text arrives after the detail opens, so the test waits for it to be non-empty
		// before searching it.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tvSolve)).getText().length() > 0);
		assertNotNull(findText(detail.findViewById(R.id.tvSolve), "早晨起床后1小时内"));
		assertEquals("高血压患者每天什么时候测血压最好？", ((TextView) detail.findViewById(R.id.tvQuestion)).getText().toString());

		detail.findViewById(R.id.tvYes).performClick();
		waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		// Asks HttpApi for record sbxh "2" and expects "status":"1" in the reply after the yes
		// rating.
		String stored = HttpApi.getInstance().post("auth/Advisory/getZXHDWTDetail", new BsoftNameValuePair("sbxh", "2"));
		assertTrue(stored, stored.contains("\"status\":\"1\""));
	}
}
