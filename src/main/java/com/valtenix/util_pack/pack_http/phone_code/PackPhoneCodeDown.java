/*
 * Reads the send-code reply and keeps only its flow_no value.
 */
package com.valtenix.util_pack.pack_http.phone_code;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackPhoneCodeDown extends PackHttpDown {

	public String flow_no;
	@Override
	public void fitData(String httpReturn) {
		JSONObject object;
		try {
			object = new JSONObject(httpReturn);
			// A missing flow_no gives an empty string; if the reply is not valid JSON, the stack
			// trace is printed and flow_no keeps its earlier value.
			flow_no = object.optString("flow_no");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
