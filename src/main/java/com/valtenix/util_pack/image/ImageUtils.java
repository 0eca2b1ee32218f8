package com.valtenix.util_pack.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers for pictures taken or picked on the phone.
 */
public class ImageUtils {

    /**
     * Width and height in px of the image file, read from its header only: {width, height}, or
     * {0, 0} when the file is not an image.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Writes the bitmap to path, creating the folder if needed. The format follows the file
     * extension (.png, .webp, anything else JPEG); quality is 0-100 and is used by JPEG and WEBP.
     */
    public static void saveImageToSDCard(String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (lower.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (lower.endsWith(".webp")) {
            format = Bitmap.CompressFormat.WEBP;
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Decodes the file scaled down by the smallest power of two that makes it fit in
     * maxWidth x maxHeight (a smaller image is decoded whole). Null when the file cannot be
     * decoded.
     */
    public static Bitmap decodeFile(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / sampleSize > maxWidth
                    || options.outHeight / sampleSize > maxHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Rotation in degrees (0, 90, 180 or 270) that the EXIF data of the photo asks for.
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degree; a null bitmap stays null.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap scaled down, keeping its ratio, so that its longer side is at most maxSize px;
     * a smaller bitmap is returned as it is.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSize || maxSize <= 0) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
