package com.selverio.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads pictures from files at a size fit for the screen, and writes them back as JPEG.
 */
public class ImageUtils {

    /**
     * Quality 0, for pictures larger than the screen, keeps at most 960 px a side at JPEG 60;
     * any other quality keeps at most 1920 px a side at JPEG 80.
     */
    private static final int[] THUMB_SIDE = {960, 1920};
    private static final int[] THUMB_JPEG = {60, 80};

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The picture at path, no wider than the screen; null when it can't be read.
     */
    public static Bitmap getBitmapForPath(String path, Context context) {
        return getBitmapForPath(path, context, getScreenWidth(context));
    }

    /**
     * The picture at path, halved while it stays at least maxWidth wide; null when it can't be
     * read.
     */
    public static Bitmap getBitmapForPath(String path, Context context, int maxWidth) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        int sample = 1;
        while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG of the given quality (0-100), making the folder if needed.
     */
    public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Writes a smaller JPEG copy of the picture at srcPath into saveDir (the temporary folder
     * when empty) and returns its path; null when the picture can't be read or written.
     */
    public static String getThumbnails(String srcPath, String saveDir, int quality) {
        if (srcPath == null) {
            return null;
        }
        int level = quality == 0 ? 0 : 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > THUMB_SIDE[level]) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        String dir = saveDir == null || saveDir.length() == 0 ? System.getProperty("java.io.tmpdir") : saveDir;
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, "thumb_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try {
            saveImageToSD(out.getPath(), bitmap, THUMB_JPEG[level]);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return out.getPath();
    }
}
