/*
 * Callback for a tap on one system message, with its index, a parent index and the ItemTalk.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat;

import com.valtenix.activity.chat.bean.ItemTalk;

public interface ListenerHistory {
    /**
     * 点击单个系统消息内容弹开
     *
     * @param index
     */
    public void itemClick(int index,int parentIndex, ItemTalk talk);
}
