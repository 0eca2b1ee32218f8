package com.valtenix.util_pack.db_pack.db_user_info;

import android.content.ContentValues;

/**
 * One cached user row of the user_info table.
 */
public class ItemUserInfo {
    public String user_id;
    public String user_name;
    public String user_icon;
    public String user_phone;
    public String user_mark;

    public ItemUserInfo() {
    }

    /**
     * Column values for insert or update; id is left to the autoincrement.
     */
    public ContentValues saveTable() {
        ContentValues cv = new ContentValues();
        cv.put(TableUserInfo.user_id, user_id);
        cv.put(TableUserInfo.user_name, user_name);
        cv.put(TableUserInfo.user_icon, user_icon);
        cv.put(TableUserInfo.user_phone, user_phone);
        cv.put(TableUserInfo.user_mark, user_mark);
        return cv;
    }
}
