/* Stand-in for Baidu Map SDK (map view): a FrameLayout that keeps a BaiduMap, draws a plain background with its markers, pans/zooms/clicks on touch and reports "loaded" after its first layout; no map tiles are fetched (no network). */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Each touch event goes to the pinch detector first. If the finger lifts within the touch slop,
 * that is a click at the lift point. A larger move starts a gesture that pans the map until a lift
 * or cancel sends a finish notice.
 */
public class MapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);

    private final BaiduMap mMap;
    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private boolean mDestroyed;
    private boolean mLoadPosted;

    private float mLastX, mLastY, mDownX, mDownY;
    private boolean mMoved;
    private boolean mMultiTouch;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mMap = new BaiduMap(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mMap.getUiSettings().zoomGesturesEnabled) {
                    mMap.zoomBy(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** Nothing to resume: the view draws itself. */
    public void onResume() {
    }

    /** Nothing to pause: the view draws itself. */
    public void onPause() {
    }

    /** Stops every further map callback. */
    public void onDestroy() {
        mDestroyed = true;
        mMap.onDestroyed();
    }

    /** The stand-in draws no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /** The stand-in draws no scale bar. */
    public void showScaleControl(boolean show) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mLoadPosted && !mDestroyed && right > left && bottom > top) {
            mLoadPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mDestroyed) {
                        mMap.onLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMap(canvas);
    }

    /** Background plus the visible markers in z-order; also used for snapshots. */
    void drawMap(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Projection projection = mMap.getProjection();
        for (Overlay overlay : mMap.overlays()) {
            // Unlike the SDK, which also draws lines, shapes and other overlay kinds, this view
            // paints only markers; other overlays stay in the map's list but never appear.
            if (!overlay.visible || !(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            if (marker.icon == null || marker.icon.getBitmap() == null) {
                continue;
            }
            Point point = marker.fixedScreenPosition;
            if (point == null) {
                if (projection == null) {
                    continue;
                }
                point = projection.toScreenLocation(marker.position);
            }
            int w = marker.icon.getBitmap().getWidth();
            int h = marker.icon.getBitmap().getHeight();
            // Anchored at the bottom centre of the image.
            canvas.drawBitmap(marker.icon.getBitmap(), point.x - w / 2f, point.y - h + marker.yOffset, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDestroyed || !isEnabled()) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mMoved = false;
                mMultiTouch = false;
                if (getParent() != null
                        && (mMap.getUiSettings().scrollGesturesEnabled || mMap.getUiSettings().zoomGesturesEnabled)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops panning for the rest of the gesture, because mMultiTouch
                // is only cleared on the next ACTION_DOWN; pinch zoom still runs through the
                // detector.
                mMultiTouch = true;
                if (!mMoved) {
                    mMoved = true;
                    mMap.notifyGestureStart();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                if (!mMoved && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    mMoved = true;
                    mMap.notifyGestureStart();
                }
                if (mMoved && !mMultiTouch && mMap.getUiSettings().scrollGesturesEnabled) {
                    // Dragging the map moves its centre the other way.
                    mMap.panBy(mLastX - x, mLastY - y);
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    mMap.notifyFinish();
                } else {
                    performClick();
                    mMap.notifyClick(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mMoved) {
                    mMap.notifyFinish();
                }
                break;
            default:
                break;
        }
        mMap.notifyTouch(event);
        return true;
    }
}
