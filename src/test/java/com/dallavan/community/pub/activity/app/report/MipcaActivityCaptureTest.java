/*
 * Checks MipcaActivityCapture, the scanner screen. Once its preview surface is created, it takes a
 * preview frame, decodes it, and finishes with the text as the result extra. It also posts the
 * text on the default EventBus as a RecipeBarCodeEvent. The tests call the surface callbacks
 * themselves so the screen's surface setup runs. One feeds a frame holding a QR code; the other
 * refuses the camera permission and checks that pausing and resuming asks nothing new.
 */
package com.dallavan.community.pub.activity.app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.event.home.RecipeBarCodeEvent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /** Reads the scan as RecipeActivity does. */
    public static class Recipe {
        /**
         * Null until an event arrives; then it holds the event's code for the assertion.
         */
        String barCode;

        @Subscribe
        public void refresh(RecipeBarCodeEvent event) {
            barCode = event.barCode;
        }
    }

    /**
     * Robolectric's camera stands in for the device: the test hands the scanner one preview frame
     * (NV21: the luminance plane, then neutral colour) holding a QR code made with zxing's encoder.
     */
    @Test
    public void returnsTheTextOfACodeImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // One camera is registered so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        // The frame follows the preview size the scanner's camera reports. The QR square takes the
        // shorter side so it fits inside the frame.
        Camera.Size size = activity.camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode("R20240001", BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width*height luminance bytes plus half as many for colour. For example,
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 in every byte leaves the colour plane neutral. The loop then overwrites only the
        // luminance plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Inside the square, dark modules become 0 and light ones 255. Outside the square,
                // black is false, so those pixels stay 255.
                boolean black = x < side && y < side && code.get(x, y);
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        Recipe recipe = new Recipe();
        // The receiver is registered only around the callback, so it catches the event posted
        // during decoding and the shared bus does not keep it afterwards.
        EventBus.getDefault().register(recipe);
        // The assertions right after this call rely on decoding, posting and finishing all having
        // happened within it.
        shadowOf(activity.camera).invokePreviewCallback(frame);
        EventBus.getDefault().unregister(recipe);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("R20240001", shadowOf(activity).getResultIntent().getExtras().getString("result"));
        assertEquals("R20240001", recipe.barCode);
    }

    @Test
    public void aRefusedCameraIsNotAskedForAgainOnResume() {
        // No camera permission is granted here, so creating the surface makes the screen ask for
        // it.
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
        MipcaActivityCapture activity = controller.get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // The refusal is reported with the same request code and permissions the screen asked for.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // After pause and resume, the last request must still be the same object, so no new
        // request was made. The hint says the camera is unavailable.
        controller.pause().resume();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals("没有相机权限，无法扫描", ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString());
    }
}
