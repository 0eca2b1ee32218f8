package com.valtenix.util_pack.system;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its own files: pictures it takes or makes (getImgPath) and downloads such
 * as a new APK (getStorage). Both live in the app's external files folder (the internal one when
 * no external storage is mounted) and are returned ending with "/". setContext must be called
 * once first (the application does it at start).
 */
public class FilePathValue {

    private static final String IMAGE_DIR = "image";
    private static final String DOWNLOAD_DIR = "download";

    private static volatile FilePathValue instance;

    private Context context;

    private FilePathValue() {
    }

    public static FilePathValue getInstance() {
        if (instance == null) {
            synchronized (FilePathValue.class) {
                if (instance == null) {
                    instance = new FilePathValue();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Folder for pictures, created if missing, so a file can be written straight into it.
     */
    public String getImgPath() {
        return dir(IMAGE_DIR);
    }

    /**
     * Folder for downloads. Callers create it when it is missing.
     */
    public String getStorage() {
        File root = root();
        return new File(root, DOWNLOAD_DIR).getAbsolutePath() + File.separator;
    }

    private String dir(String name) {
        File dir = new File(root(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private File root() {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }
}
