/*
 * Builds a profile lookup request whose constructor id goes out as customer_id; the empty-string
 * concatenation turns a null id into the text "null".
 */
package com.valtenix.util_pack.pack_http.user;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class GetUserProfileByIDUp extends PackHttpUp {

	public GetUserProfileByIDUp(String uid) {
		this.uid = uid;
	}

	private String uid;

	@Override
	public void addValueToMap() {
		upMap.put("customer_id", "" + uid);
	}

	@Override
	public String getUrl() {
		return "home/api/user/getinfobyid";
	}

}
