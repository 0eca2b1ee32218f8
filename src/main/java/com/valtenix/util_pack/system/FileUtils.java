package com.valtenix.util_pack.system;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Total size in bytes of a file, or of every file under a folder. A missing file counts 0.
     */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * Byte count for display: "0B", "512B", "1.50KB", "12.30MB", "1.02GB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Deletes everything under a folder. With keepRoot the folder itself stays (emptied);
     * otherwise it is deleted too. A plain file is simply deleted.
     */
    public static void deleteDirectory(File dir, boolean keepRoot) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirectory(child, false);
                }
            }
        }
        if (!keepRoot || !dir.isDirectory()) {
            dir.delete();
        }
    }

    /**
     * Writes the whole stream into the file (replacing it) and closes the stream. The parent
     * folder is created when missing.
     */
    public static void writeFile(File file, InputStream in) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
            in.close();
        }
    }
}
