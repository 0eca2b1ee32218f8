/*
 * A cached request for the inviter's details that carries no parameters: it is built on a fresh
 * BaseRequestParam, getParams returns an empty map, and getUrl supplies the path.
 */
package com.valtenix.util_pack.pack_http.invitation_set_code;

import com.valtenix.model.InvitationHistory;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.BaseRequestParam;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * @des 获取我的邀请人的信息
 */
public class GetMyInviterExecutor extends EasyHttpCacheExecutor<BaseRequestParam, BaseListResult<InvitationHistory>> {

    public GetMyInviterExecutor() {
        super(new BaseRequestParam());
    }

    @Override
    protected Map<String, String> getParams() {
        // A new HashMap is built on each call, so no parameter state is shared between calls.
        return new HashMap<String, String>();
    }

    @Override
    protected String getUrl() {
        return "home/api/invite/getmyinviter";
    }
}
