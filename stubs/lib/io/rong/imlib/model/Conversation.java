/* Stand-in for RongCloud IMLib (io.rong.imlib.model.Conversation): one conversation of the local store with its latest message, unread count and pin state. */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * Only these four types exist in this stub, while IMLib also defines others such as
         * DISCUSSION and CUSTOMER_SERVICE, so setValue turns any code other than 1, 3, 4 or 6 into
         * PRIVATE here.
         */
        PRIVATE(1, "private"), GROUP(3, "group"), CHATROOM(4, "chatroom"), SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Lower-case name, also used in the relay protocol and in conversation URIs.
         */
        public String getName() {
            return name;
        }

        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }

        /**
         * The type with this name (case-insensitive), or null.
         */
        public static ConversationType fromName(String name) {
            for (ConversationType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConversationNotificationStatus setValue(int value) {
            return value == 0 ? DO_NOT_DISTURB : NOTIFY;
        }
    }

    /**
     * IMLib's Conversation is Parcelable and holds more state, such as its notification status;
     * this stub is a plain class that stores only these six fields.
     */
    private ConversationType conversationType;
    private String targetId;
    private boolean isTop;
    private int unreadMessageCount;
    private MessageContent latestMessage;
    private long sentTime;

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    @Override
    public String toString() {
        return "Conversation{" + conversationType + ":" + targetId + ", unread=" + unreadMessageCount + ", top=" + isTop + "}";
    }
}
