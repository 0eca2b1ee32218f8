/*
 * Sends a location update from public fields: the position id, a visibility status, the address
 * text, and lat and lon added as doubles.
 */
package com.valtenix.util_pack.pack_http.location_send;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackLocationSendUp extends PackHttpUp{
    public String position_id; //地理位置代表的id

    /**
     * Defaults to 1, so the position goes out as visible unless a caller sets 2.
     */
    public int status = 1;//,int,1状态：1可见，2不可见

    public String address; //位置
    public double lat;   //,float,00.00000000如纬度
    public double  lon;  //,float,00.00000000如经度

    @Override
    public void addValueToMap() {
        add("position_id",position_id);
        add("status",status);
        add("address",address);
        add("lat",lat);
        add("lon",lon);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/sendposition";
    }
}
