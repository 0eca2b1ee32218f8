/* Stand-in for Baidu Map SDK (a clicked map POI): the map stand-in draws no POIs, so it never reports one; the type exists for the click listener. */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
