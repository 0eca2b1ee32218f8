package com.valtenix.util_pack.pack_http.wd_detail;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a whitelist update request: the community id and a list of member ids come from the
 * constructor, and addValueToMap turns the list into a JSON array.
 */
public class PackSetWDWhiteListUp extends PackHttpUp {

	private int cid;
	private List<Integer> members = new ArrayList<>();

	public PackSetWDWhiteListUp(int cid, List<Integer> members) {
		this.cid = cid;
		this.members = members;
	}

	@Override
	public void addValueToMap() {
		add("community_id", cid);

		// Built fresh on each call, so repeated calls never stack entries; for example members [7,
		// 9] give [{"customer_id":7},{"customer_id":9}] under "white". The loop needs a non-null
		// list, or it throws NullPointerException.
		JSONArray arrayMembers = new JSONArray();
		for (Integer member : members) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("customer_id", member);
				arrayMembers.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		add("white", arrayMembers);
	}

	@Override
	public String getUrl() {
		return "/home/api/housetop/setwhite";
	}
}
