/*
 * Response type for submitting a challenge answer, typed to SubmitChallengeResult. Its success and
 * error callbacks have empty bodies and take no action.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.model.api.SubmitChallengeResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

/**
 * 提交挑战答案接口下行数据
 */

public class SubmitChallengeDown extends JSONPackHttpDown<SubmitChallengeResult> {
    @Override
    public void onSuccess(SubmitChallengeResult submitChallengeResult) {

    }

    @Override
    public void onError(int result_no, String result_msg) {

    }

}
