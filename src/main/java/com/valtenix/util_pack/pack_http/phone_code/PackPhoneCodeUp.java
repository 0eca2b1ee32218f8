/*
 * Request that posts area, mobile and type to the send-code endpoint. The fields are read only
 * when addValueToMap runs, so set them before that.
 */
package com.valtenix.util_pack.pack_http.phone_code;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackPhoneCodeUp extends PackHttpUp {

	public String area;
	public String mobile;
	public String type;
	
	@Override
	public void addValueToMap() {
		add("area",area);
		add("mobile",mobile);
		add("type",type);
	}

	@Override
	public String getUrl() {
		return "/home/api/user/sendcode";
	}

}
