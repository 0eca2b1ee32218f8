/*
 * Manages the yql_music table of ItemMusic rows: single and batched insert, delete and update by
 * music_name, reads by name or in full, and a row count. music_name serves as the lookup key
 * throughout, but the schema does not make it unique, so delete, update and find act on every row
 * that shares a name. findAll also prunes the table: rows whose music_location_url no longer names
 * an existing file are left out of the result and then deleted through delete. The database handle
 * comes from the caller and is not closed here.
 */
package com.valtenix.util_pack.db_pack.db_music;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TableMusic {
    public static String DeleteTable = "DROP TABLE IF EXISTS yql_music";
    /**
     * Every column, including size and weight, is TEXT, to match the String fields of ItemMusic.
     */
    public static String CREATETABLE = "CREATE TABLE yql_music ( id integer primary key autoincrement,"
            + "music_name TEXT,"
            +"music_size TEXT,"
            +"music_up_user_name TEXT,"
            +"music_up_user_icon TEXT,"
            + "music_net_url TEXT,"
            +"music_location_url TEXT,"
            +"music_weight TEXT,"
            +"music_info TEXT,"
            +"music_msg TEXT)";

    public static final String TableName = "yql_music";

    /**
     * 序号 0
     */
    public static final String id = "id";
    /**
     * 1
     * 歌曲
     */
    public static final String music_name = "music_name";
    /**
     * 歌曲时长
     */
    public static final String music_size = "music_size";
    /**
     * 歌曲上传者  3
     */
    public static final String music_up_user_name = "music_up_user_name";
    /**
     * 头像 4
     */
    public static final String music_up_user_icon = "music_up_user_icon";
    /**
     * 歌曲地址
     */
    public static final String music_net_url = "music_net_url";
    /**
     * 本地地址
     */
    public static final String music_location_url = "music_location_url";
    /**
     * 权重
     */
    public static final String music_weight = "music_weight";
    /**
     * 歌曲描述
     */
    public static final String music_info = "music_info";
    /**
     * 随机数 9
     */
    public static final String music_msg = "music_msg";

    public TableMusic() {

    }


    /**
     * ******************************************增*************************************************************
     */

    public void save(ItemMusic iT, SQLiteDatabase db) {
        // This is a plain insert with no name lookup, so saving an existing name adds another row
        // instead of replacing it.
        db.insert(TableName, null, iT.saveTable());
    }

    /**
     * The whole list goes in one transaction. Any exception is printed, setTransactionSuccessful
     * is never reached, and endTransaction rolls back the inserts made so far.
     */
    public void saveList(List<ItemMusic> LL, SQLiteDatabase db) {
        try {
            db.beginTransaction();
            for (int i = 0; i < LL.size(); i++) {
                ItemMusic iT = LL.get(i);
                db.insert(TableName, null, iT.saveTable());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * ************************************删**************************************************************
     */
    public void delete(String musicName, SQLiteDatabase db) {
        // musicName is matched against music_name, and all rows with that name are removed.
        db.delete(TableName, music_name + "=?", new String[]{musicName});
    }

    public void deleteAll(SQLiteDatabase db) {
        // An empty where clause means no WHERE, so every row is deleted.
        db.delete(TableName, "", null);
    }

    /**
     * *****************************************改***********************************************************
     */

    public void update(ItemMusic iT, SQLiteDatabase db) {
        // Rows are matched on iT.music_name, which is also the value being written. Changing an
        // item's name and then calling this searches for the new name, not the old one.
        db.update(TableName, iT.saveTable(), TableMusic.music_name + "=?",
                new String[]{iT.music_name});
    }

    /**
     * *******************************************查********************************************************
     */

    public List<ItemMusic> find(String musicName, SQLiteDatabase db) {
        List<ItemMusic> LL = new ArrayList<ItemMusic>();
        ItemMusic iT = null;
        Cursor cursor = db.query(TableName, new String[]{
                        id,
                        music_name,
                        music_size,
                        music_up_user_name,
                        music_up_user_icon,
                        music_net_url,
                        music_location_url,
                        music_weight,
                        music_info,
                        music_msg
                }, music_name + "=?",
                new String[]{musicName}, null, null, null);
        // Column reads are caught per row. A row that fails partway is still added, with the
        // fields read so far and the rest left at their defaults.
        try {
            while (cursor.moveToNext()) {
                iT = new ItemMusic();
                try {
                    iT.music_name = cursor.getString(cursor.getColumnIndex(TableMusic.music_name));
                    iT.music_size = cursor.getString(cursor.getColumnIndex(TableMusic.music_size));
                    iT.music_up_user_name = cursor.getString(cursor.getColumnIndex(TableMusic.music_up_user_name));
                    iT.music_up_user_icon = cursor.getString(cursor.getColumnIndex(TableMusic.music_up_user_icon));
                    iT.music_net_url = cursor.getString(cursor.getColumnIndex(TableMusic.music_net_url));
                    iT.music_location_url = cursor.getString(cursor.getColumnIndex(TableMusic.music_location_url));
                    iT.music_weight = cursor.getString(cursor.getColumnIndex(TableMusic.music_weight));
                    iT.music_info = cursor.getString(cursor.getColumnIndex(TableMusic.music_info));
                    iT.music_msg = cursor.getString(cursor.getColumnIndex(TableMusic.music_msg));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                LL.add(iT);
            }
        } finally {
            cursor.close();
        }
        return LL;

    }

    public List<ItemMusic> findAll(SQLiteDatabase db) {

        List<ItemMusic> LL = new ArrayList<ItemMusic>();
        ItemMusic iT = null;
        // This collects rows whose local file is missing. They are deleted only after the cursor
        // has been closed.
        List<ItemMusic>  overTime_ll= new ArrayList<>();
        Cursor cursor = db.query(TableName, new String[]{
                        id,
                        music_name,
                        music_size,
                        music_up_user_name,
                        music_up_user_icon,
                        music_net_url,
                        music_location_url,
                        music_weight,
                        music_info,
                        music_msg
                }, null, null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                iT = new ItemMusic();
                try {
                    iT.music_name = cursor.getString(cursor.getColumnIndex(TableMusic.music_name));
                    iT.music_size = cursor.getString(cursor.getColumnIndex(TableMusic.music_size));
                    iT.music_up_user_name = cursor.getString(cursor.getColumnIndex(TableMusic.music_up_user_name));
                    iT.music_up_user_icon = cursor.getString(cursor.getColumnIndex(TableMusic.music_up_user_icon));
                    iT.music_net_url = cursor.getString(cursor.getColumnIndex(TableMusic.music_net_url));
                    iT.music_location_url = cursor.getString(cursor.getColumnIndex(TableMusic.music_location_url));
                    iT.music_weight = cursor.getString(cursor.getColumnIndex(TableMusic.music_weight));
                    iT.music_info = cursor.getString(cursor.getColumnIndex(TableMusic.music_info));
                    iT.music_msg = cursor.getString(cursor.getColumnIndex(TableMusic.music_msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // entries whose local file is gone are removed from the table below
                File localFile = new File(iT.music_location_url);
                // For example, a row with music_location_url "/sdcard/a.mp3" is returned only if
                // that file exists at this moment; otherwise it goes into overTime_ll and is
                // removed below.
                if (localFile.exists()) {
                    LL.add(iT);
                } else {
                    overTime_ll.add(iT);
                }
            }
        } finally {
            cursor.close();
        }
        // Each missing entry is deleted by name, which removes every row with that name. A failure
        // stops the remaining deletes, but the list already built is still returned.
        try {
            for (int i = 0; i < overTime_ll.size(); i++) {
                delete(overTime_ll.get(i).music_name, db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return LL;

    }
    /**
     * 统计数量
     */
    public int getCount(SQLiteDatabase db) {

        // count(*) always yields exactly one row, even for an empty table (value 0), so
        // moveToFirst and getInt(0) always have a row to read.
        final String countSql = "select count(*) from yql_music";

        Cursor cursor = db.rawQuery(countSql, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
