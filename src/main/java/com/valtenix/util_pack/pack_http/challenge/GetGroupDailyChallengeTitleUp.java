/*
 * Queries a group's daily challenge title. The group id given to the constructor is put straight
 * into upMap under group_id, without going through add.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 查询是组每日挑战的标题接口，上行数据
 */

public class GetGroupDailyChallengeTitleUp extends PackHttpUp {

    private String groupId;

    public GetGroupDailyChallengeTitleUp(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void addValueToMap() {
        upMap.put("group_id",groupId);
    }

    @Override
    public String getUrl() {
        return "/home/api/fight/geteverydayfight";
    }
}
