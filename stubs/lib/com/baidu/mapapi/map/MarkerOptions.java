/* Stand-in for Baidu Map SDK (marker description): position, image, offset, z-order and optional fixed screen point of a marker. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private int mYOffset;
    private int mZIndex;
    private boolean mPerspective;
    private Point mFixedScreenPosition;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /** Shifts the image down by this many pixels from its bottom-centre anchor. */
    public MarkerOptions yOffset(int yOffset) {
        mYOffset = yOffset;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    /** Kept with the marker; the flat map stand-in has no perspective view. */
    public MarkerOptions perspective(boolean perspective) {
        mPerspective = perspective;
        return this;
    }

    /** Pins the marker to a screen point: it stays there while the map moves beneath it. */
    public MarkerOptions fixedScreenPosition(Point point) {
        mFixedScreenPosition = point == null ? null : new Point(point);
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (mPosition == null) {
            throw new IllegalArgumentException("MarkerOptions: position must not be null");
        }
        if (mIcon == null) {
            throw new IllegalArgumentException("MarkerOptions: icon must not be null");
        }
        Marker marker = new Marker(mPosition, mIcon, mYOffset, mPerspective, mFixedScreenPosition);
        marker.zIndex = mZIndex;
        return marker;
    }
}
