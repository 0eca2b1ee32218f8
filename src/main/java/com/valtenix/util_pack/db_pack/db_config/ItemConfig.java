package com.valtenix.util_pack.db_pack.db_config;

import android.content.ContentValues;

/**
 * One yql_config row: a value stored under a key, with optional msg and info text.
 */
public class ItemConfig {
    public String key;
    public String value;
    public String msg;
    public String info;

    public ItemConfig() {
    }

    /**
     * Column values for insert or update; id is left to the autoincrement.
     */
    public ContentValues saveTable() {
        ContentValues cv = new ContentValues();
        cv.put(TableConfig.key, key);
        cv.put(TableConfig.value, value);
        cv.put(TableConfig.msg, msg);
        cv.put(TableConfig.info, info);
        return cv;
    }
}
