/* Stand-in for Baidu Map SDK (hand-off of route planning to the Baidu Maps app): that app is not available here, so opening a route always fails with an exception the caller handles. */
package com.baidu.mapapi.utils.route;

import android.content.Context;

public final class BaiduMapRoutePlan {
    private BaiduMapRoutePlan() {
    }

    /** Always throws: route planning needs the Baidu Maps app, which this build cannot reach. */
    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        if (option == null || option.startPoint == null || option.endPoint == null) {
            throw new IllegalArgumentException("start and end points are required");
        }
        throw new IllegalStateException("Baidu Maps app is not available: transit route from "
                + option.startPoint + " to " + option.endPoint + " cannot be opened");
    }

    /** Nothing is held between calls. */
    public static void finish(Context context) {
    }
}
