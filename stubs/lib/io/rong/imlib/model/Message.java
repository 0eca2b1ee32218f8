/* Stand-in for RongCloud IMLib (io.rong.imlib.model.Message): one message of a conversation, as stored locally and carried by the relay. */
package io.rong.imlib.model;

/**
 * IMLib's Message implements Parcelable, but this stub does not, so it cannot be put into an
 * Intent or Bundle as a Parcelable.
 */
public class Message {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MessageDirection setValue(int value) {
            return value == 1 ? SEND : RECEIVE;
        }
    }

    public enum SentStatus {
        /**
         * IMLib also has statuses such as READ and DESTROYED, which this stub lacks, so setValue
         * turns their codes, like any other unknown code, into SENT.
         */
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SentStatus setValue(int value) {
            for (SentStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return SENT;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    /** Local id; 0 or less for a message that is not stored. */
    private int messageId;
    private String uId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private String senderUserId;
    private SentStatus sentStatus = SentStatus.SENDING;
    private long sentTime;
    private long receivedTime;
    private String objectName;
    private MessageContent content;
    private String extra;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Server id of the message; null until the relay accepted it.
     */
    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    /**
     * Local-only string the app keeps with the message (e.g. whether a card was handled).
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
