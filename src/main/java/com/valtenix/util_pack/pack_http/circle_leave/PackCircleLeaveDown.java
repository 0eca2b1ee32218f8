/*
 * Parses the community-leave response body as a JSON object but reads no fields from it, so it
 * only checks that the text parses; a parse failure is printed and otherwise ignored.
 */
package com.valtenix.util_pack.pack_http.circle_leave;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackCircleLeaveDown extends PackHttpDown {
    @Override
    public void fitData(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
