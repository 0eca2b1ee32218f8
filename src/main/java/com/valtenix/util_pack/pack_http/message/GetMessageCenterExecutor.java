/*
 * Cached paged request for the message-center summary at /home/api/notice/total. getParams turns
 * the page size and index from getBaseParam into limit and page, adds a fixed status of -1, and
 * sends every value as a string.
 */
package com.valtenix.util_pack.pack_http.message;

import com.valtenix.model.message.MessageCenterItem;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 *  消息中心的获取消息列表请求实体
 *
 */
public class GetMessageCenterExecutor extends EasyHttpCacheExecutor<PageRequestParam, BaseListResult<MessageCenterItem>> {

    public GetMessageCenterExecutor(PageRequestParam param) {
        super(param);
    }

    @Override
    protected Map<String, String> getParams() {
        PageRequestParam param = getBaseParam();
        Map<String, String> map = new HashMap<>();
        // Numbers are sent as strings. For example, page size 20 and index 1 give limit "20" and
        // page "1".
        map.put("limit",""+ param.getPageSize());
        map.put("page",""+ param.getPageIndex());
        //添加剩余参数
        map.put("status", "-1");
        return map;
    }

    @Override
    protected String getUrl() {
        return "/home/api/notice/total";
    }
}
