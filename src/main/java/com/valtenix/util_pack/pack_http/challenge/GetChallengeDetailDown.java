/*
 * Response type for the challenge detail request, typed to ChallengeDetail. Its success and error
 * callbacks have empty bodies and take no action.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.model.ChallengeDetail;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

/**
 * 请求邀约详情接口下行数据
 */

public class GetChallengeDetailDown extends JSONPackHttpDown<ChallengeDetail> {
    @Override
    public void onSuccess(ChallengeDetail challengeDetail) {

    }

    @Override
    public void onError(int result_no, String result_msg) {

    }
}
