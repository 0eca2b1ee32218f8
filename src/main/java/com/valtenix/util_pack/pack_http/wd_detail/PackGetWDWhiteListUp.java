/*
 * Builds a whitelist fetch request: the constructor's int id is put into upMap as an Integer under
 * housetop_id, not as a string.
 */
package com.valtenix.util_pack.pack_http.wd_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetWDWhiteListUp extends PackHttpUp {

	private int cid;

	public PackGetWDWhiteListUp(int cid) {
		this.cid = cid;
	}

	@Override
	public void addValueToMap() {
		upMap.put("housetop_id", cid);
	}

	@Override
	public String getUrl() {
		return "/home/api/housetop/getwhite";
	}
}
