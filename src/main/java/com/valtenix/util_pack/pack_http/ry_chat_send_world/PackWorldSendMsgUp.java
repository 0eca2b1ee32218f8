/*
 * Request for path "/home/api/chat/add" that carries one field, content, which addValueToMap hands
 * to the base class add method under the same key.
 */
package com.valtenix.util_pack.pack_http.ry_chat_send_world;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackWorldSendMsgUp extends PackHttpUp {

    public String content;

    @Override
    public void addValueToMap() {
        add("content", content);
    }

    @Override
    public String getUrl() {
        return "/home/api/chat/add";
    }
}
