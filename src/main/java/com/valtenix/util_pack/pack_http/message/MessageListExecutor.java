/*
 * Cached paged request for the messages of one notice type at /home/api/notice/list. getParams
 * combines the page size and index from getBaseParam with the notice_type_id given to the
 * constructor and the status field, and sends all four as strings.
 */
package com.valtenix.util_pack.pack_http.message;

import com.valtenix.model.message.MessageListItem;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 *  消息中心的获取消息列表请求实体
 *
 */
public class MessageListExecutor extends EasyHttpCacheExecutor<PageRequestParam,BaseListResult<MessageListItem>> {

    /**  记录需要加载的消息类型  **/
    private int notice_type_id;
    /**   消息状态  **/
    private int status = -1;

    public MessageListExecutor(PageRequestParam param, int notice_type_id) {
        super(param);
        this.notice_type_id = notice_type_id;
        // status is set to -1 both here and in its initializer and has no setter, so every request
        // sends status "-1".
        status = -1;
    }

    @Override
    protected Map<String, String> getParams() {
        PageRequestParam param = getBaseParam();

        Map<String, String> map = new HashMap<>();
        map.put("limit",""+ param.getPageSize());
        map.put("page",""+ param.getPageIndex());
        //添加剩余参数
        map.put("notice_type_id","" + notice_type_id);
        map.put("status","" + status);
        return map;
    }

    @Override
    protected String getUrl() {
        return "/home/api/notice/list";
    }
}
