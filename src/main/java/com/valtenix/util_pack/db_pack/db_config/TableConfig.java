/*
 * Keeps key/value entries in the yql_config SQLite table, turning ItemConfig objects into rows and
 * rows back into items. Callers pass in an open SQLiteDatabase and keep ownership of it; no method
 * here closes it. save calls find to look up the key and then chooses between update and insert,
 * while saveList inserts without that check. find and findAll copy the key, value, msg and info
 * columns into new items.
 */
package com.valtenix.util_pack.db_pack.db_config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TableConfig {

    /**
     * The queries and ContentValues use the name constants below, so a column renamed here must
     * also be renamed there.
     */
    public static String CREATETABLE = "CREATE TABLE yql_config ( id integer primary key autoincrement,"
            + "key TEXT,"
            +"value TEXT,"
            +"msg TEXT,"
            + "info TEXT)";

    public  static final String TableName = "yql_config";

    /**
     * 序号 0
     */
    public static final String id = "id";
    /**
     * key 1
     */
    public static final String key = "key";
    /**
     * value 2
     */
    public static final String value = "value";
    /**
     * msg  3
     */
    public static final String msg = "msg";
    /**
     * info 4
     */
    public static final String info = "info";


    public TableConfig(){

    }

    /**
     * ******************************************增*************************************************************
     */

    public void save(SQLiteDatabase db, ItemConfig iT) {
        // If any row already has iT.key, update rewrites every row with that key; only an unknown
        // key leads to an insert.
        List<ItemConfig> list = find(db,iT.key);
        if(list.size()>0){
            update(db, iT);
        }else {
            db.insert(TableName, null, iT.saveTable());
        }


    }

    /**
     * All inserts run in one transaction. If any insert throws, the exception is printed and
     * setTransactionSuccessful is skipped, so endTransaction rolls back the whole batch. Unlike
     * save, there is no key lookup, so an existing key gets a second row.
     */
    public void saveList(SQLiteDatabase db, List<ItemConfig> LL) {
        try {
            db.beginTransaction();
            for (int i = 0; i < LL.size(); i++) {
                ItemConfig iT = LL.get(i);
                db.insert(TableName, null,iT.saveTable());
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
    public void delete(SQLiteDatabase db, String key) {

        db.delete(TableName, TableConfig.key + "=?", new String[] { key });
    }

    public void deleteAll(SQLiteDatabase db) {
        // An empty where clause adds no WHERE to the statement, so every row is removed.
        db.delete(TableName, "", null);
    }

    /**
     * *****************************************改***********************************************************
     */

    public void update(SQLiteDatabase db, ItemConfig iT) {

        db.update(TableName, iT.saveTable(), TableConfig.key + "=?",
                new String[] { iT.key });
    }

    /**
     * *******************************************查********************************************************
     */

    public List<ItemConfig> find(SQLiteDatabase db, String k) {
        List<ItemConfig> LL = new ArrayList<ItemConfig>();
        ItemConfig iT = null;
        // The id column is queried but never copied into the item.
        Cursor cursor = db.query(TableName, new String[] {
                id,
                key,
                value,
                msg,
                info}, key + "=?",
                new String[] { k }, null, null, null);
        // One try wraps the whole loop, so an exception on any row stops the read and returns only
        // the items built before it. The cursor is closed either way.
        try {
            while (cursor.moveToNext()) {

                iT = new ItemConfig();
                iT.key = cursor.getString(cursor.getColumnIndex(TableConfig.key));
                iT.value = cursor.getString(cursor.getColumnIndex(TableConfig.value));
                iT.msg = cursor.getString(cursor.getColumnIndex(TableConfig.msg));
                iT.info = cursor.getString(cursor.getColumnIndex(TableConfig.info));
                LL.add(iT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return LL;

    }

    public List<ItemConfig> findAll(SQLiteDatabase db) {

        List<ItemConfig> LL = new ArrayList<ItemConfig>();
        ItemConfig iT = null;
        Cursor cursor = db.query(TableName, new String[]{
                id,
                key,
                value,
                msg,
                info}, null, null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                iT = new ItemConfig();
                // Here the catch is per row, so a failing column read still adds the partly filled
                // item and the loop goes on.
                try {
                    iT.key = cursor.getString(cursor.getColumnIndex(TableConfig.key));
                    iT.value = cursor.getString(cursor.getColumnIndex(TableConfig.value));
                    iT.msg = cursor.getString(cursor.getColumnIndex(TableConfig.msg));
                    iT.info = cursor.getString(cursor.getColumnIndex(TableConfig.info));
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

}
