/* Stand-in for Baidu Map SDK (route request for the map app): start, end and transit strategy of a route. */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    LatLng startPoint;
    LatLng endPoint;
    EBusStrategyType busStrategyType;

    public RouteParaOption() {
    }

    public RouteParaOption startPoint(LatLng start) {
        startPoint = start;
        return this;
    }

    public RouteParaOption endPoint(LatLng end) {
        endPoint = end;
        return this;
    }

    public RouteParaOption busStrategyType(EBusStrategyType type) {
        busStrategyType = type;
        return this;
    }

    public enum EBusStrategyType {
        bus_recommend_way
    }
}
