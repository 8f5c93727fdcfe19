/*
 * Tests the prescription screens. home builds MedicineServiceActivity and is the entry point that
 * the other medicine tests share; recipes follows the home's prescription button, checks the id
 * card extra and waits for the three prescriptions. The tests open one prescription's detail, add
 * medicines to a prescription in the server's data to check the last page, and feed the QR scanner
 * a generated preview frame whose code makes the list show a single prescription.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.MedicineSupport.action;
import static com.dallavan.community.pub.support.MedicineSupport.rowWith;
import static com.dallavan.community.pub.support.MedicineSupport.rows;
import static com.dallavan.community.pub.support.MedicineSupport.scrollToEnd;
import static com.dallavan.community.pub.support.ReportSupport.first;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.report.MipcaActivityCapture;
import com.dallavan.community.pub.support.MedicineSupport;
import com.dallavan.community.pub.support.ServerRule;
import com.dallavan.community.pub.view.LoadMoreView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StoreSupport;

/**
 * My prescriptions, from the Home tab's 用药提醒 (MedicineServiceActivity): the user's list, a
 * prescription's detail, and a prescription added to the list by scanning its code.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest {

	@Rule
	public ServerRule server = MedicineSupport.server();

	static MedicineServiceActivity home() {
		// setup runs create, start and resume, so the views and click handlers are ready when this
		// returns.
		return Robolectric.buildActivity(MedicineServiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MedicineServiceActivity.class)).setup().get();
	}

	static RecipeActivity recipes() {
		MedicineServiceActivity home = home();
		home.findViewById(R.id.tv_recipe).performClick();
		Intent intent = started(home, RecipeActivity.class);
		// The list screen gets the user's id card number in the idcard extra.
		assertEquals("110101199001010015", intent.getStringExtra("idcard"));
		final RecipeActivity list = Robolectric.buildActivity(RecipeActivity.class, intent).setup().get();
		waitUntil(() -> rows(list.recycler) == 3);
		return list;
	}

	@Test
	public void listsTheUsersPrescriptionsAndShowsOnesDetail() {
		RecipeActivity list = recipes();
		rowWith(list.recycler, "2026-11-15 09:40").performClick();
		final RecipeDetailActivity detail = next(list, RecipeDetailActivity.class);
		final RecyclerView medicines = (RecyclerView) detail.findViewById(R.id.recyclerview);
		waitUntil(() -> rows(medicines) == 2);
		assertEquals("城西社区卫生服务中心", ((TextView) detail.findViewById(R.id.tv_hospital_name)).getText().toString());
		assertEquals("李文", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("2026-11-15", ((TextView) detail.findViewById(R.id.tv_receipt_date)).getText().toString());
		TextView name = (TextView) rowWith(medicines, "维生素C片").findViewById(R.id.tv_medicine_name);
		// The name cell joins the name, two spaces, then the quantity and its unit.
		assertEquals("维生素C片  x1 瓶", name.getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPrescriptionOfTenMedicinesShowsEachOnceAfterTheLastPage() {
		// 2026-11-15's prescription gets ten medicines: one full page, then an empty one
		Map<String, Object> recipe = null;
		// StoreSupport.data gives the records the server returns for the detail path; the loop
		// keeps the last record whose keyDate begins with that day.
		for (Object o : (List<Object>) StoreSupport.data(server.server(), "auth/prescriptionManage/getPrescriptionDetail"))
			if (String.valueOf(((Map<String, Object>) o).get("keyDate")).startsWith("2026-11-15"))
				recipe = (Map<String, Object>) o;
		// mx holds the medicine entries, two at first, so copies of the first entry named 药品2 to
		// 药品9 bring it to ten; the test relies on later detail requests returning the edited list.
		List<Object> mx = (List<Object>) recipe.get("mx");
		for (int i = mx.size(); i < 10; i++) {
			Map<String, Object> copy = new HashMap<String, Object>((Map<String, Object>) mx.get(0));
			copy.put("ypmc", "药品" + i);
			mx.add(copy);
		}
		RecipeActivity list = recipes();
		rowWith(list.recycler, "2026-11-15 09:40").performClick();
		final RecipeDetailActivity detail = next(list, RecipeDetailActivity.class);
		final RecyclerView medicines = (RecyclerView) detail.findViewById(R.id.recyclerview);
		waitUntil(() -> rows(medicines) == 10);
		// Scrolling to the end asks for the next page, which is empty; the footer then shows 没有更多了
		// and the rows must still be ten, with no page shown twice.
		scrollToEnd(medicines);
		final TextView footer = first(medicines, LoadMoreView.class);
		waitUntil(() -> "没有更多了".equals(footer.getText().toString()));
		assertEquals(10, rows(medicines));
	}

	@Test
	public void scanningAPrescriptionsCodeShowsThatPrescription() throws Exception {
		final RecipeActivity list = recipes();
		action(list.findViewById(R.id.actionbar), R.drawable.scan).performClick();
		Intent scan = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

		// The scanner needs the camera permission and at least one camera before it can open.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.preview_view);
		// The surface callbacks are called directly so that the scanner goes on to open its
		// camera.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// the scanner's open camera (a device: Robolectric's stand-in) hands it a frame with the code
		Field field = MipcaActivityCapture.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		shadowOf(camera).invokePreviewCallback(frameWithCode(camera, "CFQR20261205004"));

		// Once the code is decoded, the list shows only the scanned prescription.
		waitUntil(() -> rows(list.recycler) == 1);
		rowWith(list.recycler, "城北社区卫生服务中心");
	}

	/** A camera preview frame (NV21) holding the QR code of text, as the device would hand it. */
	static byte[] frameWithCode(Camera camera, String text) throws Exception {
		// The code is drawn square in the top-left corner, its side being the shorter preview
		// dimension.
		Camera.Size size = camera.getParameters().getPreviewSize();
		int side = Math.min(size.width, size.height);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 is a full luminance plane followed by interleaved chroma at a quarter of that size,
		// so 640 × 480 takes 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 in every byte makes the chroma neutral; only the luminance plane is written after
		// this.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules get luminance 0, and every other pixel, including those outside the
				// code, gets 255.
				frame[y * size.width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}
}
