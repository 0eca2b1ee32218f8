/* Stand-in for Baidu Map SDK (camera state): centre, zoom level and window of the map stand-in; the Builder leaves unset fields unchanged when applied. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    /** Map centre; null in a built status that does not change the centre. */
    public final LatLng target;
    /** Zoom level; NaN in a built status that does not change the zoom. */
    public final float zoom;
    /** Window of the map view; null in a built status. */
    public final WinRound winRound;

    MapStatus(LatLng target, float zoom, WinRound winRound) {
        this.target = target;
        this.zoom = zoom;
        this.winRound = winRound;
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }

    public static final class Builder {
        private LatLng mTarget;
        private float mZoom = Float.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget, mZoom, null);
        }
    }
}
