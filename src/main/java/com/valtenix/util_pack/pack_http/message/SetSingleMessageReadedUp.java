/*
 * Request that marks one message as read, at /home/api/notice/read. The id passed to the
 * constructor is sent under the key notice_id, not id.
 */
package com.valtenix.util_pack.pack_http.message;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class SetSingleMessageReadedUp extends PackHttpUp {
    private int id;

    /**
     * 设置消息已读
     *
     * @param id 消息id
     */
    public SetSingleMessageReadedUp(int id) {
        super();
        this.id = id;
    }

    @Override
    public void addValueToMap() {
        upMap.put("notice_id", id);

    }

    @Override
    public String getUrl() {
        return "/home/api/notice/read";
    }
}
