/*
 * Collects photo ids for an audit request into one JSON array, which is sent under the photo key.
 */
package com.valtenix.util_pack.pack_http.auth_pic;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackAuthPicUp extends PackHttpUp {
    JSONArray jsonArray = new JSONArray();

    /**
     * Each call appends an object holding photo_id, so a repeated id gives duplicate entries. The
     * calls must come before addValueToMap, which hands the shared array to add.
     */
    public void addPicId(String id){
        try {
            JSONObject job = new JSONObject();
            job.put("photo_id", id);
            jsonArray.put(job);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addValueToMap() {
        add("photo", jsonArray);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/photoauditing";
    }
}
