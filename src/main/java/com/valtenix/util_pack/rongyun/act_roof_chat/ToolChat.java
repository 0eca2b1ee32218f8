/*
 * Holds, as one shared instance, the state of the chat screen that is open: target id,
 * conversation type, a chat room flag and the group creator id. PreserterChatNew stores the
 * creator after loading group details. AdapterProvider reads isGroup and IAmCreate to decide on
 * creator badges.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat;

import io.rong.imlib.model.Conversation;

/**
 * 记录当前聊天内页的状态
 */

public class ToolChat {
    /**
     * Created on the first getInstance call and kept in a static field, so values carry over from
     * one chat to the next until they are set again.
     */
    private static ToolChat instance;
    /**
     * 当前chat 的ID
     */
    private String targetId = "";
    /**
     * 来判断是群聊还是单聊
     */
    private Conversation.ConversationType chatType = Conversation.ConversationType.PRIVATE;
    /**
     * 是否在聊天室中
     */
    private boolean isInWorld = false;

    public static ToolChat getInstance() {
        if (instance == null) {
            instance = new ToolChat();
        }
        return instance;
    }

    private ToolChat() {


    }

    public void setChatTagId(String targetId) {
        this.targetId = targetId;
    }

    public String getTagId() {
        return targetId;
    }

    /**
     * 设置当前聊天类型
     *
     * @param chatType
     */
    public void setCutChatType(Conversation.ConversationType chatType) {
        this.chatType = chatType;
    }

    /**
     * 获取当前聊天类型
     *
     * @return
     */
    public Conversation.ConversationType getChatType() {
        return chatType;
    }

    /**
     * 判断当前是否是群聊 act
     *
     * @return
     */
    public boolean isGroup() {
        if (chatType == Conversation.ConversationType.GROUP) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前是否是聊天室
     *
     * @return
     */
    public boolean isWorld() {
        if (chatType == Conversation.ConversationType.CHATROOM) {
            return true;
        }
        return false;
    }

    /**
     * A separate flag from chatType; setting CHATROOM as the type does not change it.
     */
    public boolean isInChatWorld() {
        return isInWorld;
    }

    public void setIsInWoldChat(boolean isWorld) {
        this.isInWorld = isWorld;
    }

    /**
     * 判断是否是当前群的创建者
     *
     * @return
     */
    public boolean IAmCreate(String creator) {
        // Compares the given id with the stored creator id, not with the logged-in user. creator
        // must be non-null, and before any setGroupCreate only an empty id matches.
        if (creator.equals(customer_id)) {
            return true;
        }
        return false;
    }

    public String customer_id = ""; //当前群创建者的ID

    /**
     * 创建者人
     *
     * @param uid
     */
    public void setGroupCreate(String uid) {
        customer_id = uid;
    }

    public String getGroupCreate() {
        return customer_id;
    }

}
