/* Stand-in for Baidu Map SDK (map controller): keeps the overlays, camera state, gesture switches and listeners of a map view; no tiles are fetched or rendered, the view draws a plain background with the markers. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    private static final int REASON_GESTURE = 1;

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Projection mProjection = new Projection(this);
    private final List<Overlay> mOverlays = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 12f;
    /** Set once the view has been laid out; status and projection are only available from then on. */
    private boolean mLoaded;

    private OnMapClickListener mClickListener;
    private OnMapLoadedCallback mLoadedCallback;
    private OnMapStatusChangeListener mStatusListener;
    private OnMapTouchListener mTouchListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        mOverlays.add(overlay);
        // Stable sort: equal z-indices keep the order they were added in.
        Collections.sort(mOverlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        invalidate();
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.map = null;
        }
        mOverlays.clear();
        invalidate();
    }

    /** Null until the map view has been laid out (the map has loaded). */
    public MapStatus getMapStatus() {
        if (!mLoaded) {
            return null;
        }
        return new MapStatus(mTarget, mZoom, new WinRound(0, 0, viewWidth(), viewHeight()));
    }

    /** Null until the map view has been laid out (the map has loaded). */
    public Projection getProjection() {
        return mLoaded ? mProjection : null;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    /** Moves at once: the stand-in has no camera animation. Listeners hear start, change and finish. */
    public void animateMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    /** Called once, when the map view has first been laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    /** Draws the map view into a bitmap, cut to rect (within the view), and hands it to the callback on the main thread. */
    public void snapshotScope(Rect rect, final SnapshotReadyCallback callback) {
        int w = Math.max(1, viewWidth());
        int h = Math.max(1, viewHeight());
        Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mView.drawMap(new Canvas(full));
        Rect area = rect == null ? new Rect(0, 0, w, h) : new Rect(rect);
        if (!area.intersect(0, 0, w, h)) {
            area.set(0, 0, w, h);
        }
        final Bitmap result;
        if (area.left == 0 && area.top == 0 && area.width() == w && area.height() == h) {
            result = full;
        } else {
            result = Bitmap.createBitmap(full, area.left, area.top, area.width(), area.height());
            full.recycle();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(result);
            }
        });
    }

    // ---- state used by the view and the projection ----

    LatLng target() {
        return mTarget;
    }

    float zoom() {
        return mZoom;
    }

    int viewWidth() {
        return mView.getWidth();
    }

    int viewHeight() {
        return mView.getHeight();
    }

    float density() {
        return mView.getResources().getDisplayMetrics().density;
    }

    List<Overlay> overlays() {
        return mOverlays;
    }

    boolean isLoaded() {
        return mLoaded;
    }

    void invalidate() {
        mView.invalidate();
    }

    /** Called by the view after its first layout. */
    void onLoaded() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        invalidate();
        if (mLoadedCallback != null) {
            mLoadedCallback.onMapLoaded();
        }
    }

    /** Called by the view when it is destroyed: no more callbacks reach the app. */
    void onDestroyed() {
        mClickListener = null;
        mLoadedCallback = null;
        mStatusListener = null;
        mTouchListener = null;
    }

    private void applyUpdate(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        notifyStart();
        if (update.target != null) {
            mTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            mZoom = clampZoom(update.zoom);
        }
        invalidate();
        notifyChange();
        notifyFinish();
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Gesture pan: moves the centre by the given pixels. */
    void panBy(float dx, float dy) {
        mTarget = Projection.fromScreen(mTarget, mZoom, density(), dx, dy);
        invalidate();
        notifyChange();
    }

    /** Gesture zoom: scales by the factor. */
    void zoomBy(float factor) {
        mZoom = clampZoom(mZoom + (float) (Math.log(factor) / Math.log(2)));
        invalidate();
        notifyChange();
    }

    void notifyStart() {
        if (mLoaded && mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(getMapStatus());
        }
    }

    /** Start of a touch gesture (reason 1 = gesture). */
    void notifyGestureStart() {
        if (mLoaded && mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(getMapStatus(), REASON_GESTURE);
        }
    }

    void notifyChange() {
        if (mLoaded && mStatusListener != null) {
            mStatusListener.onMapStatusChange(getMapStatus());
        }
    }

    void notifyFinish() {
        if (mLoaded && mStatusListener != null) {
            mStatusListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    void notifyTouch(MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(event);
        }
    }

    void notifyClick(float x, float y) {
        if (mClickListener != null) {
            LatLng point = mLoaded ? mProjection.fromScreenLocation(x, y) : mTarget;
            mClickListener.onMapClick(point);
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
