// Stand-in for the Hyphenate chat SDK's PathUtil (com.hyphenate.util): makes the folders chat media
// is kept in (image, voice, video, file) under the app's own storage, per app key and user.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static PathUtil instance;

    private File imagePath;
    private File voicePath;
    private File videoPath;
    private File filePath;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public void initDirs(String appKey, String user, Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        if (appKey != null) {
            root = new File(root, appKey.replace('#', '_'));
        }
        root = new File(root, user);
        imagePath = mkdir(root, "image");
        voicePath = mkdir(root, "voice");
        videoPath = mkdir(root, "video");
        filePath = mkdir(root, "file");
    }

    private static File mkdir(File root, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }
}
