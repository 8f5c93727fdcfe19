/*
 * Scans a bar code or QR code from the live camera preview and returns its text. The camera opens
 * only when the preview surface exists and camera permission is granted. So initCamera is tried
 * from onResume, surfaceCreated and the permission result, and it returns early if the camera is
 * already open; onPause releases it. Each frame is decoded as captured and again turned a quarter,
 * and then either handleResult finishes or the next frame is requested.
 */
package com.dallavan.community.pub.activity.app.report;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.event.home.RecipeBarCodeEvent;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览里识别二维码或条码，识别出的文字交回调用者。
 * The text goes back both as the result (extra "result", RESULT_OK) and as a RecipeBarCodeEvent
 * on the event bus. Frames are decoded one at a time until one holds a code.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;
    /**
     * Set once the user refuses, so later onResume calls stop asking again for the rest of this
     * activity's life.
     */
    private boolean permissionDenied;

    private SurfaceView surfaceView;
    private TextView tvHint;
    /**
     * The surface is created asynchronously after the callback is added. This flag tells onResume
     * whether it can open the camera now or must wait for surfaceCreated.
     */
    private boolean hasSurface;
    /** The open camera, null while none is open. */
    Camera camera;
    /**
     * The preview size read when the camera opens; every frame is decoded with these dimensions.
     */
    private int previewWidth, previewHeight;
    private MultiFormatReader reader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findView();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("扫一扫");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        tvHint = (TextView) findViewById(R.id.tv_hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Closing before super.onPause frees the camera while the screen is away. Because
        // closeCamera leaves the field null, onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then registers the callback again and waits for a new surface.
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        // Prevents a second open when both surfaceCreated and the permission result reach this
        // point.
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
            // Without permission nothing opens now; onRequestPermissionsResult opens the camera
            // once permission is granted and the surface exists.
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            tvHint.setText("未检测到摄像头");
            return;
        }
        try {
            camera = Camera.open();
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewDisplay(holder);
            // setDisplayOrientation turns only the on-screen picture. The bytes handed to
            // onPreviewFrame keep the sensor's orientation, which is why a turned copy is also
            // decoded.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // A one-shot callback delivers a single frame, and onPreviewFrame re-arms it after
            // each frame that has no code.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // A failure part way through releases whatever was opened and shows a hint in place of
            // the preview.
            closeCamera();
            tvHint.setText("无法打开摄像头");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Nulling the field afterwards lets initCamera open a fresh camera later.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasSurface) {
                    initCamera(surfaceView.getHolder());
                }
            } else {
                permissionDenied = true;
                tvHint.setText("没有相机权限，无法扫描");
            }
        }
    }

    /**
     * A frame without a code asks for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String text = decode(data, previewWidth, previewHeight);
        if (text == null) {
            // The camera shows the picture turned a quarter, so a bar code held level on the
            // screen lies upright in the frame; the turned frame is read too.
            text = decode(rotate(data, previewWidth, previewHeight), previewHeight, previewWidth);
        }
        if (text != null) {
            handleResult(text);
        } else if (this.camera != null) {
            this.camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Reads the luminance (Y) plane of a preview frame; null when it holds no code.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // Only the first width × height bytes, the luminance plane at the start of a YUV
            // preview frame, are read, and the crop covers the whole frame.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset runs whether or not a code was found, which clears the reader's state before
            // the next attempt.
            reader.reset();
        }
    }

    /**
     * The Y plane turned a quarter clockwise.
     */
    private static byte[] rotate(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) lands in row x, column height - 1 - y, so the result is
                // height wide and width tall. With width 4 and height 2, (0, 0) goes to index 1,
                // (0, 1) to index 0 and (3, 0) to index 7.
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return rotated;
    }

    private void handleResult(String text) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        intent.putExtras(bundle);
        // setResult must come before finish for the caller to receive the text.
        setResult(RESULT_OK, intent);
        RecipeBarCodeEvent event = new RecipeBarCodeEvent();
        event.barCode = text;
        EventBus.getDefault().post(event);
        finish();
    }
}
