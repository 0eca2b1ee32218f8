/*
 * Response type for answering a base-price invitation, typed to ApplyOfferChallengeResult. Its
 * success and error callbacks have empty bodies and take no action.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.model.api.ApplyOfferChallengeResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

/**
 * 用户响应底价邀请
 */

public class ApplyOfferSimpleChallengeDown extends JSONPackHttpDown<ApplyOfferChallengeResult> {
    @Override
    public void onSuccess(ApplyOfferChallengeResult apiEntity) {

    }

    @Override
    public void onError(int result_no, String result_msg) {

    }

}
