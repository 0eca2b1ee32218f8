package com.valtenix.util_pack.event;

/**
 * A chat message (by its id) was acted on, e.g. a truth-or-dare card answered; the chat lists mark
 * that row.
 */
public class WDMsg {

    private int msgId;

    public WDMsg(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgId() {
        return msgId;
    }
}
