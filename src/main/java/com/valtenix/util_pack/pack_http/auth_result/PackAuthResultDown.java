/*
 * Reads a user's audit status from the top level of the response object into public fields.
 */
package com.valtenix.util_pack.pack_http.auth_result;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackAuthResultDown extends PackHttpDown {

    public String auditing_status_id;
    public String auditing_status;
    public String auditing_reason_id;
    public String auditing_reason;
    public String auditing_remark;
    public String auditing_time;
    public int wait_second;

    @Override
    public void fitData(String json){
        try {
            JSONObject jobj = new JSONObject(json);
            // optString gives an empty string for each missing key, so an absent value cannot be
            // told apart from an empty one.
            auditing_status_id = jobj.optString("auditing_status_id");
            auditing_status = jobj.optString("auditing_status");
            auditing_reason_id = jobj.optString("auditing_reason_id");
            auditing_reason = jobj.optString("auditing_reason");
            auditing_remark = jobj.optString("auditing_remark");
            auditing_time = jobj.optString("auditing_time");
            // wait_second becomes 0 when the key is missing or not a number, because optInt falls
            // back to 0.
            wait_second = jobj.optInt("wait_second");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
