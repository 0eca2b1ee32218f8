/* Stand-in for RongCloud IMLib: the local SQLite store of one user's messages, conversation settings, blacklist and relay cursor. */
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.MediaMessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversations are not stored on their own: a conversation exists while it has messages, and
 * the conversation table only keeps its pin and notification settings. All methods are
 * synchronized, so the store can be used from any thread.
 */
final class MessageStore extends SQLiteOpenHelper {
    private static final String COLUMNS = "id, uid, ctype, target, sender, direction, object_name, content, local_path, "
            + "sent_time, received_time, sent_status, extra";

    MessageStore(Context context, String userId) {
        super(context, "rong_im_" + userId.replaceAll("[^A-Za-z0-9_-]", "_") + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, ctype INTEGER NOT NULL, "
                + "target TEXT NOT NULL, sender TEXT, direction INTEGER, object_name TEXT, content TEXT, local_path TEXT, "
                + "sent_time INTEGER, received_time INTEGER, sent_status INTEGER, unread INTEGER DEFAULT 0, extra TEXT, search TEXT)");
        db.execSQL("CREATE INDEX message_conversation ON message (ctype, target, id)");
        db.execSQL("CREATE INDEX message_uid ON message (uid)");
        db.execSQL("CREATE TABLE conversation (ctype INTEGER NOT NULL, target TEXT NOT NULL, top INTEGER DEFAULT 0, "
                + "notify INTEGER DEFAULT 1, PRIMARY KEY (ctype, target))");
        db.execSQL("CREATE TABLE blacklist (user_id TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE meta (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized void insert(Message message, String contentJson, boolean unread, List<String> searchWords) {
        ContentValues values = new ContentValues();
        values.put("uid", message.getUId());
        values.put("ctype", message.getConversationType().getValue());
        values.put("target", message.getTargetId());
        values.put("sender", message.getSenderUserId());
        values.put("direction", message.getMessageDirection().getValue());
        values.put("object_name", message.getObjectName());
        values.put("content", contentJson);
        if (message.getContent() instanceof MediaMessageContent && ((MediaMessageContent) message.getContent()).getLocalPath() != null) {
            values.put("local_path", ((MediaMessageContent) message.getContent()).getLocalPath().toString());
        }
        values.put("sent_time", message.getSentTime());
        values.put("received_time", message.getReceivedTime());
        values.put("sent_status", message.getSentStatus().getValue());
        values.put("unread", unread ? 1 : 0);
        values.put("extra", message.getExtra());
        if (searchWords != null && !searchWords.isEmpty()) {
            values.put("search", TextUtils.join("\n", searchWords));
        }
        message.setMessageId((int) getWritableDatabase().insert("message", null, values));
    }

    synchronized int findIdByUid(String uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT id FROM message WHERE uid = ?", new String[]{uid});
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    synchronized void updateSent(int id, String uid, Message.SentStatus status, long sentTime) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("sent_status", status.getValue());
        values.put("sent_time", sentTime);
        update(id, values);
    }

    synchronized void updateStatus(int id, Message.SentStatus status) {
        ContentValues values = new ContentValues();
        values.put("sent_status", status.getValue());
        update(id, values);
    }

    synchronized void updateContent(int id, String objectName, String contentJson) {
        ContentValues values = new ContentValues();
        values.put("object_name", objectName);
        values.put("content", contentJson);
        update(id, values);
    }

    /**
     * Sends cut short by the end of the last session are marked failed.
     */
    synchronized void failPendingSends() {
        ContentValues values = new ContentValues();
        values.put("sent_status", Message.SentStatus.FAILED.getValue());
        getWritableDatabase().update("message", values, "sent_status = ?",
                new String[]{String.valueOf(Message.SentStatus.SENDING.getValue())});
    }

    synchronized boolean setExtra(int id, String extra) {
        ContentValues values = new ContentValues();
        values.put("extra", extra);
        return update(id, values) > 0;
    }

    private int update(int id, ContentValues values) {
        return getWritableDatabase().update("message", values, "id = ?", new String[]{String.valueOf(id)});
    }

    synchronized Message get(int id) {
        List<Message> list = query("SELECT " + COLUMNS + " FROM message WHERE id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Up to count messages older than oldestId (all when oldestId <= 0), newest first.
     */
    synchronized List<Message> history(Conversation.ConversationType type, String target, int oldestId, int count) {
        String bound = oldestId > 0 ? oldestId + "" : String.valueOf(Integer.MAX_VALUE);
        return query("SELECT " + COLUMNS + " FROM message WHERE ctype = ? AND target = ? AND id < ? ORDER BY id DESC LIMIT ?",
                new String[]{String.valueOf(type.getValue()), target, bound, String.valueOf(count)});
    }

    /**
     * Messages whose searchable words contain keyword, newest first.
     */
    synchronized List<Message> search(String keyword, int count, long beginTime) {
        return query("SELECT " + COLUMNS + " FROM message WHERE search LIKE ? AND sent_time >= ? ORDER BY sent_time DESC LIMIT ?",
                new String[]{"%" + keyword + "%", String.valueOf(beginTime), String.valueOf(count)});
    }

    synchronized List<Conversation> conversations(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        StringBuilder in = new StringBuilder();
        String[] args = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(types[i].getValue());
        }
        if (types.length == 0) {
            return list;
        }
        Cursor c = getReadableDatabase().rawQuery("SELECT ctype, target, MAX(id), SUM(unread) FROM message WHERE ctype IN ("
                + in + ") GROUP BY ctype, target", args);
        try {
            while (c.moveToNext()) {
                list.add(buildConversation(Conversation.ConversationType.setValue(c.getInt(0)), c.getString(1), c.getInt(2), c.getInt(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The conversation, or null when it has no messages.
     */
    synchronized Conversation conversation(Conversation.ConversationType type, String target) {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(id), SUM(unread) FROM message WHERE ctype = ? AND target = ?",
                new String[]{String.valueOf(type.getValue()), target});
        try {
            if (c.moveToFirst() && !c.isNull(0)) {
                return buildConversation(type, target, c.getInt(0), c.getInt(1));
            }
            return null;
        } finally {
            c.close();
        }
    }

    private Conversation buildConversation(Conversation.ConversationType type, String target, int lastId, int unread) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(type);
        conversation.setTargetId(target);
        conversation.setUnreadMessageCount(unread);
        int[] settings = settings(type, target);
        conversation.setTop(settings[0] == 1);
        Message last = get(lastId);
        if (last != null) {
            conversation.setLatestMessage(last.getContent());
            conversation.setSentTime(last.getSentTime());
        }
        return conversation;
    }

    /**
     * {top, notify} of the conversation; {0, 1} when never set.
     */
    synchronized int[] settings(Conversation.ConversationType type, String target) {
        Cursor c = getReadableDatabase().rawQuery("SELECT top, notify FROM conversation WHERE ctype = ? AND target = ?",
                new String[]{String.valueOf(type.getValue()), target});
        try {
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1)} : new int[]{0, 1};
        } finally {
            c.close();
        }
    }

    synchronized void setSettings(Conversation.ConversationType type, String target, int top, int notify) {
        ContentValues values = new ContentValues();
        values.put("ctype", type.getValue());
        values.put("target", target);
        values.put("top", top);
        values.put("notify", notify);
        getWritableDatabase().insertWithOnConflict("conversation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized void clearUnread(Conversation.ConversationType type, String target) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        getWritableDatabase().update("message", values, "ctype = ? AND target = ? AND unread = 1",
                new String[]{String.valueOf(type.getValue()), target});
    }

    /**
     * Deletes the messages and the settings of the conversation.
     */
    synchronized void removeConversation(Conversation.ConversationType type, String target) {
        String[] args = new String[]{String.valueOf(type.getValue()), target};
        getWritableDatabase().delete("message", "ctype = ? AND target = ?", args);
        getWritableDatabase().delete("conversation", "ctype = ? AND target = ?", args);
    }

    synchronized void setBlacklisted(String userId, boolean blacklisted) {
        if (blacklisted) {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            getWritableDatabase().insertWithOnConflict("blacklist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            getWritableDatabase().delete("blacklist", "user_id = ?", new String[]{userId});
        }
    }

    synchronized boolean isBlacklisted(String userId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM blacklist WHERE user_id = ?", new String[]{userId});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    synchronized String getMeta(String key) {
        Cursor c = getReadableDatabase().rawQuery("SELECT value FROM meta WHERE key = ?", new String[]{key});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    synchronized void setMeta(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict("meta", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rows whose object name has no registered content class are skipped.
     */
    private List<Message> query(String sql, String[] args) {
        List<Message> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                MessageContent content = RongIMClient.decodeContent(c.getString(6), c.getString(7));
                if (content == null) {
                    continue;
                }
                if (content instanceof MediaMessageContent && !c.isNull(8)) {
                    ((MediaMessageContent) content).setLocalPath(Uri.parse(c.getString(8)));
                }
                Message message = new Message();
                message.setMessageId(c.getInt(0));
                message.setUId(c.getString(1));
                message.setConversationType(Conversation.ConversationType.setValue(c.getInt(2)));
                message.setTargetId(c.getString(3));
                message.setSenderUserId(c.getString(4));
                message.setMessageDirection(Message.MessageDirection.setValue(c.getInt(5)));
                message.setObjectName(c.getString(6));
                message.setContent(content);
                message.setSentTime(c.getLong(9));
                message.setReceivedTime(c.getLong(10));
                message.setSentStatus(Message.SentStatus.setValue(c.getInt(11)));
                message.setExtra(c.getString(12));
                list.add(message);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
