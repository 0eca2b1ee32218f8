/* Stand-in for SimpleCropView (image cropping view): shows the image with a crop frame of the chosen ratio that can be moved and resized by its corners; crop(uri) cuts that frame out of the full source image (EXIF rotation applied, limited to the output max size) and save(bitmap) writes it to a Uri, both as RxJava Singles. */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fits the image in the view and darkens the image area outside a frame locked to the chosen
 * ratio. A touch moves the frame or drags one of its corners, and the frame resets when the image,
 * size or ratio changes. crop(uri) records the frame as fractions of the shown image, and the
 * request cuts those fractions out of the decoded source, downsampled to a longest side of 4096
 * and rotated by EXIF, or out of the shown bitmap when decoding gives nothing, then scales the
 * result to the output max size. save(bitmap) compresses it to a file or content Uri.
 */
public class CropImageView extends ImageView {
    private static final int OVERLAY_COLOR = 0xAA000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    /** Longest side a source image is decoded at. */
    private static final int MAX_DECODE_SIDE = 4096;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    private final Paint mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOverlayPath = new Path();
    private final float mDensity;
    private final float mHandleSize;
    private final float mMinFrameSize;

    private int mRatioX = 1;
    private int mRatioY = 1;
    private int mOutputMaxWidth;
    private int mOutputMaxHeight;

