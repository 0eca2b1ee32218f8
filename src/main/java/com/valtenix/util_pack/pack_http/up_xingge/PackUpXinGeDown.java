/*
 * Checks that a reply string parses as a JSON object and reads no values from it; a parse failure
 * only prints a stack trace.
 */
package com.valtenix.util_pack.pack_http.up_xingge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackUpXinGeDown extends PackHttpDown {

	@Override
	public void fitData(String httpResult) {
		try {
			JSONObject jsonObject = new JSONObject(httpResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
