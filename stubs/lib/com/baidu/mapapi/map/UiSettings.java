/* Stand-in for Baidu Map SDK (gesture switches): turns the map stand-in's drag-to-pan and pinch-to-zoom on or off. */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
