/*
 * One pickup record for a red packet, filled from a single JSON object.
 */
package com.valtenix.util_pack.pack_http.red_pack_location;

import org.json.JSONObject;

public class ItemRedLocation {

    public String id; //红包领用记录id
    public String redbag_id; //红包id
    public String customer_id;// 领取红包用户id
    public String related_id;
    public String lat;
    public String lon;
    public String ctime;

    public String distance;//距离
    public String money;
    public String nickname;

    public String sex;
    public String avatar;
    public String level;
    public String signature;
    /**
     * Every field is read as a string, including level, lat and lon, and a missing key gives an
     * empty string.
     */
    public void fixData(JSONObject jobj) {
        id = jobj.optString("id");
        customer_id = jobj.optString("customer_id");
        related_id = jobj.optString("related_id");
        lat = jobj.optString("lat");
        lon = jobj.optString("lon");
        ctime = jobj.optString("ctime");
        distance = jobj.optString("distance");
        money = jobj.optString("money");
        redbag_id = jobj.optString("redbag_id");

        nickname = jobj.optString("nickname");
        sex = jobj.optString("sex");
        avatar = jobj.optString("avatar");
        level = jobj.optString("level");
        signature = jobj.optString("signature");
    }
}
