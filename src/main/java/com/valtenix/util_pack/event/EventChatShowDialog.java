/*
 * Carries one message string, passed through its only constructor.
 */
package com.valtenix.util_pack.event;

public class EventChatShowDialog {
    public String msg;
    public EventChatShowDialog(String msgStr) {
        this.msg = msgStr;
    }
}
