/*
 * One meeting category read from JSON. fixData copies each field with optString, and isSelect is a
 * local flag that no JSON key sets.
 */
package com.valtenix.util_pack.pack_http.party_type;

import org.json.JSONObject;

public class ItemPartyType {

    public String id;
    public String title;
    public String cover;
    public String status;
    public String sort;

    public boolean isSelect = false;

    public void fixData(JSONObject job){
        id = job.optString("id");
        title = job.optString("title");
        cover = job.optString("cover");
        status = job.optString("status");
        sort = job.optString("sort");
    }

}
