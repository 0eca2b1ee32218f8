/*
 * Holds the data for one conversation row, filled from ToolRongYun and read by the session
 * adapter.
 */
package com.valtenix.activity.main.fragment.fra_session;

import io.rong.imlib.model.Conversation;

public class ItemSession {

    public String         targetId;//对方ID CustomerId
    public Conversation.ConversationType conversationType;
    public String            title;
    public String            userIcon;//头像
    public String            userName;
    public String            content;
    public String            time;
    /**
     * The default is "1", so a new item shows a badge until the count is set to "" or "0".
     */
    public String            un_read_count="1";
    public String            remark;
    public String            type;
    public String            money;
    public boolean           isTop=false;
}
