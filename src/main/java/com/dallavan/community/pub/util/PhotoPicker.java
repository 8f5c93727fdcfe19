/*
 * Starts the camera or the crop page for a result, and gives back the image path when that result
 * arrives. openCameraPicker saves the chosen output path in private SharedPreferences before
 * launching, so getPickerImagePath can still find it after the activity is recreated. The crop
 * page returns its path in the "ImaPath" extra. Callers pass the requestCode and data from
 * onActivityResult to getPickerImagePath.
 */
package com.dallavan.community.pub.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dallavan.community.pub.activity.app.consult.CropActivity;
import com.selverio.android.common.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 拍照与裁剪：拍照用请求码 4098，裁剪（CropActivity）用请求码 4099；结果的图片路径由
 * getPickerImagePath 取出
 */
public class PhotoPicker {
    public static final int REQUEST_CAMERA = 4098;
    public static final int REQUEST_CROP = 4099;

    private static final String PREFS = "photo_picker";
    private static final String KEY_CAMERA_PATH = "cameraPath";

    /**
     * 在外部存储下建目录 path，返回其绝对路径；建不成返回 ""
     */
    public static String mkdir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        // An existing folder is returned as it is; only a failed mkdirs gives "".
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    /**
     * 打开相机拍照（请求码 4098），照片存为 savePath/cameraName
     */
    public static void openCameraPicker(Activity activity, String savePath, String cameraName) {
        String path = new File(savePath, cameraName).getAbsolutePath();
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // later read in the same process sees the path.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CAMERA_PATH, path).apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is shared through a FileProvider with the authority "<package>.fileprovider",
        // which the manifest has to declare with a path covering savePath.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write the photo to this content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 打开裁剪页（请求码 4099），裁剪 path 所指的图片
     */
    public static void openCropPicker(Activity activity, String path) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("ImaPath", path);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 取拍照（4098）或裁剪（4099）所得图片的路径；没有图片返回 null
     */
    public static String getPickerImagePath(Activity activity, int requestCode, Intent data) {
        if (requestCode == REQUEST_CROP) {
            // The crop page sends the path back under the same "ImaPath" key it was started with.
            return data == null ? null : data.getStringExtra("ImaPath");
        }
        if (requestCode == REQUEST_CAMERA) {
            String path = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CAMERA_PATH, null);
            if (path == null) {
                return null;
            }
            // 相机把照片放在返回的 "data" 里时，存到拍照前定好的路径
            Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            if (bitmap != null) {
                try {
                    ImageUtils.saveImageToSD(path, bitmap, 90);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Returns null when the camera left no file, as after a cancelled shot, even though a
            // path was stored.
            return new File(path).exists() ? path : null;
        }
        // Any other request code gives null.
        return null;
    }
}
