package com.valtenix.util_pack.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Local video helpers built on MediaMetadataRetriever.
 */
public class VideoUtils {

    private static final String TAG = "VideoUtils";

    /**
     * Logs the size, rotation, duration and bit rate of a local video.
     */
    public static void getVideoMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Logger.i(TAG, "video " + path
                    + " width=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    + " height=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    + " rotation=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    + " duration=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    + " bitrate=" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        } finally {
            release(retriever);
        }
    }

    /**
     * Saves the first frame of a local video as a JPEG in the cache directory and returns its
     * path; "" when no frame can be read.
     */
    public static String getVideoThumbnailByPath(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        } finally {
            release(retriever);
        }
        File dir = DiskConfig.SaveDir.getCacheDir();
        if (frame == null || dir == null) {
            return "";
        }
        File file = new File(dir, "thumb_" + new File(path).getName().hashCode() + "_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e(TAG, e);
            return "";
        } finally {
            frame.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
