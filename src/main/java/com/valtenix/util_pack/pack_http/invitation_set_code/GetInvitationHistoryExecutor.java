/*
 * Builds a paged, cached list request. getParams turns the page index and page size from the base
 * param, plus the status given to the constructor, into string parameters, and getUrl supplies the
 * relative path.
 */
package com.valtenix.util_pack.pack_http.invitation_set_code;

import com.valtenix.model.InvitationHistory;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 * @des 邀请记录列表
 */
@Deprecated
public class GetInvitationHistoryExecutor extends EasyHttpCacheExecutor<PageRequestParam, BaseListResult<InvitationHistory>> {

    private final int status;

    public GetInvitationHistoryExecutor(PageRequestParam base, int status) {
        super(base);
        this.status = status;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Each number is sent as its decimal text, so page index 2 with page size 20 gives page
        // "2" and limit "20".
        params.put("page", "" + this.getBaseParam().getPageIndex());
        params.put("limit", "" + this.getBaseParam().getPageSize());
        params.put("status", "" + status);
        // This value is fixed at "0" whatever status the constructor received.
        params.put("invite_type_id", "0");

        return params;
    }

    @Override
    protected String getUrl() {
        return "home/api/invite/list";
    }


}
