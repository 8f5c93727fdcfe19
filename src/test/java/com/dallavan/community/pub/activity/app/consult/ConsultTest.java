/*
 * Tests the consultation screens reached from ChatActivity with zhangsan as the user: search and
 * detail (ConSearchListActivity and ConDetailActivity), the messages screen ConsultationInfoAct,
 * photo picking through AblumDetailActivity, AblumListActivity and CropActivity, and new
 * consultations from ConAddActivity. Robolectric only records the activities a screen starts, so
 * each test builds the next screen from the recorded intent and hands its result back with
 * receiveResult or onActivityResult. FakeMediaStore supplies the album images, and StoreSupport
 * reads the server's stored data so that ask and photo can check what a submit saved. home and
 * messages are the shared entry points, and both wait for their lists before returning.
 */
package com.dallavan.community.pub.activity.app.consult;

import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.photo.PhotoBean;
import com.dallavan.community.pub.activity.app.chat.activity.ChatActivity;
import com.dallavan.community.pub.model.consultation.ConsultationBean;
import com.dallavan.community.pub.support.FakeMediaStore;
import com.dallavan.community.pub.support.ServerRule;
import com.dallavan.community.pub.util.MultiPhotoPicker;
import com.dallavan.community.pub.util.PhotoPicker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StoreSupport;

