/* Stand-in for Baidu Map SDK (marker image factory): builds marker images from a resource (decoded or drawn from its drawable) or from a bitmap. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** Uses the context given to SDKInitializer.initialize. Returns null when the resource cannot be loaded. */
    public static BitmapDescriptor fromResource(int resId) {
        Context context = SDKInitializer.getContext();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            // Not a bitmap file (e.g. a vector or shape drawable): render the drawable instead.
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                return null;
            }
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDescriptor(bitmap);
    }
}
