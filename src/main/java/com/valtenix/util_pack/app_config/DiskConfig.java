package com.valtenix.util_pack.app_config;

import android.content.Context;
import android.os.Environment;

import com.valtenix.ApplicationWork;

import java.io.File;

/**
 * Where the app keeps its files on disk.
 */
public class DiskConfig {

    /**
     * Working directories, created on demand: cache and compress under the app cache (external
     * when mounted), images (saved pictures and videos) under the app's pictures directory.
     * Each getter returns null when the directory cannot be had.
     */
    public static class SaveDir {

        /** General cache: crops, covers, thumbnails, shared images. Cleared from the settings. */
        public static File getCacheDir() {
            return dir(cacheRoot(), "cache");
        }

        /** Output of image / video compression. Cleared from the settings. */
        public static File getCompressDir() {
            return dir(cacheRoot(), "compress");
        }

        /** Pictures and videos the user saves. */
        public static File getImageDir() {
            Context context = ApplicationWork.getInstance();
            if (context == null) {
                return null;
            }
            File root = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            if (root == null) {
                root = context.getFilesDir();
            }
            return dir(root, "images");
        }

        private static File cacheRoot() {
            Context context = ApplicationWork.getInstance();
            if (context == null) {
                return null;
            }
            File root = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                root = context.getExternalCacheDir();
            }
            return root != null ? root : context.getCacheDir();
        }

        private static File dir(File parent, String name) {
            if (parent == null) {
                return null;
            }
            File dir = new File(parent, name);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            return dir;
        }
    }
}
