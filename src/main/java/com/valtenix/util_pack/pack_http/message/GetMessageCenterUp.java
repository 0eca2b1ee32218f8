/*
 * Builds the message-center summary request to /home/api/notice/total. It puts status -1 and the
 * limit and page from the constructor directly into upMap, without going through add.
 */
package com.valtenix.util_pack.pack_http.message;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 消息中心的获取消息列表请求实体
 *
 */
public class GetMessageCenterUp extends PackHttpUp {

    /**
     * The defaults of 20 and 1 are always replaced, because the only constructor assigns both
     * fields.
     */
    private int limit = 20;
    private int page = 1;

    /**
     * @param limit  返回消息条数
     * @param page    页码
     */
    public GetMessageCenterUp(int limit, int page) {
        this.limit = limit;
        this.page = page;
    }

    @Override
    public void addValueToMap() {
        //添加剩余参数
        upMap.put("status","-1");
        upMap.put("limit", limit);
        upMap.put("page", page);
    }

    @Override
    public String getUrl() {
        return "/home/api/notice/total";
    }
}
