/* Stand-in for Baidu Map SDK (map marker): a marker image the map stand-in draws at its position or at a fixed screen point. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    final BitmapDescriptor icon;
    final int yOffset;
    final boolean perspective;
    Point fixedScreenPosition;

    Marker(LatLng position, BitmapDescriptor icon, int yOffset, boolean perspective, Point fixedScreenPosition) {
        this.position = position;
        this.icon = icon;
        this.yOffset = yOffset;
        this.perspective = perspective;
        this.fixedScreenPosition = fixedScreenPosition;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw();
    }

    public void setFixedScreenPosition(Point point) {
        fixedScreenPosition = point == null ? null : new Point(point);
        redraw();
    }
}
