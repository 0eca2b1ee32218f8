/*
 * Manages the yql_talk message table for ItemPrivateChat rows, and every method is static.
 * addColumns, save, delete, deleteAll and update close the SQLiteDatabase they are given before
 * returning, so each of those calls needs a fresh handle. saveList and the read methods leave the
 * handle open. find returns messages by sender, findAll returns everything, and findAll with a
 * user id returns messages that user sent or received. update matches on msgOnYouMiId, and delete
 * removes the messages between two users in both directions.
 */
package com.valtenix.util_pack.db_pack.db_talk_info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TableTalk {

    /**
     * contentType and conType are declared TEXT and isRead is declared Boolean, while
     * ItemPrivateChat writes ints to all three. The read methods use getInt to turn them back into
     * numbers.
     */
    public static String CREATETABLE = "CREATE TABLE yql_talk ( id integer primary key autoincrement,"
            + "sendid TEXT," //发送方id
            + "sendName TEXT," //发送方名字
            + "sendIcon TEXT," //发送方头像
            + "recId TEXT," //接收方id
            + "recName TEXT," //接收方名字
            + "recIcon TEXT," //接收方头像
            + "content TEXT," //内容
            + "contentType TEXT," //内容类型 txt1||img2 || voice3
            + "msgTime integer," //消息的时间
            + "isRead Boolean," //已读一已读  0未读
            + "msgOnYouMiId TEXT," //有谜id
            + "voiceTime integer," //语音时长
            + "locFile TEXT," //本地文件位置
            + "conType TEXT)"; //连接类型

    public static final String TableName = "yql_talk";

    /**
     * 序号 0
     */
    public static final String id = "id";
    /**
     * 发送方ID 1
     */
    public static final String sendid = "sendid";
    /**
     * 发送方名称 2
     */
    public static final String sendName = "sendName";
    /**
     * 发送人头像 3
     */
    public static final String sendIcon = "sendIcon";
    /**
     * 接收方ID 4
     */
    public static final String recId = "recId";
    /**
     * 接受方名称 5
     */
    public static final String recName = "recName";
    /**
     * 接收人头像 6
     */
    public static final String recIcon = "recIcon";
    /**
     * 消息内容 7
     */
    public static final String content = "content";
    /**
     * 消息内容类型   txt1||img2 || voice3 8
     */
    public static final String contentType = "contentType";
    /**
     * 消息时间 9
     */
    public static final String msgTime = "msgTime";
    /**
     * 消息是否已读 ,默认是已读    1已读  0未读10
     */
    public static final String isRead = "isRead";
    /**
     * 有谜id 11
     */
    public static final String msgOnYouMiId = "msgOnYouMiId";
    /**
     * 语音时长
     */
    public static final String voiceTime = "voiceTime";
    /**
     * 文件在本地的位置
     */
    public static final String locFile = "locFile";
    /**
     * 连接类型 14
     */
    public static final String conType = "conType";


    public TableTalk() {
    }


    /**
     * The column name is concatenated into the statement as given and is always added as TEXT. The
     * handle is closed afterwards, so later calls need a new one.
     */
    public static void addColumns(SQLiteDatabase db, String column) {
        db.execSQL("ALTER TABLE " + TableName + " ADD " + column + " TEXT;");
        db.close();
    }


    /**
     * ******************************************增*************************************************************
     */

    public static void save(SQLiteDatabase db, ItemPrivateChat iT) {

        // This is a plain insert with no check for a duplicate msgOnYouMiId. Unlike saveList, it
        // closes the handle right after.
        db.insert(TableName, null, iT.saveTable());
        db.close();
    }

    /**
     * All items are inserted in one transaction and the handle stays open. If any insert throws,
     * the exception is printed, the success flag is never set, and endTransaction rolls back the
     * whole batch.
     */
    public static void saveList(SQLiteDatabase db, List<ItemPrivateChat> LL) {
        try {
            db.beginTransaction();
            for (int i = 0; i < LL.size(); i++) {
                ItemPrivateChat iT = LL.get(i);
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
    public static void delete(SQLiteDatabase db, String fuserid, String ftouserid) {
        // The first pass removes messages sent by fuserid to ftouserid. For example, with fuserid
        // "7" and ftouserid "9", it deletes rows with sendid 7 and recId 9.
        db.execSQL("delete from " + TableName + " where sendid=? and recId=?", new Object[]{fuserid, ftouserid});
        // With the same argument order, this matches recId = fuserid and sendid = ftouserid, which
        // in the example is rows sent by 9 to 7. Together the two passes clear the conversation in
        // both directions.
        db.execSQL("delete from " + TableName + " where recId=? and sendid=?", new Object[]{fuserid, ftouserid});
        db.close();
    }

    public static void deleteAll(SQLiteDatabase db) {
        // An empty clause adds no WHERE, so the whole table is emptied before the handle is
        // closed.
        db.delete(TableName, "", null);
        db.close();
    }

    /**
     * *****************************************改***********************************************************
     */

    public static void update(SQLiteDatabase db, ItemPrivateChat iT) {

        // The row is found by its message id, so iT.msgOnYouMiId must be set. Every column,
        // including the read state, is overwritten with iT's values. Errors are printed, and the
        // handle is closed in every case.
        try {
            db.update(TableName, iT.saveTable(), TableTalk.msgOnYouMiId + "=?",
                    new String[]{iT.msgOnYouMiId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * *******************************************查********************************************************
     */

    public static List<ItemPrivateChat> find(SQLiteDatabase db, String uid) {
        List<ItemPrivateChat> LL = new ArrayList<ItemPrivateChat>();
        ItemPrivateChat iT = null;
        // Only sendid is matched, so messages the user received are not returned; findAll(db, int)
        // covers both sides.
        Cursor cursor = db.query(TableName, new String[]{
                        id,
                        sendid,
                        sendName,
                        sendIcon,
                        recId,
                        recName,
                        recIcon,
                        content,
                        contentType,
                        msgTime,
                        isRead,
                        msgOnYouMiId,
                        voiceTime,
                        locFile,
                        conType
                }, sendid + "=?",
                new String[]{uid}, null, null, null);
        try {
            while (cursor.moveToNext()) {

                iT = new ItemPrivateChat();
                // Each row's column reads are caught separately. A row that fails partway is still
                // added with its remaining fields at their defaults, and reading continues.
                try {
                    iT.sendid = cursor.getString(cursor.getColumnIndex(TableTalk.sendid));
                    iT.sendName = cursor.getString(cursor.getColumnIndex(TableTalk.sendName));
                    iT.sendIcon = cursor.getString(cursor.getColumnIndex(TableTalk.sendIcon));
                    iT.recId = cursor.getString(cursor.getColumnIndex(TableTalk.recId));
                    iT.recName = cursor.getString(cursor.getColumnIndex(TableTalk.recName));
                    iT.recIcon = cursor.getString(cursor.getColumnIndex(TableTalk.recIcon));
                    iT.content = cursor.getString(cursor.getColumnIndex(TableTalk.content));
                    // getInt and getLong convert the stored values to numbers. The id column
                    // selected above is never copied into the item.
                    iT.contentType = cursor.getInt(cursor.getColumnIndex(TableTalk.contentType));
                    iT.msgTime = cursor.getLong(cursor.getColumnIndex(TableTalk.msgTime));
                    iT.isRead = cursor.getInt(cursor.getColumnIndex(TableTalk.isRead));
                    iT.msgOnYouMiId = cursor.getString(cursor.getColumnIndex(TableTalk.msgOnYouMiId));
                    iT.voiceTime = cursor.getInt(cursor.getColumnIndex(TableTalk.voiceTime));
                    iT.locFile = cursor.getString(cursor.getColumnIndex(TableTalk.locFile));
                    iT.conType = cursor.getInt(cursor.getColumnIndex(TableTalk.conType));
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

    public static List<ItemPrivateChat> findAll(SQLiteDatabase db) {

        List<ItemPrivateChat> LL = new ArrayList<ItemPrivateChat>();
        ItemPrivateChat iT = null;
        Cursor cursor = db.query(TableName, new String[]{
                        id,
                        sendid,
                        sendName,
                        sendIcon,
                        recId,
                        recName,
                        recIcon,
                        content,
                        contentType,
                        msgTime,
                        isRead,
                        msgOnYouMiId,
                        voiceTime,
                        locFile,
                        conType
                }, null, null, null, null, null);
        // There is no filter or ORDER BY, so every message comes back in the order SQLite returns
        // it. The row-copy code repeats that of find, so any column change must be made in all
        // three read methods.
        try {
            while (cursor.moveToNext()) {
                iT = new ItemPrivateChat();
                try {
                    iT.sendid = cursor.getString(cursor.getColumnIndex(TableTalk.sendid));
                    iT.sendName = cursor.getString(cursor.getColumnIndex(TableTalk.sendName));
                    iT.sendIcon = cursor.getString(cursor.getColumnIndex(TableTalk.sendIcon));
                    iT.recId = cursor.getString(cursor.getColumnIndex(TableTalk.recId));
                    iT.recName = cursor.getString(cursor.getColumnIndex(TableTalk.recName));
                    iT.recIcon = cursor.getString(cursor.getColumnIndex(TableTalk.recIcon));
                    iT.content = cursor.getString(cursor.getColumnIndex(TableTalk.content));
                    iT.contentType = cursor.getInt(cursor.getColumnIndex(TableTalk.contentType));
                    iT.msgTime = cursor.getLong(cursor.getColumnIndex(TableTalk.msgTime));
                    iT.isRead = cursor.getInt(cursor.getColumnIndex(TableTalk.isRead));
                    iT.msgOnYouMiId = cursor.getString(cursor.getColumnIndex(TableTalk.msgOnYouMiId));
                    iT.voiceTime = cursor.getInt(cursor.getColumnIndex(TableTalk.voiceTime));
                    iT.locFile = cursor.getString(cursor.getColumnIndex(TableTalk.locFile));
                    iT.conType = cursor.getInt(cursor.getColumnIndex(TableTalk.conType));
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

    public static List<ItemPrivateChat> findAll(SQLiteDatabase db,int uid) {

        List<ItemPrivateChat> LL = new ArrayList<ItemPrivateChat>();
        ItemPrivateChat iT = null;
        // The int id is converted to text (42 becomes "42") for comparison with the TEXT sendid
        // and recId columns. The OR returns every message in which the user is either the sender
        // or the receiver.
        Cursor cursor = db.query(TableName, new String[]{
                        id,
                        sendid,
                        sendName,
                        sendIcon,
                        recId,
                        recName,
                        recIcon,
                        content,
                        contentType,
                        msgTime,
                        isRead,
                        msgOnYouMiId,
                        voiceTime,
                        locFile,
                        conType
                }, sendid + "=? or " + recId + "=?", new String[]{uid+"", uid+""}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                iT = new ItemPrivateChat();
                try {
                    iT.sendid = cursor.getString(cursor.getColumnIndex(TableTalk.sendid));
                    iT.sendName = cursor.getString(cursor.getColumnIndex(TableTalk.sendName));
                    iT.sendIcon = cursor.getString(cursor.getColumnIndex(TableTalk.sendIcon));
                    iT.recId = cursor.getString(cursor.getColumnIndex(TableTalk.recId));
                    iT.recName = cursor.getString(cursor.getColumnIndex(TableTalk.recName));
                    iT.recIcon = cursor.getString(cursor.getColumnIndex(TableTalk.recIcon));
                    iT.content = cursor.getString(cursor.getColumnIndex(TableTalk.content));
                    iT.contentType = cursor.getInt(cursor.getColumnIndex(TableTalk.contentType));
                    iT.msgTime = cursor.getLong(cursor.getColumnIndex(TableTalk.msgTime));
                    iT.isRead = cursor.getInt(cursor.getColumnIndex(TableTalk.isRead));
                    iT.msgOnYouMiId = cursor.getString(cursor.getColumnIndex(TableTalk.msgOnYouMiId));
                    iT.voiceTime = cursor.getInt(cursor.getColumnIndex(TableTalk.voiceTime));
                    iT.locFile = cursor.getString(cursor.getColumnIndex(TableTalk.locFile));
                    iT.conType = cursor.getInt(cursor.getColumnIndex(TableTalk.conType));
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
