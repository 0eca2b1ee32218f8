/*
 * Holds one ranking entry as ten string fields copied from a JSON object. cleanData resets them
 * all to empty strings, so a reused instance shows no stale entry.
 */
package com.valtenix.util_pack.pack_http.sort_user_main;

import org.json.JSONObject;

public class ItemSortUser {

    public String id, type_id, customer_id, money, sort, nickname, sex, avatar, level, signature;

    /**
     * Each value is read with optString, so missing keys become empty strings and numbers are kept
     * as text. A null object throws a NullPointerException on the first read.
     */
    public void fixData(JSONObject object) {
        id = object.optString("id");
        type_id = object.optString("type_id");
        customer_id = object.optString("customer_id");
        money = object.optString("money");
        sort = object.optString("sort");
        nickname = object.optString("nickname");
        sex = object.optString("sex");
        avatar = object.optString("avatar");
        level = object.optString("level");
        signature = object.optString("signature");

    }

    public void cleanData() {
        id = "";
        type_id = "";
        customer_id = "";
        money = "";
        sort = "";
        nickname = "";
        sex = "";
        avatar = "";
        level = "";
        signature = "";
    }
}
