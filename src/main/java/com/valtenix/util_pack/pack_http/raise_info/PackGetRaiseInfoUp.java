/*
 * Request that sends the caller-set group_id to the activity appraisal endpoint.
 */
package com.valtenix.util_pack.pack_http.raise_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetRaiseInfoUp extends PackHttpUp {
	public String group_id;
	@Override
	public void addValueToMap() {
		add("group_id",group_id);
	}
	@Override
	public String getUrl() {
		return "/home/api/meeting/getmeetingappraise";
	}
}
