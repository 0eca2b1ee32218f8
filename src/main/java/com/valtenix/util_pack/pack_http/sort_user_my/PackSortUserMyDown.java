/*
 * Parses the caller's own ranking record from a top-level JSON object into five string fields.
 * org.json's optString gives an empty string for any missing key. Malformed JSON only prints a
 * stack trace and leaves earlier values in place.
 */
package com.valtenix.util_pack.pack_http.sort_user_my;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackSortUserMyDown extends PackHttpDown {

    public String id;
    public String type_id;
    public String customer_id;
    public String money;
    public String sort = "";




    @Override
    public void fitData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            id = jsonObject.optString("id");
            type_id = jsonObject.optString("type_id");
            customer_id = jsonObject.optString("customer_id");
            money = jsonObject.optString("money");
            sort = jsonObject.optString("sort");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
