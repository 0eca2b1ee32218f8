/*
 * Reports the result of a location lookup in one of two shapes: the LocationInfo constructor marks
 * success, and the code-and-message constructor marks failure. Fields of the other shape keep Java
 * defaults, so code is 0 and message is null on success, and locationInfo is null on failure until
 * setLocationInfo is called.
 */
package com.valtenix.util_pack.event;

import com.valtenix.model.LocationInfo;

/**
 * 获取定位结果反馈
 */
public class EventGetLocationResult {
    private boolean success;
    private int code;
    private String message;
    private LocationInfo locationInfo;

    public EventGetLocationResult(LocationInfo locationInfo){
        success = true;
        this.locationInfo = locationInfo;
    }

    public EventGetLocationResult(int code, String msg){
        success = false;
        this.code = code;
        this.message = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
