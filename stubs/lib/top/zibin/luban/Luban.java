/* Stand-in for Luban (image compressor): really compresses an image file to a new JPEG (or PNG for PNG sources) in the target directory: downsampled so its long side is at most 1280 px, EXIF rotation applied, quality 60; files at or under the ignore size (KB), filtered-out paths and non-images come back unchanged. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;

public class Luban {
    private static final String DEFAULT_DIR = "luban_disk_cache";
    private static final int DEFAULT_IGNORE_KB = 100;
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context mContext;
    private File mSource;
    private int mIgnoreKb = DEFAULT_IGNORE_KB;
    private String mTargetDir;
    private CompressionPredicate mPredicate;

    private Luban(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mSource = file;
        return this;
    }

    /** Files of at most this many KB are returned unchanged. */
    public Luban ignoreBy(int sizeKb) {
        mIgnoreKb = sizeKb;
        return this;
    }

    /** Where compressed files go; null keeps the default cache folder. */
    public Luban setTargetDir(String dir) {
        mTargetDir = dir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        mPredicate = predicate;
        return this;
    }

    /** Compresses the image at path (the loaded file when path is null) and returns the new file, or the source file when it is left as it is. */
    public File get(String path) throws IOException {
        File source = path != null ? new File(path) : mSource;
        if (source == null) {
            throw new IOException("No file to compress");
        }
        path = source.getAbsolutePath();
        if (!source.exists()) {
            throw new IOException("No such file: " + path);
        }
        if (mPredicate != null && !mPredicate.apply(path)) {
            return source;
        }
        if (source.length() <= (long) mIgnoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            // Not an image this platform can decode.
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Unable to decode " + path);
        }
        bitmap = scaleAndRotate(bitmap, path);

        boolean png = "image/png".equals(bounds.outMimeType) || path.toLowerCase(Locale.ROOT).endsWith(".png");
        File out = targetFile(png ? ".png" : ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("Unable to encode " + path);
            }
            stream.flush();
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private static int sampleSize(int width, int height) {
        int longSide = Math.max(width, height);
        int sample = 1;
        // Halve while the result would still be at least twice the target.
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, String path) {
        Matrix matrix = new Matrix();
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            matrix.postScale(scale, scale);
        }
        int degrees = rotation(path);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static int rotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
            return 0;
        }
    }

    private File targetFile(String suffix) throws IOException {
        File dir;
        if (!TextUtils.isEmpty(mTargetDir)) {
            dir = new File(mTargetDir);
        } else {
            File cache = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
            dir = new File(cache, DEFAULT_DIR);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Unable to create " + dir);
        }
        return new File(dir, System.currentTimeMillis() + "" + new Random().nextInt(1000) + suffix);
    }
}
