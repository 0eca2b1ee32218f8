/*
 * Sends one world chat message: content is the only field, passed to add under "content", and
 * getUrl gives the chat send path.
 */
package com.valtenix.util_pack.pack_http.world_money;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

//*****************************************************************************************************
// 世界消费
//*****************************************************************************************************
public class PackWDMoneyUp extends PackHttpUp {
    public String content = ""; // 聊天内容

    @Override
    public void addValueToMap() {
        add("content",    content);
    }

    @Override
    public String getUrl() {
        return "/home/api/chat/sendmessage";
    }
}
