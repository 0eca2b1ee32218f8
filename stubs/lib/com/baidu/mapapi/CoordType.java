/* Stand-in for Baidu Map SDK (coordinate system names): the coordinate type the app selects for map and location values. */
package com.baidu.mapapi;

public enum CoordType {
    /** Baidu latitude/longitude. */
    BD09LL,
    /** Mars coordinates (GCJ-02). */
    GCJ02
}
