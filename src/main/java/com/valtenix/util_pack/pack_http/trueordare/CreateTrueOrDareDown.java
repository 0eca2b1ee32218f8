/*
 * Receives the typed result of creating a truth or dare entry through JSONPackHttpDown's generic
 * parsing; both callbacks here take no action.
 */
package com.valtenix.util_pack.pack_http.trueordare;

import com.valtenix.model.api.CreateTrueOrDareResult;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

/**
 * 创建真心话、大冒险下行
 */

public class CreateTrueOrDareDown extends JSONPackHttpDown<CreateTrueOrDareResult> {
    @Override
    public void onSuccess(CreateTrueOrDareResult obj) {

    }

    @Override
    public void onError(int errcode, String errmsg) {

    }
}
