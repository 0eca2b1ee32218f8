/* Stand-in for Baidu Map SDK (overlay description): base of the options from which BaiduMap.addOverlay builds an overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
