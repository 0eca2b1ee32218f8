package com.valtenix.util_pack.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: blur, screenshots of views and activities, circle crops and saving to files.
 */
public class ToolBitmap {

    /** Images saved by compressImageAndSave are brought under this size when possible. */
    private static final int MAX_SAVE_BYTES = 300 * 1024;

    /**
     * Returns a blurred copy of bitmap; the source is left untouched. radius is clamped to 1..25
     * like the platform blur. The image is blurred at a quarter of its size and scaled back, which
     * is both faster and softer; a null bitmap gives null.
     */
    public static Bitmap blurBitmapB(Context context, Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int r = Math.max(1, Math.min(25, Math.round(radius)));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int smallW = Math.max(1, width / 4);
        int smallH = Math.max(1, height / 4);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, smallW, smallH, true);
        if (small == bitmap) {
            small = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int[] pixels = new int[smallW * smallH];
        small.getPixels(pixels, 0, smallW, 0, 0, smallW, smallH);
        // The radius applies to the reduced image, so it is scaled down with it (at least 1).
        int smallRadius = Math.max(1, r / 4 + 1);
        // Three box passes approximate a gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pixels, smallW, smallH, smallRadius);
            boxBlurVertical(pixels, smallW, smallH, smallRadius);
        }
        Bitmap blurredSmall = Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888);
        blurredSmall.setPixels(pixels, 0, smallW, 0, 0, smallW, smallH);
        if (small != bitmap) {
            small.recycle();
        }
        Bitmap result = Bitmap.createScaledBitmap(blurredSmall, width, height, true);
        if (result != blurredSmall) {
            blurredSmall.recycle();
        }
        return result;
    }

    private static void boxBlurHorizontal(int[] pixels, int w, int h, int radius) {
        int[] row = new int[w];
        int div = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = pixels[offset + clamp(i, 0, w - 1)];
                a += (p >>> 24); r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                row[x] = (int) (((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div));
                int pOut = pixels[offset + clamp(x - radius, 0, w - 1)];
                int pIn = pixels[offset + clamp(x + radius + 1, 0, w - 1)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
            System.arraycopy(row, 0, pixels, offset, w);
        }
    }

    private static void boxBlurVertical(int[] pixels, int w, int h, int radius) {
        int[] col = new int[h];
        int div = radius * 2 + 1;
        for (int x = 0; x < w; x++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = pixels[clamp(i, 0, h - 1) * w + x];
                a += (p >>> 24); r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int y = 0; y < h; y++) {
                col[y] = (int) (((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div));
                int pOut = pixels[clamp(y - radius, 0, h - 1) * w + x];
                int pIn = pixels[clamp(y + radius + 1, 0, h - 1) * w + x];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
            for (int y = 0; y < h; y++) {
                pixels[y * w + x] = col[y];
            }
        }
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }

    /**
     * Screenshot of the activity's whole window (its decor view) as currently drawn. Returns null
     * when context is not an activity or the window has not been laid out yet.
     */
    public static Bitmap getActivityView(Context context) {
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return shotView(activity.getWindow().getDecorView());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Draws the view at its current size into a new bitmap. Returns null for a view that has no
     * size yet.
     */
    public static Bitmap shotView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Circle cut from the centre of bitmap, with the shorter side as diameter; the corners are
     * transparent.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return output;
    }

    /**
     * Same circle crop as getCircleBitmap, used for the round floating icon.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return getCircleBitmap(bitmap);
    }

    /**
     * Writes bitmap to desFile as JPEG, lowering the quality from 90 in steps of 10 (not below 30)
     * until the file is at most 300 KB, and returns the bitmap decoded from what was written.
     */
    public static Bitmap compressImageAndSave(Bitmap bitmap, File desFile) throws FileNotFoundException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > MAX_SAVE_BYTES && quality > 30) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        FileOutputStream fos = new FileOutputStream(desFile);
        try {
            fos.write(data);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            FileNotFoundException failure = new FileNotFoundException("Could not write " + desFile);
            failure.initCause(e);
            throw failure;
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
        return saved != null ? saved : bitmap;
    }

    /**
     * Saves bitmap as a PNG at path, creating the parent folders.
     */
    public static void storeImage(Bitmap bitmap, String path) throws FileNotFoundException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("Could not encode " + path);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            FileNotFoundException failure = new FileNotFoundException("Could not write " + path);
            failure.initCause(e);
            throw failure;
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