    private final RectF mImageRect = new RectF();
    private final RectF mFrame = new RectF();
    private int mTouchMode = TOUCH_NONE;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go only to ImageView, and none of the library's scv_ XML attributes are read
     * here, so the crop mode, colours, the 24dp corner touch area and the 48dp minimum frame are
     * fixed, unlike SimpleCropView, which takes them from XML.
     */
    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        mDensity = getResources().getDisplayMetrics().density;
        mHandleSize = 24 * mDensity;
        mMinFrameSize = 48 * mDensity;
        mOverlayPaint.setColor(OVERLAY_COLOR);
        mOverlayPaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(FRAME_COLOR);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(mDensity);
        mHandlePaint.setColor(FRAME_COLOR);
        mHandlePaint.setStyle(Paint.Style.FILL);
    }

    /** Frame ratio width:height. */
    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return;
        }
        mRatioX = ratioX;
        mRatioY = ratioY;
        resetFrame();
    }

    /** Largest size of the cropped bitmap; a larger crop is scaled down to fit. */
    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        mOutputMaxWidth = maxWidth;
        mOutputMaxHeight = maxHeight;
    }

    /** Cuts the current frame out of the image at source (or out of the shown image when source cannot be opened). */
    public CropRequest crop(Uri source) {
        Drawable drawable = getDrawable();
        Bitmap shown = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        RectF fraction = null;
        if (!mImageRect.isEmpty() && !mFrame.isEmpty()) {
            fraction = new RectF(
                    (mFrame.left - mImageRect.left) / mImageRect.width(),
                    (mFrame.top - mImageRect.top) / mImageRect.height(),
                    (mFrame.right - mImageRect.left) / mImageRect.width(),
                    (mFrame.bottom - mImageRect.top) / mImageRect.height());
        }
        return new CropRequest(this, source, shown, fraction);
    }

    /** Writes the bitmap to a Uri. */
    public SaveRequest save(Bitmap bitmap) {
        return new SaveRequest(this, bitmap);
    }

    // ---- layout and drawing ----

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetFrame();
        }
    }

    /** The largest frame of the ratio, centred on the shown image. */
    private void resetFrame() {
        Drawable drawable = getDrawable();
        mImageRect.setEmpty();
        mFrame.setEmpty();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(mImageRect, bounds);
        float ratio = (float) mRatioX / mRatioY;
        float w = mImageRect.width();
        float h = w / ratio;
        if (h > mImageRect.height()) {
            h = mImageRect.height();
            w = h * ratio;
        }
        float cx = mImageRect.centerX();
        float cy = mImageRect.centerY();
        mFrame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame.isEmpty()) {
            return;
        }
        mOverlayPath.reset();
        mOverlayPath.setFillType(Path.FillType.EVEN_ODD);
        mOverlayPath.addRect(mImageRect, Path.Direction.CW);
        mOverlayPath.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(mOverlayPath, mOverlayPaint);
        canvas.drawRect(mFrame, mFramePaint);
        float r = 4 * mDensity;
        canvas.drawCircle(mFrame.left, mFrame.top, r, mHandlePaint);
        canvas.drawCircle(mFrame.right, mFrame.top, r, mHandlePaint);
        canvas.drawCircle(mFrame.left, mFrame.bottom, r, mHandlePaint);
        canvas.drawCircle(mFrame.right, mFrame.bottom, r, mHandlePaint);
    }

    // ---- touch: move the frame, or resize it by a corner keeping the ratio ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mFrame.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = hitTest(x, y);
                mLastX = x;
                mLastY = y;
                if (mTouchMode != TOUCH_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mTouchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == TOUCH_MOVE) {
                    moveFrame(x - mLastX, y - mLastY);
                } else if (mTouchMode != TOUCH_NONE) {
                    resizeFrame(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = TOUCH_NONE;
                return true;
            default:
                return true;
        }
    }

    private int hitTest(float x, float y) {
        if (near(x, y, mFrame.left, mFrame.top)) {
            return TOUCH_LEFT_TOP;
        }
        if (near(x, y, mFrame.right, mFrame.top)) {
            return TOUCH_RIGHT_TOP;
        }
        if (near(x, y, mFrame.left, mFrame.bottom)) {
            return TOUCH_LEFT_BOTTOM;
        }
        if (near(x, y, mFrame.right, mFrame.bottom)) {
            return TOUCH_RIGHT_BOTTOM;
        }
        return mFrame.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= mHandleSize && Math.abs(y - py) <= mHandleSize;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(mImageRect.left - mFrame.left, Math.min(dx, mImageRect.right - mFrame.right));
        dy = Math.max(mImageRect.top - mFrame.top, Math.min(dy, mImageRect.bottom - mFrame.bottom));
        mFrame.offset(dx, dy);
    }

    /** The corner under the finger follows it; the opposite corner stays put and the ratio is kept. */
    private void resizeFrame(float x, float y) {
        float ratio = (float) mRatioX / mRatioY;
        boolean left = mTouchMode == TOUCH_LEFT_TOP || mTouchMode == TOUCH_LEFT_BOTTOM;
        boolean top = mTouchMode == TOUCH_LEFT_TOP || mTouchMode == TOUCH_RIGHT_TOP;
        float anchorX = left ? mFrame.right : mFrame.left;
        float anchorY = top ? mFrame.bottom : mFrame.top;
        float maxW = left ? anchorX - mImageRect.left : mImageRect.right - anchorX;
        float maxH = top ? anchorY - mImageRect.top : mImageRect.bottom - anchorY;
        float w = Math.abs(x - anchorX);
        float h = Math.abs(y - anchorY);
        // Follow whichever side the finger pulls further, then fit the ratio.
        if (w / ratio < h) {
            w = h * ratio;
        }
        w = Math.min(w, Math.min(maxW, maxH * ratio));
        float minW = mRatioX >= mRatioY ? mMinFrameSize * ratio : mMinFrameSize;
        w = Math.max(w, Math.min(minW, Math.min(maxW, maxH * ratio)));
        h = w / ratio;
        mFrame.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }

    // ---- work done off the main thread by the requests ----

    /** Decodes the source, cuts the frame fraction (centred ratio when null) and fits the output max size. */
    Bitmap cropImage(Uri source, Bitmap shown, RectF fraction) throws IOException {
        Bitmap image = source != null ? decode(source) : null;
        boolean ownsImage = image != null;
        if (image == null) {
            if (shown == null || shown.isRecycled()) {
                throw new IOException("No image to crop: " + source);
            }
            image = shown;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        RectF area;
        if (fraction != null) {
            area = new RectF(fraction.left * w, fraction.top * h, fraction.right * w, fraction.bottom * h);
        } else {
            float ratio = (float) mRatioX / mRatioY;
            float cw = w;
            float ch = cw / ratio;
            if (ch > h) {
                ch = h;
                cw = ch * ratio;
            }
            area = new RectF((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        }
        int left = clamp(Math.round(area.left), 0, w - 1);
        int top = clamp(Math.round(area.top), 0, h - 1);
        int right = clamp(Math.round(area.right), left + 1, w);
        int bottom = clamp(Math.round(area.bottom), top + 1, h);
        Bitmap cropped = Bitmap.createBitmap(image, left, top, right - left, bottom - top);
        if (ownsImage && cropped != image) {
            image.recycle();
        }
        if (mOutputMaxWidth > 0 && mOutputMaxHeight > 0
                && (cropped.getWidth() > mOutputMaxWidth || cropped.getHeight() > mOutputMaxHeight)) {
            float scale = Math.min((float) mOutputMaxWidth / cropped.getWidth(), (float) mOutputMaxHeight / cropped.getHeight());
            int sw = Math.max(1, Math.round(cropped.getWidth() * scale));
            int sh = Math.max(1, Math.round(cropped.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, sw, sh, true);
            if (scaled != cropped) {
                cropped.recycle();
            }
            cropped = scaled;
        }
        return cropped;
    }

    /** Writes the bitmap to the Uri and returns the Uri. */
    Uri saveImage(Bitmap bitmap, Bitmap.CompressFormat format, int quality, Uri target) throws IOException {
        if (target == null || Uri.EMPTY.equals(target)) {
            throw new FileNotFoundException("No Uri to save to");
        }
        OutputStream out = "file".equals(target.getScheme())
                ? new FileOutputStream(new File(target.getPath()))
                : getContext().getContentResolver().openOutputStream(target);
        if (out == null) {
            throw new FileNotFoundException("Unable to open " + target);
        }
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Unable to encode the cropped image");
            }
            out.flush();
        } finally {
            out.close();
        }
        return target;
    }

    private Bitmap decode(Uri source) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = open(source);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIDE) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            in = open(source);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                return null;
            }
            int degrees = rotation(source);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            // Not readable here (e.g. a network Uri): the shown image is cropped instead.
            return null;
        }
    }

    private InputStream open(Uri source) throws IOException {
        if ("file".equals(source.getScheme())) {
            return new FileInputStream(new File(source.getPath()));
        }
        if ("content".equals(source.getScheme()) || "android.resource".equals(source.getScheme())) {
            return getContext().getContentResolver().openInputStream(source);
        }
        return null;
    }

    private int rotation(Uri source) {
        try {
            ExifInterface exif;
            if ("file".equals(source.getScheme())) {
                exif = new ExifInterface(source.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = open(source);
                if (in == null) {
                    return 0;
                }
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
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

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
