/*
 * Checks two parts of HttpApi against ServerRule's server. getPair adds device, timestamp, token
 * and utype to the caller's pairs, sorts them by name and appends sign, an MD5 of the non-empty
 * values in that order. status treats code 1 as success; -500 and -501 give false and broadcast a
 * logout carrying a PushInfoVo.
 */
package com.dallavan.community.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.account.MoudelConfigVo;
import com.dallavan.community.pub.model.push.PushInfoVo;
import com.dallavan.community.pub.support.ServerRule;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpApi's request sign and its logout broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void signIsMd5OfValuesSortedByNameAndComesLast() throws Exception {
		TPreferences.getInstance().setStringData("deviceId", "dev9");
		TPreferences.getInstance().setStringData("token", "tok9");
		List<BsoftNameValuePair> pairs = HttpApi.getInstance().getPair(new BsoftNameValuePair("sn", "DL001"),
				new BsoftNameValuePair("card", "42"), new BsoftNameValuePair("empty", ""));

		List<String> names = new ArrayList<>();
		for (BsoftNameValuePair p : pairs)
			names.add(p.getName());
		// The pair with an empty value is dropped, and sign follows the sorted names.
		assertEquals(List.of("card", "device", "sn", "timestamp", "token", "utype", "sign"), names);
		// Values are joined in name order with nothing between them; index 3 is the timestamp,
		// which the test can't know ahead, and utype is 1.
		String joined = "42" + "dev9" + "DL001" + pairs.get(3).getValue() + "tok9" + "1";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(joined.getBytes(StandardCharsets.UTF_8));
		// %032x pads the digest to 32 lowercase hex digits, keeping the leading zeros the
		// BigInteger drops.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), pairs.get(6).getValue());
	}

	private PushInfoVo lastLogout() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the latest broadcast counts; earlier ones stay in the shadow's list.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.dallavan.community.pub.logout.action", last.getAction());
		return (PushInfoVo) last.getSerializableExtra("pushInfo");
	}

	@Test
	public void codes500And501BroadcastLogout() throws Exception {
		HttpApi api = HttpApi.getInstance();
		// Code 1 counts as success and sends nothing.
		assertTrue(api.status(new JSONObject("{\"code\":1}")));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		assertFalse(api.status(new JSONObject("{\"code\":-500}")));
		// -500 gives login 0 in the pushed info, -501 gives 1.
		assertEquals(0, lastLogout().login);
		assertFalse(api.status(new JSONObject("{\"code\":-501}")));
		assertEquals(1, lastLogout().login);

		// an auth/ call with no login's token: the stand-in answers -501, parserData logs out
		shadowOf(app).clearBroadcastIntents();
		ResultModel<?> result = api.parserData(MoudelConfigVo.class, "auth/msg/list");
		// statue 4 is the state parserData reports for this logged-out answer.
		assertEquals(4, result.statue);
		assertEquals(1, lastLogout().login);
	}
}
