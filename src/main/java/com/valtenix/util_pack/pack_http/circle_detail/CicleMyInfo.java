/*
 * Holds the current user's own record in a circle, filled from a JSON object by fixData. Most
 * fields stay strings, while the three totals are parsed as doubles.
 */
package com.valtenix.util_pack.pack_http.circle_detail;

import org.json.JSONObject;

public class CicleMyInfo {
    public String id;
    public String community_id;
    public String type_id;        // 1:红包排位赛;2:真心话大冒险
    public String invitee_id;
    public String status;
    public String ctime;
    public String utime;
    public String im_result;
    public String remark;

    public double redbag_total;
    public String redbag_num;
    public String redbag_sort;

    public double fight_total;
    public String fight_num;
    public String fight_sort;

    public double supertruth_total;
    public String supertruth_num;
    public String supertruth_sort;

    public String money_sort;   // 服务端排名加一

    /**
     * A null object returns at once, so every field keeps its earlier value. Missing string keys
     * become empty strings through optString, and missing totals become NaN through optDouble.
     */
    public void fixData(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        id = jsonObject.optString("id");
        community_id = jsonObject.optString("community_id");
        type_id = jsonObject.optString("type_id");
        invitee_id = jsonObject.optString("invitee_id");
        status = jsonObject.optString("status");
        ctime = jsonObject.optString("ctime");
        utime = jsonObject.optString("utime");
        im_result = jsonObject.optString("im_result");
        remark = jsonObject.optString("remark");

        redbag_total = jsonObject.optDouble("redbag_total");
        redbag_num = jsonObject.optString("redbag_num");
        redbag_sort = jsonObject.optString("redbag_sort");

        fight_total = jsonObject.optDouble("fight_total");
        fight_num = jsonObject.optString("fight_num");
        fight_sort = jsonObject.optString("fight_sort");

        supertruth_total = jsonObject.optDouble("supertruth_total");
        supertruth_num = jsonObject.optString("supertruth_num");
        supertruth_sort = jsonObject.optString("supertruth_sort");

        // optInt gives 0 when the key is missing or not numeric, so a missing rank becomes "1". A
        // server value of 4 becomes "5".
        money_sort = jsonObject.optInt("money_sort") + 1 + "";
    }

}
