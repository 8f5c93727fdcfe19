/*
 * Runs AppApplication against the server from ServerRule. It checks the URL set at start, how a
 * saved login is restored and its module config fetched, and the history lists kept newest first,
 * without repeats, trimmed and stored per user. Users come from the server's login answer, parsed
 * the way the app parses it.
 */
package com.dallavan.community.pub;

import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DeptModelVo;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.model.account.MoudelConfigVo;
import com.dallavan.community.pub.model.sign.SignHosVo;
import com.dallavan.community.pub.support.ServerRule;
import com.dallavan.community.pub.view.sort.SortModel;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

/** The Application's start from the manifest, its module config, and its per-user histories. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

	private String urlAtStart;
	private final ServerRule server = new ServerRule();
	@Rule
	public RuleChain rules = RuleChain.outerRule(new ExternalResource() {
		@Override
		protected void before() {
			urlAtStart = HttpApi.url; // as onCreate left it, before the rule moves it to the test's port
		}
	}).around(server);

	private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

	private LoginUser login(String name) throws Exception {
		LoginUser user = new LoginUser();
		user.buideJson(new JSONObject(server.server().login(name)));
		return user;
	}

	@Test
	public void startsFromManifestAndRestoredUserGetsModuleConfig() throws Exception {
		assertSame(app, AppApplication.appApplication);
		assertEquals(app.getSetting().url, urlAtStart);
		// The message shows the actual URL when the check fails.
		assertTrue(urlAtStart, urlAtStart.startsWith("http://127.0.0.1:") && urlAtStart.endsWith("/api/"));
		assertTrue(AppApplication.moduleVoList.size() > 0);

		// a user saved by an earlier run's login: the getter restores it and fetches the config
		TPreferences.getInstance().setStringData("loginUser", login("zhangsan").toJsonString());
		// Cleared so that the wait below can end only once the getter has fetched a fresh config.
		AppApplication.moudelConfigVo = null;
		assertEquals("1", app.getLoginUser().id);
		// The fetch completes later, so the test polls instead of reading the field at once.
		waitUntil(() -> AppApplication.moudelConfigVo != null);

		MoudelConfigVo vo = AppApplication.moudelConfigVo;
		String text;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("data/moduleConfig.json")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Each key of the resource file names a public field of MoudelConfigVo, read by
		// reflection, that must equal the file's value; a key with no such field fails the test.
		Map<?, ?> expected = (Map<?, ?>) Json.parse(text);
		for (Map.Entry<?, ?> e : expected.entrySet()) {
			assertEquals((String) e.getKey(), e.getValue(), MoudelConfigVo.class.getField((String) e.getKey()).get(vo));
		}
	}

	private static SignHosVo sign(String orgname) {
		SignHosVo vo = new SignHosVo();
		vo.orgname = orgname;
		return vo;
	}

	private static List<String> orgnames(List<SignHosVo> list) {
		List<String> names = new ArrayList<>();
		for (SignHosVo vo : list)
			names.add(vo.orgname);
		return names;
	}

	@Test
	public void signHospitalsNewestFirstNoRepeatsThreeKeptPerUser() throws Exception {
		app.setLoginUser(login("zhangsan"));
		for (String name : new String[] {"A", "B", "C", "D", "B"})
			app.addHisSignHos(sign(name));
		// Trace: after A, B, C, D the newest three are D, C, B; adding B again moves it to the
		// front instead of repeating it, giving B, D, C.
		assertEquals(List.of("B", "D", "C"), orgnames(app.getHisSignHos()));

		app.clearInfo(); // logout: another user sees none of it
		app.setLoginUser(login("lisi"));
		assertNull(app.getHisSignHos());
		app.addHisSignHos(sign("E"));

		app.clearInfo(); // the first user's list is read back from storage
		app.setLoginUser(login("zhangsan"));
		// Unchanged, so the other user's E went to separate storage.
		assertEquals(List.of("B", "D", "C"), orgnames(app.getHisSignHos()));
	}

	@Test
	public void citiesKeepFiveAndDepartmentsThreePerHospital() {
		for (String name : new String[] {"c1", "c2", "c3", "c4", "c5", "c6", "c3"}) {
			SortModel city = new SortModel();
			city.name = name;
			app.addHisSearchCity(city);
		}
		// Dropping the in-memory list makes the getter read it back from storage.
		app.hisSearchCity = null;
		List<String> cities = new ArrayList<>();
		for (SortModel city : app.getHisSearchCity())
			cities.add(city.name);
		// Trace: c1 to c6 newest first, cut to five, drops c1; adding c3 again moves it to the
		// front.
		assertEquals(List.of("c3", "c6", "c5", "c4", "c2"), cities);

		for (String title : new String[] {"d1", "d2", "d1", "d3", "d4"}) {
			DeptModelVo dept = new DeptModelVo();
			dept.orgid = "7";
			dept.title = title;
			app.addHisAppointDept(dept);
		}
		List<String> depts = new ArrayList<>();
		for (DeptModelVo dept : app.getHisAppointDept("7"))
			depts.add(dept.title);
		// Kept per orgid: d1, d2, d1 gives d1, d2, then d3 and d4 push d2 out of the three.
		assertEquals(List.of("d4", "d3", "d1"), depts);
		assertNull(app.getHisAppointDept("8"));
	}

	@Test
	public void searchKeysAndMonitorSettingsStayWithTheirUser() throws Exception {
		app.setLoginUser(login("zhangsan"));
		app.getHisSearchHosQueue();
		app.addHisSearchHosQueue("城西");
		app.getMonitorSetting();
		app.changeMonitor(1, 1); // 血糖 shown for 张三

		app.clearInfo(); // logout, then 李四 logs in
		app.setLoginUser(login("lisi"));
		assertEquals(List.of(), app.getHisSearchHosQueue());
		// The new user sees flag 0 at index 1, though the first user set it to 1.
		assertEquals(0, app.getMonitorSetting().get(1).flag);
		app.addHisSearchHosQueue("城东");
		// The queue is stored under a key ending in the user's id, with each entry followed by a
		// dash; the two logins here have ids 1 and 2.
		assertEquals("城东-", TPreferences.getInstance().getStringData("hisSearchHosQueue2"));
		assertEquals("城西-", TPreferences.getInstance().getStringData("hisSearchHosQueue1"));
	}
}
