/* Stand-in for Baidu Map SDK (screen projection): converts between map coordinates and view pixels with a spherical Mercator projection of the current centre and zoom. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;
    private final BaiduMap mMap;

    Projection(BaiduMap map) {
        mMap = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double world = worldSize(mMap.zoom(), mMap.density());
        double x = mMap.viewWidth() / 2.0 + (lngToX(latLng.longitude, world) - lngToX(mMap.target().longitude, world));
        double y = mMap.viewHeight() / 2.0 + (latToY(latLng.latitude, world) - latToY(mMap.target().latitude, world));
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** Inverse of toScreenLocation, used for taps and drags on the map view. */
    LatLng fromScreenLocation(float sx, float sy) {
        return fromScreen(mMap.target(), mMap.zoom(), mMap.density(), sx - mMap.viewWidth() / 2.0, sy - mMap.viewHeight() / 2.0);
    }

    /** The point dx/dy pixels away from centre at the given zoom. */
    static LatLng fromScreen(LatLng centre, float zoom, float density, double dx, double dy) {
        double world = worldSize(zoom, density);
        double x = lngToX(centre.longitude, world) + dx;
        double y = latToY(centre.latitude, world) + dy;
        y = Math.max(0, Math.min(world, y));
        double lng = x / world * 360.0 - 180.0;
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    private static double lngToX(double lng, double world) {
        return (lng + 180.0) / 360.0 * world;
    }

    private static double latToY(double lat, double world) {
        double clamped = Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
        double s = Math.sin(Math.toRadians(clamped));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }
}
