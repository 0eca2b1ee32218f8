/*
 * Defines a deprecated paged request for coin transaction records. It sends the page size as
 * limit, the page number as page and the constructor's type as type_id to the account log
 * endpoint, and the base executor runs the request.
 */
package com.valtenix.util_pack.pack_http.account;

import com.valtenix.model.CoinTradingRecord;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取金币交易记录列表
 */
@Deprecated
public class CoinTradingRecordListExecutor extends EasyHttpCacheExecutor<PageRequestParam, BaseListResult<CoinTradingRecord>> {

    /**
     * This record filter is sent as type_id; the constructor always overwrites the default 0.
     */
    private int type = 0;

    public CoinTradingRecordListExecutor(PageRequestParam param,int type) {
        super(param);
        this.type = type;
    }

    @Override
    protected Map<String, String> getParams() {
        // The page values come from the param given to the base constructor.
        PageRequestParam pageRequestParam = getBaseParam();
        Map<String, String> params = new HashMap<>();
        params.put("limit", "" + pageRequestParam.getPageSize());
        params.put("page", "" + pageRequestParam.getPageIndex());
        params.put("type_id", "" + type);
        return params;
    }

    @Override
    protected String getUrl() {
        return "/home/api/user/accountlog";
    }
}