/**
 * My consultations from the consultation home: the list and its search, a consultation's detail
 * and its messages screen, and a new consultation with photos from the album.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	@Before
	public void setUp() {
		// Installed before each test so every test starts from its own images; CAMERA is granted
		// up front so photo actions are not held back by a missing permission.
		FakeMediaStore.install();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	static ActivityController<ChatActivity> home() {
		// Returns the controller rather than the activity, so a test can later call
		// pause().resume() and watch the list reload.
		ActivityController<ChatActivity> home = Robolectric.buildActivity(ChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup();
		final ListView list = list(home.get());
		waitUntil(() -> count(list) > 0);
		return home;
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	/** The messages screen of consultation 1, opened from its detail as the user does. */
	static ConsultationInfoAct messages() {
		// Consultation 1's detail has list rows, and "交流" on its action bar opens the messages
		// screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConDetailActivity.class).putExtra("id", 1L);
		final ConDetailActivity detail = Robolectric.buildActivity(ConDetailActivity.class, intent).setup().get();
		waitUntil(() -> count(list(detail)) > 0);
		findText(detail.findViewById(R.id.actionbar), "交流").performClick();
		return next(detail, ConsultationInfoAct.class);
	}

	@Test
	public void myConsultationsAreSearchedAndADetailIsReadAndOpensItsMessages() {
		ActivityController<ChatActivity> controller = home();
		ChatActivity home = controller.get();
		assertEquals(5, count(list(home)));
		// The 150/95 consultation starts with a visible v_hint marker in the home list.
		assertEquals(View.VISIBLE, row(list(home), "150/95").findViewById(R.id.v_hint).getVisibility());

		home.findViewById(R.id.ll_search).performClick();
		ConSearchListActivity search = next(home, ConSearchListActivity.class);
		EditText edit = (EditText) search.findViewById(R.id.con_search);
		edit.setText("血");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView results = search.listView;
		// Searching 血 gives three of the five consultations.
		waitUntil(() -> count(results) == 3);

		row(results, "150/95").performClick();
		final ConDetailActivity detail = next(search, ConDetailActivity.class);
		// The 150/95 detail has two rows, status 已回复 and doctor 王建国.
		waitUntil(() -> count(list(detail)) == 2);
		assertEquals("已回复", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
		assertNotNull(findText(detail.findViewById(R.id.tv_doctor), "王建国"));
		assertNotNull(row(list(detail), "下周带记录来门诊"));

		findText(detail.findViewById(R.id.actionbar), "交流").performClick();
		Intent messages = started(detail, ConsultationInfoAct.class);
		// The messages intent carries the consultation as "consultionbean": record 1, with target
		// D001.
		ConsultationBean bean = (ConsultationBean) messages.getSerializableExtra("consultionbean");
		assertEquals(1L, bean.serviceRecordId);
		assertEquals("D001", bean.targetId);

		// Pausing and resuming the home reloads its list. After the detail has been opened the
		// marker becomes INVISIBLE, not GONE.
		controller.pause().resume();
		waitUntil(() -> row(list(home), "150/95").findViewById(R.id.v_hint).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void theRecordsAreShownAnEmptyMessageIsRefusedAndATypedOneIsSentAsMine() {
		ConsultationInfoAct chat = messages();
		final ListView rows = chat.getListView().getRefreshableView();
		// Consultation 1 starts with four message rows.
		waitUntil(() -> count(rows) == 4);
		assertNotNull(findText(row(rows, 3), "起床后和睡前各量一次"));
		View send = chat.findViewById(R.id.btn_send);
		// The send button is hidden while the input is empty, and clicking it anyway adds nothing:
		// the count stays at 4.
		assertEquals(View.GONE, send.getVisibility());
		send.performClick();
		assertEquals(4, count(rows));

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("今天早上血压140/90");
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		assertEquals(5, count(rows));
		// The new message shows at once as row 4, and the wait ends when its pb_sending is gone.
		waitUntil(() -> row(rows, 4).findViewById(R.id.pb_sending).getVisibility() == View.GONE);
		View mine = row(rows, 4);
		assertEquals(View.GONE, mine.findViewById(R.id.msg_status).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_right).getVisibility());
		assertEquals("今天早上血压140/90", ((TextView) mine.findViewById(R.id.tv_right_content)).getText().toString());
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
		// Opening the messages again shows five rows, so the message was stored and not only shown
		// on screen.
		final ListView again = messages().getListView().getRefreshableView();
		waitUntil(() -> count(again) == 5);
	}

	@Test
	public void theAlbumStopsSelectingAtTheCountTheMessagesScreenAllows() throws Exception {
		// Five images, one more than the four the messages screen allows.
		for (int i = 1; i <= 5; i++) {
			FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "p" + i + ".png", 40, 40);
		}
		ConsultationInfoAct chat = messages();
		chat.findViewById(R.id.btn_more).performClick();
		chat.findViewById(R.id.btn_picture).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		// 4137 is the request code the messages screen uses to open the album.
		assertEquals(4137, pick.requestCode);

		AblumDetailActivity album = Robolectric.buildActivity(AblumDetailActivity.class, pick.intent).setup().get();
		final GridView grid = (GridView) album.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter().getCount() == 5);
		for (int i = 0; i < 5; i++) {
			// getView with a null convertView builds a fresh row for each position, and clicking
			// its selected mark picks that photo; the fifth pick is not counted, so confirm reads
			// 确定(4).
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.selected).performClick();
		}
		assertEquals("确定(4)", ((TextView) album.findViewById(R.id.confirm)).getText().toString());
		album.findViewById(R.id.confirm).performClick();
		// The result's "selectedPhoto" list holds the four chosen photos.
		assertEquals(4, ((java.util.List<?>) shadowOf(album).getResultIntent().getSerializableExtra("selectedPhoto")).size());
	}

	@Test
	public void aNewConsultationTakesAnAlbumPhotoCropsItAndIsListed() throws Exception {
		FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "ill.png", 300, 200);
		ActivityController<ChatActivity> controller = home();
		controller.get().findViewById(R.id.tv_add).performClick();
		ConAddActivity add = next(controller.get(), ConAddActivity.class);

		findText(add.findViewById(R.id.actionbar), "提交").performClick();
		// A submit with no content is refused with a toast and starts nothing.
		assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_content)).setText("最近总是失眠，怎么调理？");
		add.findViewById(R.id.iv_add_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		AblumDetailActivity latest = Robolectric.buildActivity(AblumDetailActivity.class, pick.intent).setup().get();

		// the album list, then the album, then the photo
		latest.findViewById(R.id.title_back).performClick();
		// title_back on the album screen starts AblumListActivity for a result; that intent is
		// used below to build the list.
		ShadowActivity.IntentForResult toList = shadowOf(latest).getNextStartedActivityForResult();
		final AblumListActivity albums = Robolectric.buildActivity(AblumListActivity.class, toList.intent).setup().get();
		waitUntil(() -> count(list(albums)) == 1);
		// The single image forms one album, Camera, shown as holding 1张.
		assertNotNull(findText(row(list(albums), "Camera"), "1张"));
		// performItemClick with row 0 goes through the list's item listener, as a tap would.
		list(albums).performItemClick(row(list(albums), 0), 0, 0);
		ShadowActivity.IntentForResult toAlbum = shadowOf(albums).getNextStartedActivityForResult();
		AblumDetailActivity camera = Robolectric.buildActivity(AblumDetailActivity.class, toAlbum.intent).setup().get();
		final GridView grid = (GridView) camera.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.selected).performClick();
		camera.findViewById(R.id.confirm).performClick();
		// Results are passed back by hand, innermost first: the Camera album's result goes to the
		// list, then the list's result to the album screen opened from ConAddActivity.
		shadowOf(albums).receiveResult(toAlbum.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		shadowOf(latest).receiveResult(toList.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
		// Robolectric keys request codes by the Intent's target, and the album screen was started twice
		// (4137 from here, SYNC_PHOTO from the list): the first answer goes to the code it was asked with
		add.onActivityResult(pick.requestCode, shadowOf(latest).getResultCode(), shadowOf(latest).getResultIntent());
		LinearLayout photos = (LinearLayout) add.findViewById(R.id.ll_photos);
		// One thumbnail in ll_photos for the one chosen photo.
		assertEquals(1, photos.getChildCount());

		photos.getChildAt(0).performClick();
		ShadowActivity.IntentForResult toCrop = shadowOf(add).getNextStartedActivityForResult();
		// Tapping the thumbnail starts CropActivity with request code 4099 and the photo's path in
		// "ImaPath".
		assertEquals(4099, toCrop.requestCode);
		assertTrue(toCrop.intent.getStringExtra("ImaPath").endsWith("ill.png"));
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
		crop.findViewById(R.id.confirm).performClick();
		shadowOf(add).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// After the crop the thumbnail is replaced, not added to, so there is still one child.
		assertEquals(1, photos.getChildCount());

		findText(add.findViewById(R.id.actionbar), "提交").performClick();
		waitUntil(add::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A successful submit shows 提交成功 and finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		controller.pause().resume();
		final ListView list = list(controller.get());
		// After resume the home has six consultations, and the new one's v_hint is not VISIBLE.
		waitUntil(() -> count(list) == 6);
		assertFalse(row(list, "最近总是失眠").findViewById(R.id.v_hint).getVisibility() == View.VISIBLE);
	}

	/** Asks text with the photo at path, cropped, as ConAddActivity sends them; the new consultation's id. */
	@SuppressWarnings("unchecked")
	Object ask(String text, String path) {
		// Skips the album screens by handing ConAddActivity a REQUEST_MULTI_PHOTO result with one
		// PhotoBean, then crops and submits as the test above does; the id it returns belongs to
		// the last record in the stored findAdvisoryDetail list.
		ConAddActivity add = Robolectric.buildActivity(ConAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConAddActivity.class)).setup().get();
		PhotoBean photo = new PhotoBean();
		photo.imagePath = path;
		add.onActivityResult(MultiPhotoPicker.REQUEST_MULTI_PHOTO, Activity.RESULT_OK,
				new Intent().putExtra(AblumDetailActivity.SELECTED_PHOTO, new ArrayList<PhotoBean>(Arrays.asList(photo))));
		((LinearLayout) add.findViewById(R.id.ll_photos)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult toCrop = shadowOf(add).getNextStartedActivityForResult();
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
		crop.findViewById(R.id.confirm).performClick();
		shadowOf(add).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		((EditText) add.findViewById(R.id.et_content)).setText(text);
		findText(add.findViewById(R.id.actionbar), "提交").performClick();
		waitUntil(add::isFinishing);
		List<Object> details = (List<Object>) StoreSupport.data(server.server(), "auth/doctoradvisory/findAdvisoryDetail");
		// The last stored record is the one this submit added.
		return ((Map<String, Object>) details.get(details.size() - 1)).get("id");
	}

	/** The bytes the stand-in serves for the photo of consultation id (its first record's). */
	@SuppressWarnings("unchecked")
	byte[] photo(Object id) throws Exception {
		// Finds the stored record with this id, takes the fileurl of the first picture of its
		// first advisory entry, and downloads it from HttpApi.url plus that path; an unknown id
		// fails the test.
		for (Object o : (List<Object>) StoreSupport.data(server.server(), "auth/doctoradvisory/findAdvisoryDetail"))
			if (((Map<String, Object>) o).get("id").equals(id)) {
				Map<String, Object> question = (Map<String, Object>) ((List<Object>) ((Map<String, Object>) o).get("advisory")).get(0);
				Object url = ((Map<String, Object>) ((List<Object>) question.get("pictures")).get(0)).get("fileurl");
				try (InputStream in = new URL(HttpApi.url + url).openStream()) {
					return in.readAllBytes();
				}
			}
		throw new AssertionError("no consultation " + id);
	}

	@Test
	public void aNewConsultationsMessagesBeginWithItsQuestionAndEachPhotoKeepsItsOwnAddress() throws Exception {
		// The two photos differ in size, 300×200 and 100×240, so their bytes differ too.
		Object first = ask("最近总是失眠，怎么调理？", FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "a.png", 300, 200));
		byte[] firstPhoto = photo(first);
		Object second = ask("膝盖疼痛怎么办？", FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "b.png", 100, 240));
		// The first photo's bytes are unchanged after the second submit, and the second's differ,
		// so each upload kept its own address.
		assertArrayEquals(firstPhoto, photo(first));
		assertFalse(Arrays.equals(firstPhoto, photo(second)));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConDetailActivity.class).putExtra("id", ((Number) first).longValue());
		final ConDetailActivity detail = Robolectric.buildActivity(ConDetailActivity.class, intent).setup().get();
		// A new consultation's detail has one row, and its messages begin with one row holding the
		// question.
		waitUntil(() -> count(list(detail)) == 1);
		findText(detail.findViewById(R.id.actionbar), "交流").performClick();
		final ConsultationInfoAct chat = next(detail, ConsultationInfoAct.class);
		final ListView rows = chat.getListView().getRefreshableView();
		waitUntil(() -> count(rows) == 1);
		assertNotNull(findText(row(rows, 0), "最近总是失眠"));
		findText(chat.findViewById(R.id.actionbar), "结束咨询").performClick();
		// Ending first asks in a dialog. tv_confirm accepts, and tv_endtime then ends with "
		// 张三结束此次咨询".
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		final TextView end = (TextView) chat.findViewById(R.id.tv_endtime);
		waitUntil(() -> end.getText().toString().endsWith(" 张三结束此次咨询"));
	}

	@Test
	public void theMessagesScreenAsksForRecordingThenForStorage() {
		ConsultationInfoAct chat = messages();
		// Opening the messages screen asks for RECORD_AUDIO with request code 11; once that is
		// granted it asks for WRITE_EXTERNAL_STORAGE with code 12.
		assertEquals(11, shadowOf(chat).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(chat).getLastRequestedPermission().requestedPermissions);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// Both steps are needed: grantPermissions changes what a permission check reports, and the
		// callback is the answer the screen receives.
		chat.onRequestPermissionsResult(11, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(12, shadowOf(chat).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(chat).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void theCameraIsToldWhereToWriteTheFullPhoto() {
		ConsultationInfoAct chat = messages();
		chat.findViewById(R.id.btn_more).performClick();
		chat.findViewById(R.id.btn_take_photo).performClick();
		// btn_more opens the panel holding btn_take_photo, which starts the camera for a result
		// with PhotoPicker.REQUEST_CAMERA.
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(PhotoPicker.REQUEST_CAMERA, camera.requestCode);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(output); // without it only the small preview comes back
		assertEquals("content", output.getScheme()); // a file:// Uri is refused from Android 7 on
		// The output Uri comes from the app's FileProvider authority.
		assertEquals("com.dallavan.community.pub.fileprovider", output.getAuthority());
	}
}
