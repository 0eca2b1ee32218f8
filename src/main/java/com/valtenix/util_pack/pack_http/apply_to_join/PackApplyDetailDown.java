/*
 * Reads a join-request detail from the top level of the response object, with no info wrapper.
 */
package com.valtenix.util_pack.pack_http.apply_to_join;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackApplyDetailDown extends PackHttpDown {

    public String community_id;//:"8",
    public String meeting_id;//:null,
    public String housetop_id;//:null,
    public String status;//:"1"

    @Override
    public void fitData(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            community_id = jobj.optString("community_id");
            // isNull is true both for a missing key and for a JSON null, so in either case an
            // empty string is stored.
            meeting_id = jobj.isNull("meeting_id") ? "" : jobj.optString("meeting_id");
            housetop_id = jobj.isNull("housetop_id") ? "" : jobj.optString("housetop_id");
            status = jobj.optString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
