/*
 * Response side of the accusation request: fitData parses the body into a JSONObject, keeps no
 * fields from it, and prints any JSONException without rethrowing it.
 */
package com.valtenix.util_pack.pack_http.accusation;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackAccusationDown extends PackHttpDown {

    @Override
    public void fitData(String json){
        try {
            JSONObject jobj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
