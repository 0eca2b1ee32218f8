package com.valtenix.support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The device's photo and video library: real files in the app's storage, listed through the
 * MediaStore the app's picker queries (newest first, paged by "limit … offset …"), and the
 * frames the device's decoder would give for a video.
 */
public final class Gallery extends ContentProvider {

    /**
     * Each row's values follow the images column order that query builds: DATA, MIME_TYPE,
     * BUCKET_ID, BUCKET_DISPLAY_NAME, SIZE, DATE_TAKEN, WIDTH, HEIGHT.
     */
    private final List<Object[]> images = new ArrayList<>();
    /**
     * Video rows follow the video column order instead, with DURATION at index 4 and SIZE last.
     */
    private final List<Object[]> videos = new ArrayList<>();
    private final File dir;
    /**
     * DATE_TAKEN in milliseconds; each add subtracts 1000 before recording it, so the first item
     * gets 1_699_999_999_000 and the second 1_699_999_998_000.
     */
    private long taken = 1_700_000_000_000L;

    private Gallery(File dir) {
        this.dir = dir;
    }

    /** An empty library, installed as the "media" provider. */
    public static Gallery install() {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        Gallery gallery = new Gallery(dir);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        return gallery;
    }

    /** A JPEG photo of the size given (noisy, so it is well over the picker's 10 KB minimum). */
    public File addPhoto(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeded by the name's hash, so the same name gives the same pixels in every run.
        Random random = new Random(name.hashCode());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Random colour per pixel: noise compresses poorly, which keeps the JPEG large.
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        taken -= 1000;
        // The bucket is always id 1, "Camera"; the size is read after ImageIO has written the
        // file.
        images.add(new Object[]{file.getAbsolutePath(), "image/jpeg", 1, "Camera", file.length(), taken, width, height});
        return file;
    }

    /** A video of the length given; the decoder gives the frame for its start. */
    public File addVideo(String name, long durationMs, int width, int height, Bitmap frame) throws IOException {
        File file = new File(dir, name);
        // 64 KB of random bytes, not a real video; what the app sees of it comes from the row and
        // the registered frames.
        byte[] data = new byte[64 * 1024];
        new Random(name.hashCode()).nextBytes(data);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        taken -= 1000;
        videos.add(new Object[]{file.getAbsolutePath(), "video/mp4", 1, "Camera", durationMs, taken, width, height, file.length()});
        // The decoder answers a frame near the start (the first 100 ms) with the first frame.
        for (long us = 0; us <= 100_000; us++) {
            // One frame per microsecond from 0 to 100,000 inclusive, so 100,001 entries each,
            // registered once by path and once by file Uri so that either way of setting the
            // retriever's source finds them.
            ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), us, frame);
            ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.fromFile(file), us, frame);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any path without "/video/", or a null path, is answered from the image rows.
        boolean video = uri.getPath() != null && uri.getPath().contains("/video/");
        List<Object[]> rows = video ? videos : images;
        String[] columns = video ? new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.SIZE}
                : new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        // Projection and selection are ignored: every row comes back with every column.
        int offset = 0;
        int limit = Integer.MAX_VALUE;
        // For example "date_taken DESC limit 20 offset 40" sets limit 20 and offset 40 and returns
        // rows 40 to 59; without a match all rows come back.
        Matcher paging = Pattern.compile("limit (\\d+) offset (\\d+)").matcher(sortOrder == null ? "" : sortOrder);
        if (paging.find()) {
            limit = Integer.parseInt(paging.group(1));
            offset = Integer.parseInt(paging.group(2));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        // An offset at or past the row count gives an empty cursor.
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            cursor.addRow(rows.get(i));
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only; any write through it fails with this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
