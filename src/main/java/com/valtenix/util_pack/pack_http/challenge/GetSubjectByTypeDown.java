/*
 * Response type for the question bank request, typed to GetSubjectResult. Its success and error
 * callbacks have empty bodies and take no action.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.model.api.GetSubjectResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

/**
 * 请求题库下行请求
 */

public class GetSubjectByTypeDown extends JSONPackHttpDown<GetSubjectResult> {


    @Override
    public void onSuccess(GetSubjectResult getSubjectResult) {

    }

    @Override
    public void onError(int result_no, String result_msg) {

    }

}
