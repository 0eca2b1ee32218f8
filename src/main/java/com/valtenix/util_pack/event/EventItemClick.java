/*
 * Bundles an int type, an int position and an ItemTalk bean, all set by the constructor.
 */
package com.valtenix.util_pack.event;

import com.valtenix.activity.chat.bean.ItemTalk;

public class EventItemClick {

    public int type;
    public int pos;
    public ItemTalk bean;

    public EventItemClick(int type1, int pos1, ItemTalk bean1) {
        this.type = type1;
        this.pos = pos1;
        this.bean = bean1;
    }
}
