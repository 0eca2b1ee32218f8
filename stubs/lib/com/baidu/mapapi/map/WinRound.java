/* Stand-in for Baidu Map SDK (map window bounds): the map view's window rectangle in pixels. */
package com.baidu.mapapi.map;

public final class WinRound {
    public int left;
    public int top;
    public int right;
    public int bottom;

    WinRound(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
