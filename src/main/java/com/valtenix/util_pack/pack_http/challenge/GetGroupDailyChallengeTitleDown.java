/*
 * Response type for the group daily challenge title query, typed to
 * GetGroupDailyChallengeTitleResult. Its success and error callbacks have empty bodies and take no
 * action.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.model.api.GetGroupDailyChallengeTitleResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

/**
 * 查询是组每日挑战的标题接口，下行数据
 */
public class GetGroupDailyChallengeTitleDown extends JSONPackHttpDown<GetGroupDailyChallengeTitleResult> {

    @Override
    public void onSuccess(GetGroupDailyChallengeTitleResult getGroupDailyChallengeTitleResult) {

    }

    @Override
    public void onError(int result_no, String result_msg) {

    }

}
