/*
 * Holds one subject that screens can pass around as a Parcelable. Its two fields are written and
 * read in the order id, then title.
 */
package com.valtenix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A challenge or truth-or-dare subject from the subject library. id 0 means a custom subject.
 */
public class Subject implements Parcelable {
    private int id;
    private String title;

    public Subject() {
    }

    protected Subject(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    public int getId() {
        return id;
    }

    /**
     * Both fields have setters. A custom subject can therefore be built locally with id 0 and a
     * user-typed title, while library subjects keep their server id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
