/*
 * Exercises the hospital list and a hospital's detail screen, with its map. openList starts the
 * list and waits for its rows. openDetail taps a row by title, checks the intent that the tap
 * starts, builds the detail from that intent and waits for it to load. Both are public and static
 * so that other tests can open these screens the same way. The device position set through
 * LocationClient outlives a test, so tearDown clears it after every test.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.HospVo;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 医院介绍 from the Home tab: the hospital list, a hospital's detail with its map and the route
 * dialog behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class HospActivityTest {

	/**
	 * loggedIn signs this user in for the rule, so the screens load as that user.
	 */
	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	@After
	public void tearDown() {
		// One test sets a position; without this, the no-position test could see it, depending on
		// the order the tests run in.
		LocationClient.clearDevicePosition();
	}

	/** The list as the Home tab opens it, once the stand-in's hospitals are in. */
	public static HospActivity openList() {
		final HospActivity list = Robolectric.buildActivity(HospActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HospActivity.class)).setup().get();
		// Rows arrive asynchronously, and a check made sooner would see an empty list.
		waitUntil(() -> count(list.listView) > 0);
		return list;
	}

	/** Taps the hospital's row and opens the detail it starts, with the data of the stand-in in. */
	public static HospDetailActivity openDetail(String title) {
		HospActivity list = openList();
		row(list.listView, title).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		// Checks both the target class and that the tapped hospital, not another, travels in the
		// hosp extra.
		assertEquals(HospDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(title, ((HospVo) next.getSerializableExtra("hosp")).title);
		final HospDetailActivity detail = Robolectric.buildActivity(HospDetailActivity.class, next).setup().get();
		// The phone field is filled from the platform's record after a request, so a non-empty
		// phone marks the detail as loaded.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_mobile)).getText().length() > 0);
		return detail;
	}

	@Test
	public void listShowsEachHospitalWithItsRankAddressAndPhone() {
		ListView listView = openList().listView;
		// Four hospitals in all.
		assertEquals(4, count(listView));
		android.view.View west = row(listView, "城西社区卫生服务中心");
		assertNotNull(findText(west, "三级医院"));
		assertNotNull(findText(west, "城西街道文一路88号"));
		assertNotNull(findText(west, "0571-86000002"));
	}

	@Test
	public void detailShowsThePlatformRecordAndMarksTheHospitalOnTheMap() {
		HospDetailActivity detail = openDetail("城西社区卫生服务中心");
		assertEquals("0571-86000002", ((TextView) detail.findViewById(R.id.tv_mobile)).getText().toString());
		assertEquals("地铁 2 号线文一路站 B 口出，向西 300 米", ((TextView) detail.findViewById(R.id.tv_traffic)).getText().toString());
		BaiduMap map = ((MapView) detail.findViewById(R.id.iv_address)).getMap();
		// Exactly one overlay, the hospital's marker; its coordinates are compared to within 1e-9.
		assertEquals(1, map.getOverlays().size());
		MarkerOptions marker = (MarkerOptions) map.getOverlays().get(0);
		assertEquals(30.28, marker.getPosition().latitude, 1e-9);
		assertEquals(120.10, marker.getPosition().longitude, 1e-9);
	}

	@Test
	public void mapTapBeforeAFixSaysSo() {
		// No position was set in this test and tearDown cleared any earlier one, so the tap has no
		// fix to route from.
		HospDetailActivity detail = openDetail("城东社区卫生服务中心");
		detail.findViewById(R.id.iv_address).performClick();
		assertEquals("抱歉，未定位到当前位置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapTapWithAFixOffersTheMapAppsForTheRoute() {
		// Set before the detail opens, so that a fix exists when the screen looks for one.
		LocationClient.setDevicePosition(30.25, 120.16);
		HospDetailActivity detail = openDetail("城东社区卫生服务中心");
		// the user grants the location permission the screen asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// The permission callback is called directly, with request code 1 and both permissions
		// granted, as the system's reply would be.
		detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// The condition is true at once, so the wait ends at its first check; it runs only for
		// what waitUntil does before checking.
		waitUntil(() -> true);
		detail.findViewById(R.id.iv_address).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(findText(dialog.getWindow().getDecorView(), "请选择地图软件"));
		ListView apps = (ListView) dialog.findViewById(R.id.listView);
		// The chooser lists a single map app.
		assertEquals(1, count(apps));
		// Position 0 is the only row.
		apps.performItemClick(row(apps, "百度地图"), 0, 0);
		assertEquals("没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());
	}
}
