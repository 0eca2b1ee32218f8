/*
 * Response side of the daily-task audit: fitData parses the body into a JSONObject, keeps no
 * fields from it, and prints any JSONException.
 */
package com.valtenix.util_pack.pack_http.auth_day_task;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackAuthDayTaskDown extends PackHttpDown {

    @Override
    public void fitData(String json){
        try {
            JSONObject jobj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
