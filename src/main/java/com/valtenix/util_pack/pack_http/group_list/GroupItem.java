/*
 * Holds one entry of the group list; fix copies the listed keys from one JSON object, and absent
 * keys become empty strings.
 */
package com.valtenix.util_pack.pack_http.group_list;

import org.json.JSONObject;

public class GroupItem{

    public String group_id,title,customer_id,nickname,sex,avatar,ctime;

    /**
     * fix never sets this flag, so it stays false unless a caller changes it.
     */
    public boolean isTitle = false;


    public void fix(JSONObject item){
        group_id = item.optString("group_id");
        title = item.optString("title");
        customer_id = item.optString("customer_id");
        nickname = item.optString("nickname");
        sex = item.optString("sex");
        avatar = item.optString("avatar");
        ctime = item.optString("ctime");
    }
}
