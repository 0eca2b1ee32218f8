package com.valtenix.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's gallery: puts a photo or a video into the media store Robolectric provides, as the
 * camera and the media scanner would (the row, the file at its _data path, size and dimensions).
 */
public final class Gallery {

    private Gallery() {
    }

    /** A JPEG photo of this size with noisy pixels (so it is not tiny); returns its path. */
    public static String addPhoto(String name, int width, int height, long dateTaken) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(name.hashCode());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File file = new File(path(uri));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ContentValues scanned = new ContentValues();
        scanned.put(MediaStore.Images.Media.SIZE, file.length());
        scanned.put(MediaStore.Images.Media.WIDTH, width);
        scanned.put(MediaStore.Images.Media.HEIGHT, height);
        scanned.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        resolver().update(uri, scanned, null, null);
        return file.getAbsolutePath();
    }

    /** A video row of this duration (ms) over a file with the given bytes; returns its path. */
    public static String addVideo(String name, byte[] data, long durationMs, int width, int height, long dateTaken) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Video.Media.MIME_TYPE, name.endsWith(".3gp") ? "video/3gpp" : "video/mp4");
        Uri uri = resolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        File file = new File(path(uri));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ContentValues scanned = new ContentValues();
        scanned.put(MediaStore.Video.Media.SIZE, file.length());
        scanned.put(MediaStore.Video.Media.DURATION, durationMs);
        scanned.put(MediaStore.Video.Media.WIDTH, width);
        scanned.put(MediaStore.Video.Media.HEIGHT, height);
        scanned.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        resolver().update(uri, scanned, null, null);
        return file.getAbsolutePath();
    }

    private static String path(Uri uri) {
        try (Cursor c = resolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
