/*
 * Stores and reads user records in the SQLite table user_info. It holds the CREATE and DROP
 * statements, the column name constants, and static methods that insert, delete, update, count and
 * query rows. Rows are written from the ContentValues returned by ItemUserInfo.saveTable() and
 * read back by column name into new ItemUserInfo objects. Each method uses a SQLiteDatabase opened
 * by the caller and leaves it open, and CREATETABLE must already have been run.
 */
package com.valtenix.util_pack.db_pack.db_user_info;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TableUserInfo {

    public static final String TableName = "user_info";
    /**
     * Only id is a key, and it autoincrements; user_id has no unique constraint, so the same
     * user_id can be stored in several rows.
     */
    public static String CREATETABLE = "CREATE TABLE " + TableName + " ( " + "id " + "integer primary key autoincrement," + "user_id TEXT,user_name TEXT,user_icon TEXT,user_phone TEXT,user_mark TEXT)";
    public static String DeleteTable = "DROP TABLE IF EXISTS " + TableName ;

    public static final String id = "id";
    public static final String user_id = "user_id";
    public static final String user_name = "user_name";
    public static final String user_icon = "user_icon";
    public static final String user_phone = "user_phone";
    public static final String user_mark = "user_mark";




    /**
     * 保存
     */
    public static void save(ItemUserInfo beanCollect, SQLiteDatabase db) {
        db.insert(TableName, null, beanCollect.saveTable());
    }

    /**
     * Inserts every bean inside one transaction, so the rows are committed together or not at all;
     * an exception is printed and swallowed, so the caller is not told about it.
     */
    public static void saveList(List<ItemUserInfo> beanList, SQLiteDatabase db) {
        try {
            db.beginTransaction(); // 手动设置开始事务
            //批量插入
            for (int i = 0; i < beanList.size(); i++) {
                ItemUserInfo bean = beanList.get(i);
                // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, so that
                // row is skipped while the rest still commit.
                db.insert(TableName, null, bean.saveTable());
            }
            // Must run after the loop, because endTransaction commits only if this was reached;
            // otherwise everything is rolled back.
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); //结束事务
        }
    }

    /**
     * 根据id删除
     */
    public static void delete(String userId, SQLiteDatabase db) {
        // Removes every row sharing this user_id.
        db.delete(TableName, user_id + "=?", new String[]{userId});
    }

    public static void deleteAll(SQLiteDatabase db){
        // An empty where clause adds no WHERE, so every row is removed.
        db.delete(TableName,"",null);
    }

    /**
     * Overwrites each column from saveTable() in every row whose user_id equals the bean's
     * user_id; if no row matches, nothing changes and nothing is inserted.
     */
    public static void update(ItemUserInfo beanCollect, SQLiteDatabase db) {
        ContentValues values = beanCollect.saveTable();
        String userId = beanCollect.user_id;
        db.update(TableName, values, user_id + "=?", new String[]{userId});
    }

    /**
     * Returns a list because user_id is not unique, and an empty list when no row matches; the id
     * column is queried but never copied into the bean.
     */
    public static List<ItemUserInfo> find(String userId, SQLiteDatabase db) {
        List<ItemUserInfo> beanList = new ArrayList<ItemUserInfo>();
        // select ...from .... where user_id=?
        Cursor cursor = db.query(TableName,
                new String[]{id, user_id, user_name, user_icon, user_phone, user_mark}, user_id + "=?",
                new String[]{userId}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ItemUserInfo bean = new ItemUserInfo();

                // A failed column read is printed but still adds the bean, with some of its fields
                // left unset.
                try {
                    bean.user_id = cursor.getString(cursor.getColumnIndex(user_id));
                    bean.user_name = cursor.getString(cursor.getColumnIndex(user_name));
                    bean.user_icon = cursor.getString(cursor.getColumnIndex(user_icon));
                    bean.user_phone = cursor.getString(cursor.getColumnIndex(user_phone));
                    bean.user_mark = cursor.getString(cursor.getColumnIndex(user_mark));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                beanList.add(bean);
            }
        } finally {
            // Closing in finally releases the cursor even when reading throws.
            cursor.close();
        }
        return beanList;
    }

    /**
     * Uses the same row-to-bean mapping as find, with no selection, so it returns every row.
     */
    public static List<ItemUserInfo> findAll(SQLiteDatabase db) {
        List<ItemUserInfo> beanList = new ArrayList<ItemUserInfo>();
        Cursor cursor = db.query(TableName,
                new String[]{id, user_id, user_name, user_icon, user_phone, user_mark}, null,
                null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ItemUserInfo bean = new ItemUserInfo();

                try {
                    bean.user_id = cursor.getString(cursor.getColumnIndex(user_id));
                    bean.user_name = cursor.getString(cursor.getColumnIndex(user_name));
                    bean.user_icon = cursor.getString(cursor.getColumnIndex(user_icon));
                    bean.user_phone = cursor.getString(cursor.getColumnIndex(user_phone));
                    bean.user_mark = cursor.getString(cursor.getColumnIndex(user_mark));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                beanList.add(bean);
            }
        } finally {
            cursor.close();
        }
        return beanList;
    }

    public static int getCount(SQLiteDatabase db) {
        // count(*) always yields exactly one row, so moveToFirst then getInt(0) reads the total,
        // for example 0 for an empty table.
        Cursor cursor = db.rawQuery("select count(*) from " + TableName, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();

        }
    }



}
