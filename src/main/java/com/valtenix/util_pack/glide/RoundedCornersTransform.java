/*
 * Produces a bitmap cropped to the requested size and drawn through a path whose corners each get
 * either the radius or zero. The four corner flags drive both the drawing in transform and
 * cornerBits, which packs them into one number. equals, hashCode and updateDiskCacheKey use that
 * number, so transforms with a different radius or different corners do not share cache entries. A
 * call to setNeedCorner affects every later transform and key, so it belongs before the transform
 * is given to a request.
 */
package com.valtenix.util_pack.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the image to the target size (like centerCrop) and rounds the
 * corners chosen with setNeedCorner (all four until set). The radius is in pixels.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.valtenix.util_pack.glide.RoundedCornersTransform";
    /**
     * Encoded once and fed first into the disk cache key, so this transform's keys differ from
     * those of other transformations.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public RoundedCornersTransform(Context context, int radius) {
        // The int pixel radius is kept as a float because the path radii and the cache key bytes
        // are floats.
        this.radius = radius;
    }

    /**
     * Chooses the rounded corners: left-top, right-top, left-bottom, right-bottom.
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // pool.get returns a cleared bitmap, and with alpha on, everything outside the rounded
        // path stays transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float lt = leftTop ? radius : 0;
        float rt = rightTop ? radius : 0;
        float rb = rightBottom ? radius : 0;
        float lb = leftBottom ? radius : 0;
        Path path = new Path();
        // The eight radii are x,y pairs going clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left, which is why rb comes before lb. A corner given 0 stays
        // square.
        path.addRoundRect(new RectF(0, 0, width, height),
                new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        canvas.setBitmap(null);
        // Glide owns toTransform. Only a new bitmap made by centerCrop goes back to the pool, once
        // it has been drawn.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    private int cornerBits() {
        // Packs the flags into 0..15. For example, only left-top and right-bottom give 1 | 8 = 9.
        return (leftTop ? 1 : 0) | (rightTop ? 2 : 0) | (leftBottom ? 4 : 0) | (rightBottom ? 8 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return other.radius == radius && other.cornerBits() == cornerBits();
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + Float.floatToIntBits(radius) * 31 + cornerBits();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: the radius as a float, then the corner bits as an int. So a 20 px top-only
        // transform and a 20 px all-corner one get separate disk entries.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(cornerBits()).array());
    }
}
