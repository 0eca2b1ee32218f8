/* Stand-in for Baidu Location (request options): the settings a LocationClient reports with; coordinate type, scan interval and address/description switches are honoured, the rest are kept only. */
package com.baidu.location;

public class LocationClientOption {
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean needLocationDescribe;
    boolean needLocationPoiList;
    boolean needDeviceDirect;
    boolean needAltitude;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    boolean openGps;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /** Coordinate type reported with each location ("bd09ll", "gcj02", ...). */
    public void setCoorType(String type) {
        coorType = type;
    }

    /** Interval in ms between reports; below 1000 the client reports once per start. */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needLocationPoiList = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }

    public void setIsNeedAltitude(boolean need) {
        needAltitude = need;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
