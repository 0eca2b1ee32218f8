/*
 * Holds one invitee entry of a community, with every field copied as a string from a JSON object
 * by fitData.
 */
package com.valtenix.util_pack.pack_http.circle_list;

import org.json.JSONObject;

public class InvitationUser {
    public String id;
    public String community_id;
    public String invitee_id;
    public String status;
    public String ctime;
    public String utime;
    public String avatar;
    public String nickname;
    public String sex;

    /**
     * Fills every field with optString, so a key that is missing from the JSON yields an empty
     * string rather than null.
     */
    public void fitData(JSONObject json) {
        id = json.optString("id");
        community_id = json.optString("community_id");
        invitee_id = json.optString("invitee_id");
        status = json.optString("status");
        ctime = json.optString("ctime");
        utime = json.optString("utime");
        avatar = json.optString("avatar");
        nickname = json.optString("nickname");
        sex = json.optString("sex");
    }
}
