/*
 * Defines a withdrawal request that sends the coin amount, the real name and the account, with
 * account_type_id always fixed to "1".
 */
package com.valtenix.util_pack.pack_http.account;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 提交提现申请
 */

public class SubmitWithdrawUp extends PackHttpUp {


    private int coin;
    private String realname;
    private String account;

    public SubmitWithdrawUp(int coin, String realname, String account) {
        this.coin = coin;
        this.realname = realname;
        this.account = account;
    }

    @Override
    public void addValueToMap() {
        // Concatenating with "" turns a null account into the text "null", while real_name is put
        // exactly as given.
        upMap.put("coin", "" + coin);
        upMap.put("real_name", realname);
        upMap.put("account_type_id", "1");
        upMap.put("account", "" + account);
    }

    @Override
    public String getUrl() {

        return "/home/api/cashout/apply";
    }
}
