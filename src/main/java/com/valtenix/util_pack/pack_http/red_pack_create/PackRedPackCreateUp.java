/*
 * Request that creates a red packet from caller-set public fields, plus a latitude and longitude
 * taken from ConfigInfo. Every field goes into the request map in addValueToMap.
 */
package com.valtenix.util_pack.pack_http.red_pack_create;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackRedPackCreateUp extends PackHttpUp {

    public String redbag_type_id;
    public String target_type_id;
    public String money; //金额
    /**
     * Defaults to one packet, and the id lists default to empty strings, so these are sent even
     * when the caller leaves them alone.
     */
    public String amount = "1"; //红包数量
    public String password;
    public String remark;

    public String target_id;
    public String allow_ids = "";
    public String forbid_ids = "";

    /**
     * The position is read from ConfigInfo when this object is constructed, not when the request
     * is sent, so build the object after the location is known.
     */
    public double lat = ConfigInfo.getInstance().getLat();
    public double lon = ConfigInfo.getInstance().getLng();

    @Override
    public void addValueToMap() {
        add("redbag_type_id", redbag_type_id);
        add("target_type_id", target_type_id);
        add("money", money);
        add("password", password);
        // lat and lon are passed as doubles, unlike the other fields, which are strings.
        add("lat", lat);
        add("lon", lon);

        add("remark", remark);
        add("target_id", target_id);
        add("amount", amount);
        add("allow_ids", allow_ids);
        add("forbid_ids", forbid_ids);
    }

    @Override
    public String getUrl() {
        return "/home/api/redbag/add";
    }

}
