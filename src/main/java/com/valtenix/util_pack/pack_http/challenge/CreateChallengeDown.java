/*
 * Response type for creating a challenge, typed to CreateChallengeResult. Its success and error
 * callbacks have empty bodies and take no action.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.model.api.CreateChallengeResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

/**
 * 创建邀约下行数据
 */

public class CreateChallengeDown extends JSONPackHttpDown<CreateChallengeResult> {
    @Override
    public void onSuccess(CreateChallengeResult createChallengeResult) {

    }

    @Override
    public void onError(int result_no, String result_msg) {

    }

}
