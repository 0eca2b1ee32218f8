/*
 * Parses the friend removal response into the affected row count, which is kept as a string.
 */
package com.valtenix.util_pack.pack_http.delete_friend;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackDeleteFriendDown extends PackHttpDown {
    public String rows ="0"; //影响的行数sql rows
    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);

            // A missing rows key yields an empty string, not "0"; malformed JSON is printed and
            // leaves the previous value.
            rows = obj.optString("rows");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
