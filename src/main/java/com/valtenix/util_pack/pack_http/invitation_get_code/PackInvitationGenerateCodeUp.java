/*
 * Builds the code generation request from two ints fixed at construction, and addValueToMap sends
 * them under the same names as the fields.
 */
package com.valtenix.util_pack.pack_http.invitation_get_code;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackInvitationGenerateCodeUp extends PackHttpUp {

    /**
     * invite_type_id	int	是	1朋友面基邀请2充值返利
     * money	int	否	获取充值返利码时，指定默认返利金币
     */

    private int invite_type_id, money;

    public PackInvitationGenerateCodeUp(int invite_type_id, int money) {
        this.invite_type_id = invite_type_id;
        this.money = money;
    }

    @Override
    public void addValueToMap() {
        // Both values are always added, so the money documented as optional is still sent for type
        // 1, as whatever the constructor received.
        add("invite_type_id", invite_type_id);
        add("money", money);
    }

    @Override
    public String getUrl() {
        return "/home/api/invite/getinvitecode";
    }

}
