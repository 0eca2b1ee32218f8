/*
 * Builds a token-registration request: addValueToMap passes the fixed type "xg" and the caller-set
 * token to the inherited add, sent to the set-token path.
 */
package com.valtenix.util_pack.pack_http.up_xingge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackUpXinGeUp extends PackHttpUp {

	public String token;
	public String type = "xg";

	@Override
	public void addValueToMap() {
		add("type", type);
		add("token", token);
	}

	@Override
	public String getUrl() {
		return "/home/api/user/settoken";
	}

}
