/*
 * Adds nothing to EasyHttp's ApiResult; it gives a concrete class for building Result<T> types
 * when parsing.
 */
package com.valtenix.util_pack.pack_http.httpbase;

import com.zhouyou.http.model.ApiResult;

public class Result<T> extends ApiResult<T> {
}
