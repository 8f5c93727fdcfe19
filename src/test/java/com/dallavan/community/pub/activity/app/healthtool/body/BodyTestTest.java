/*
 * Drives the TCM body test screens end to end under Robolectric, against the data the server rule
 * holds. The main screen's sex dialog starts the question screen, and an answer is tapped for each
 * question. Submit sends the answers and opens the result screen, while the history screen lists
 * saved records and reopens one. setUp logs a user in before every test and keeps that user so the
 * first test can read the saved records back through HttpApi. The one-question test edits the
 * server's question list before calling startTest, so its edit must come first.
 */
package com.dallavan.community.pub.activity.app.healthtool.body;

import static com.dallavan.community.pub.support.HealthSupport.tap;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.texts;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.account.LoginUser;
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

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import stubserver.StoreSupport;

/**
 * The TCM body test from the Service tab: choosing the sex, answering the questions, the result
 * and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyTestTest {

	/**
	 * JUnit builds a new instance of this class for each test, so each test gets its own
	 * ServerRule object.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Set in setUp; its id selects whose saved records the first test reads back from the
	 * platform.
	 */
	private LoginUser user;

	@Before
	public void setUp() {
		user = login(server, "zhangsan");
	}

	/** The test screen as the main screen opens it, the man chosen in the sex dialog. */
	static BodyTestActivity startTest() {
		// setup() takes the main screen through its lifecycle, then the test button opens the sex
		// dialog.
		BodyTestMainActivity main = Robolectric.buildActivity(BodyTestMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BodyTestMainActivity.class)).setup().get();
		main.findViewById(R.id.btn_test).performClick();
		// The latest dialog is the one btn_test just opened; tapping the male image must start the
		// question screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_male).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// With a default of 0, a missing sex extra fails here; the male choice must put 1.
		assertEquals(1, next.getIntExtra("sex", 0));
		final BodyTestActivity test = Robolectric.buildActivity(BodyTestActivity.class, next).setup().get();
		// The option views appear in ll_question only once the questions have loaded, so no test
		// may tap before this.
		waitUntil(() -> options(test).getChildCount() > 0);
		return test;
	}

	/**
	 * Each child is one option of the current question, in order, so child k is option k + 1.
	 */
	static ViewGroup options(BodyTestActivity test) {
		return (ViewGroup) test.findViewById(R.id.ll_question);
	}

	@Test
	public void answeringEveryQuestionShowsTheScoredResultAndAddsAHistoryRecord() {
		BodyTestActivity test = startTest();
		assertEquals("第1题/", text(test, R.id.tv_current_num));
		assertEquals("共9题", text(test, R.id.tv_all_num));
		// the next button wants an answer first
		test.findViewById(R.id.btn_next).performClick();
		// With no option chosen, next only toasts and the screen stays on question 1.
		assertEquals("请先选择答案", ShadowToast.getTextOfLatestToast());

		// question i gets option i % 5 + 1; a chosen option moves on to the next question
		for (int i = 0; i < 9; i++) {
			// The question's title carries its number in brackets, so this checks that each tap
			// advanced exactly one question.
			assertTrue(text(test, R.id.tv_question_name).contains("(" + (i + 1) + ")"));
			// Worked: for i = 0, 1, 5 and 8 the taps hit children 0, 1, 0 and 3.
			tap(options(test).getChildAt(i % 5));
		}
		// After the ninth answer no question is left, and the end prompt and a visible submit
		// button show that state.
		assertEquals("答题完成，提交查看答案吧！", text(test, R.id.tv_leftnum));
		assertEquals(View.VISIBLE, test.findViewById(R.id.btn_submit).getVisibility());
		test.findViewById(R.id.btn_submit).performClick();
		final Intent[] started = new Intent[1];
		// A lambda can only capture effectively final locals, so the one-element array carries the
		// started intent out of the wait.
		waitUntil(() -> (started[0] = shadowOf(test).getNextStartedActivity()) != null);

		// the answers went to the platform as option id by question id
		String list = HttpApi.getInstance().post("ChiPhysique/getPhysiqueHistoryList",
				new BsoftNameValuePair("userId", user.id), new BsoftNameValuePair("start", "1"),
				new BsoftNameValuePair("limit", "100"));
		// Index 3 is the fourth record: the user starts with three, as the history test counts, so
		// this is the one just submitted.
		JSONObject record = JSON.parseObject(list).getJSONArray("data").getJSONObject(3);
		// num is a JSON string inside the record, so it is parsed a second time.
		JSONObject num = JSON.parseObject(record.getString("num"));
		assertEquals(9, num.size());
		// Worked: question 1 got child 0 and stores 11, question 2 got child 1 and stores 22, and
		// question 9 (i = 8, 8 % 5 = 3) got child 3 and stores 94.
		assertEquals(11, num.getIntValue("1"));
		assertEquals(22, num.getIntValue("2"));
		assertEquals(94, num.getIntValue("9"));
		assertEquals("1", record.getString("questionType"));

		// the result screen lists the scores of these answers, highest first
		assertEquals(BodyTestResultActivity.FROM_TEST, started[0].getIntExtra("type", 0));
		BodyTestResultActivity result = Robolectric.buildActivity(BodyTestResultActivity.class, started[0]).setup().get();
		ListView rows = (ListView) result.findViewById(R.id.lv_result);
		// Each row's texts are joined with a trailing |: the type, its score and a verdict.
		assertEquals(9, count(rows));
		assertEquals("湿热质|100分|是|", texts(row(rows, 0)));
		assertEquals("痰湿质|75分|是|", texts(row(rows, 1)));
		// Rows 1 and 2 both score 75 but carry different verdicts, so the verdict does not follow
		// from the score alone.
		assertEquals("平和质|75分|否|", texts(row(rows, 2)));
		// The question screen finishes itself once it has started the result.
		assertTrue(test.isFinishing());
	}

	@Test
	public void otherAnswersGiveOtherScoresAndTheNewRecordOpensWithThem() {
		// 没有 to every question but the last, 您精力充沛吗？ 总是
		BodyTestActivity test = startTest();
		for (int i = 0; i < 9; i++) {
			// Children 0 for questions 1 to 8, and child 4, the fifth option, for question 9.
			tap(options(test).getChildAt(i < 8 ? 0 : 4));
		}
		test.findViewById(R.id.btn_submit).performClick();
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(test).getNextStartedActivity()) != null);
		BodyTestResultActivity result = Robolectric.buildActivity(BodyTestResultActivity.class, started[0]).setup().get();
		ListView scores = (ListView) result.findViewById(R.id.lv_result);
		assertEquals("平和质|100分|是|", texts(row(scores, 0)));
		assertEquals("阳虚质|0分|否|", texts(row(scores, 1)));

		// Built without an intent, it still lists this user's records.
		BodyTestHistoryActivity history = Robolectric.buildActivity(BodyTestHistoryActivity.class).setup().get();
		final ListView rows = (ListView) history.findViewById(R.id.lv_history);
		// Four rows: the three earlier records plus the one just submitted, which comes last.
		waitUntil(() -> count(rows) == 4);
		// LocalDate.toString gives yyyy-MM-dd, the same form the earlier records show.
		assertEquals("平和质|" + LocalDate.now() + "|", texts(row(rows, 3)));
		row(rows, 3).performClick();
		// The tapped record opens the result screen from the intent the history screen started.
		BodyTestResultActivity detail = Robolectric.buildActivity(BodyTestResultActivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		final ListView results = (ListView) detail.findViewById(R.id.lv_result);
		// The detail loads its scores after it opens, so the test waits for all nine rows.
		waitUntil(() -> count(results) == 9);
		assertEquals("平和质|100分|是|", texts(row(results, 0)));
	}

	@Test
	public void historyListsTheUsersTestsAndOpensOne() {
		// Here the main screen gets Robolectric's default intent; its history button starts the
		// list.
		BodyTestMainActivity main = Robolectric.buildActivity(BodyTestMainActivity.class).setup().get();
		main.findViewById(R.id.btn_history).performClick();
		BodyTestHistoryActivity history = Robolectric.buildActivity(BodyTestHistoryActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView rows = (ListView) history.findViewById(R.id.lv_history);
		// The three records this user already has.
		waitUntil(() -> count(rows) == 3);
		// sub-type ids become their names; a record without them keeps its title
		assertEquals("气虚质,痰湿质|2023-11-02|", texts(row(rows, 0)));
		assertEquals("平和质|2024-02-15|", texts(row(rows, 1)));

		// The oldest record reopens in history mode, and its result lists three scored types where
		// a fresh test gave nine.
		row(rows, 0).performClick();
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(BodyTestResultActivity.FROM_HISTORY, next.getIntExtra("type", 0));
		BodyTestResultActivity result = Robolectric.buildActivity(BodyTestResultActivity.class, next).setup().get();
		final ListView results = (ListView) result.findViewById(R.id.lv_result);
		waitUntil(() -> count(results) == 3);
		assertEquals("气虚质|46分|是|", texts(row(results, 0)));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aOneQuestionTestOffersSubmitAtOnce() {
		// The stored response to getTcmQuestions is changed in place, so this runs before
		// startTest makes the screen request it.
		List<Object> questions = (List<Object>) ((Map<String, Object>) StoreSupport.data(server.server(), "ChiPhysique/getTcmQuestions")).get("questions");
		// Clearing the subList removes every element after the first from the backing list.
		questions.subList(1, questions.size()).clear(); // only 您手脚发凉吗？ (both sexes)
		BodyTestActivity test = startTest();
		assertEquals("共1题", text(test, R.id.tv_all_num));
		// With one question, the first question is also the last, so next and previous are hidden
		// and submit shows at once.
		assertEquals(View.GONE, test.findViewById(R.id.btn_next).getVisibility());
		assertEquals(View.VISIBLE, test.findViewById(R.id.btn_submit).getVisibility());
		assertEquals(View.GONE, test.findViewById(R.id.btn_pre).getVisibility());
	}
}
