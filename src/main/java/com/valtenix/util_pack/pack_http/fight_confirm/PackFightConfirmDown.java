/*
 * Parses the response body and reads auditing_status_id from the nested info object.
 */
package com.valtenix.util_pack.pack_http.fight_confirm;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackFightConfirmDown extends PackHttpDown{

    public String auditing_status_id ;

    @Override
    public void fitData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
           // optJSONObject returns null when info is absent or is not an object, so the field then
           // stays null instead of the code throwing.
           JSONObject info = obj.optJSONObject("info");
           if (info != null) {
               auditing_status_id = info.optString("auditing_status_id");
           }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
