/*
 * Holds one row of the message center and can be written whole into a Parcel, newest-message
 * preview included. The outer Parcel constructor and writeToParcel handle id, title and num
 * directly and pass last to the nested Last class through writeParcelable and readParcelable. Last
 * must therefore stay Parcelable with its own CREATOR. No field has a setter.
 */
package com.valtenix.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One message-center category (id is a MessageCategory value) with its unread count and the
 * newest message, which is null when the category is empty.
 */
public class MessageCenterItem implements MultiItemEntity, Parcelable {
    private int id;
    private String title;
    private int num;
    private Last last;

    /**
     * Preview of the newest message of a category.
     */
    public static class Last implements Parcelable {
        /**
         * Content and time stay text as received. The Parcel keeps them in the order content, then
         * ctime.
         */
        private String content;
        private String ctime;

        public Last() {
        }

        protected Last(Parcel in) {
            content = in.readString();
            ctime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(ctime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Last> CREATOR = new Creator<Last>() {
            @Override
            public Last createFromParcel(Parcel in) {
                return new Last(in);
            }

            @Override
            public Last[] newArray(int size) {
                return new Last[size];
            }
        };

        public String getContent() {
            return content;
        }

        public String getCtime() {
            return ctime;
        }
    }

    public MessageCenterItem() {
    }

    /**
     * Order is id, title, num, last, matching writeToParcel.
     */
    protected MessageCenterItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        num = in.readInt();
        // readParcelable needs Last's class loader to find the class named in the Parcel. A null
        // last written by writeParcelable comes back as null, so an empty category still has a
        // null preview after parcelling.
        last = in.readParcelable(Last.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(num);
        // The flags pass through to Last, whose writeToParcel does not use them.
        dest.writeParcelable(last, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageCenterItem> CREATOR = new Creator<MessageCenterItem>() {
        @Override
        public MessageCenterItem createFromParcel(Parcel in) {
            return new MessageCenterItem(in);
        }

        @Override
        public MessageCenterItem[] newArray(int size) {
            return new MessageCenterItem[size];
        }
    };

    /**
     * All categories share view type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public Last getLast() {
        return last;
    }
}
