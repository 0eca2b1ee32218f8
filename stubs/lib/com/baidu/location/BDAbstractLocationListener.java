/* Stand-in for Baidu Location (location listener): receives each location report of LocationClient on the main thread. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
