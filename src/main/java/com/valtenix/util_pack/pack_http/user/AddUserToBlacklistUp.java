/*
 * Builds a blacklist-add request: the constructor stores the friend id, and addValueToMap writes
 * it directly into the inherited upMap under the key friend_id.
 */
package com.valtenix.util_pack.pack_http.user;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class AddUserToBlacklistUp extends PackHttpUp {

	public AddUserToBlacklistUp(String friend_id) {
		this.friend_id = friend_id;
	}

	private String friend_id;

	@Override
	public void addValueToMap() {
		upMap.put("friend_id", friend_id);
	}

	@Override
	public String getUrl() {
		return "/home/api/blacklist/add";
	}

}
