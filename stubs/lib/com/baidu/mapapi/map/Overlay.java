/* Stand-in for Baidu Map SDK (map overlay): an item kept by the map stand-in, with its z-order and visibility. */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;
    boolean visible = true;

    Overlay() {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        redraw();
    }

    void redraw() {
        if (map != null) {
            map.invalidate();
        }
    }
}
