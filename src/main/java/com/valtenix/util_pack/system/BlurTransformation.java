/*
 * Glide bitmap transformation that blurs images with the RenderScript blur intrinsic at radius 10.
 * The constructor creates one RenderScript context per instance. Each transform call blurs a copy
 * of the source, releases the RenderScript objects it created and recycles the source.
 */
package com.valtenix.util_pack.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    private RenderScript rs;

    public BlurTransformation(Context context) {
        rs = RenderScript.create(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                               int outWidth, int outHeight) {
        // The copy is mutable ARGB_8888, so it matches the four-byte U8_4 element and the result
        // can be written back into it; the size stays the source size because outWidth and
        // outHeight are not read.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(rs, blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(rs, input.getType());

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        script.setInput(input);
        // Set the blur radius
        script.setRadius(10);
        script.forEach(output);
        output.copyTo(blurredBitmap);
        input.destroy();
        output.destroy();
        script.destroy();
        // The source is recycled here, so callers must not use toTransform after this returns.
        toTransform.recycle();
        return blurredBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
