/*
 * Only checks that the invite response parses as JSON. The parsed object is discarded, and a parse
 * error is printed rather than reported.
 */
package com.valtenix.util_pack.pack_http.circle_invitate;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackCircleInvitateDown extends PackHttpDown {
    @Override
    public void fitData(String rspStr) {
        try {
            new JSONObject(rspStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
