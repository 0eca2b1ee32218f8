/*
 * Copies five fields of the response into public strings, reading each with optString, so numeric
 * values arrive as text and missing keys become empty strings.
 */
package com.valtenix.util_pack.pack_http.invitation_set_code;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackSetInvitationCodeDown extends PackHttpDown {
    public String invite_type_id;//	邀请类型ID
    public String invite_type;   //邀请类型：1面基邀请，2充值返利邀请
    public String invitor;       //邀请人
    public String limit_time;    //邀请的成长期
    /**
     * The preset 1500 survives only when no body has been parsed; after a successful parse with no
     * "money" key, this field holds an empty string instead.
     */
    public String money = "1500";        //奖励的金币

    @Override
    public void fitData(String data) {
        try {
            JSONObject result = new JSONObject(data);
            invite_type_id = result.optString("invite_type_id");
            invite_type = result.optString("invite_type");
            invitor = result.optString("invitor");
            limit_time = result.optString("limit_time");
            money = result.optString("money");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
