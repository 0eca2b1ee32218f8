/*
 * Reads the id returned after a red packet is created.
 */
package com.valtenix.util_pack.pack_http.red_pack_create;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackRedPackCreateDown extends PackHttpDown {

	public String id;
	@Override
	public void fitData(String httpReturn) {
		JSONObject jb;
		try {
			jb = new JSONObject(httpReturn);
			// A missing id gives an empty string; if the reply is not valid JSON, id keeps its
			// earlier value.
			id=jb.optString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
