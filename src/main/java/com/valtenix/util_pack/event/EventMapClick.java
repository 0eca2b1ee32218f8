/*
 * Holds two LatLng map points plus a user icon, user id, address and sent time.
 */
package com.valtenix.util_pack.event;

import com.baidu.mapapi.model.LatLng;

public class EventMapClick {

    public LatLng pointTA;
    public LatLng pointSener;
    public String userIcon;
    public String userId;
    public String address;

    public long sentTime;

    /**
     * Parameter order differs from field order: the icon and id come first, then the two points,
     * then the address and time.
     */
    public EventMapClick(String userIcon, String userId, LatLng pointTA, LatLng pointSener, String address, long sentTime) {
        this.pointTA = pointTA;
        this.pointSener = pointSener;
        this.userIcon = userIcon;
        this.userId = userId;
        this.address = address;
        this.sentTime = sentTime;
    }
}
