/* Stand-in for RongCloud IMKit (io.rong.imkit.model.UIMessage): a message as shown in the conversation list view. */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Holds only the message, unlike the kit's UIMessage, which also keeps row state such as upload
 * progress and the checked flag.
 */
public class UIMessage {
    public Message mMessage;

    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.mMessage = message;
        return uiMessage;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public int getMessageId() {
        return mMessage.getMessageId();
    }

    public Message.MessageDirection getMessageDirection() {
        return mMessage.getMessageDirection();
    }

    public String getSenderUserId() {
        return mMessage.getSenderUserId();
    }

    public String getTargetId() {
        return mMessage.getTargetId();
    }

    public MessageContent getContent() {
        return mMessage.getContent();
    }

    public long getSentTime() {
        return mMessage.getSentTime();
    }
}
