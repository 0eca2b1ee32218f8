/* Stand-in for RongCloud Push (io.rong.push.notification.PushNotificationMessage): what a message notification says (who, where, text), carried in the MESSAGE_ARRIVED / MESSAGE_CLICKED broadcasts. */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

public class PushNotificationMessage implements Parcelable {
    private String pushId;
    private RongPushClient.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String senderName;
    private String pushContent;
    private String pushData;
    private String extra;

    public PushNotificationMessage() {
    }

    protected PushNotificationMessage(Parcel in) {
        pushId = in.readString();
        conversationType = RongPushClient.ConversationType.fromName(in.readString());
        targetId = in.readString();
        targetUserName = in.readString();
        senderName = in.readString();
        pushContent = in.readString();
        pushData = in.readString();
        extra = in.readString();
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * The conversation's title: the user's name in a private chat, the group's name otherwise.
     */
    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * The text to show; in groups "sender name:text".
     */
    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    /**
     * The "extra" string of the message content, when it has one.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeString(conversationType == null ? null : conversationType.getName());
        dest.writeString(targetId);
        dest.writeString(targetUserName);
        dest.writeString(senderName);
        dest.writeString(pushContent);
        dest.writeString(pushData);
        dest.writeString(extra);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
