/*
 * Request that marks all messages of one type as read, at /home/api/notice/readall. The
 * notice_type_id from the constructor is the only value it puts in upMap.
 */
package com.valtenix.util_pack.pack_http.message;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 设置指定类型的消息全部已读的请求
 *
 */
public class SetMessageReadedAllUp extends PackHttpUp {


    private int notice_type_id;
    /**
     *
     * 设置消息已读
     *
     * @param notice_type_id   消息类型id
     */
    public SetMessageReadedAllUp(int notice_type_id) {
        super();
        this.notice_type_id = notice_type_id;
    }

    @Override
    public void addValueToMap() {
        upMap.put("notice_type_id",notice_type_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/notice/readall";
    }
}
