package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 请求挑战详情接口，上行数据。
 * Like the other detail requests (supertruth/get, meeting/get, community/get) the id of the
 * challenge goes out as "id".
 */
public class GetChallengeDetailUp extends PackHttpUp {

    private String fightId;

    public GetChallengeDetailUp(String fightId) {
        this.fightId = fightId;
    }

    @Override
    public void addValueToMap() {
        add("id", fightId);
    }

    @Override
    public String getUrl() {
        return "/home/api/fight/get";
    }
}
