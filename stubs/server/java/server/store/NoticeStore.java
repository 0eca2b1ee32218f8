package server.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message centre's notices (notice/*): what the backend tells an account, filed under a
 * category (1 system … 7 party, config "notice_categories") with the action code the app routes
 * by (MessageListItem action_type_id), read or unread. Areas of the server send them with send;
 * a test may send one as staff would. Every method takes the store's lock.
 */
public final class NoticeStore {

    public static final class Notice {
        public int id;
        public int userId;
        public int category;
        public int actionTypeId;
        public String content = "";
        /** The account the notice is about (friend_id), 0 for none. */
        public int fromId;
        public int otherId;
        /** JSON text with target_id, customer_id, group_id … as the action needs. */
        public String other = "";
        /** "c_<id>", "h_<id>" or "m_<id>" for a group's notice, else "". */
        public String groupId = "";
        /** 0 unread, 1 read. */
        public int status;
        public long ctime;
    }

    private final Store store;
    private int nextId = 1;
    private final Map<Integer, Notice> notices = new LinkedHashMap<>();

    NoticeStore(Store store) {
        this.store = store;
    }

    public Notice send(int userId, int category, int actionTypeId, String content, int fromId, int otherId, String other, String groupId) {
        synchronized (store) {
            Notice n = new Notice();
            n.id = nextId++;
            n.userId = userId;
            n.category = category;
            n.actionTypeId = actionTypeId;
            n.content = content == null ? "" : content;
            n.fromId = fromId;
            n.otherId = otherId;
            n.other = other == null ? "" : other;
            n.groupId = groupId == null ? "" : groupId;
            n.ctime = store.now();
            notices.put(n.id, n);
            return n;
        }
    }

    /** The account's notices of a category (0 = all), with a status (-1 = any), newest first. */
    public List<Notice> notices(int userId, int category, int status) {
        synchronized (store) {
            List<Notice> list = new ArrayList<>();
            for (Notice n : notices.values()) {
                if (n.userId == userId && (category == 0 || n.category == category) && (status < 0 || n.status == status)) {
                    list.add(n);
                }
            }
            Collections.reverse(list);
            return list;
        }
    }

    public Notice notice(int id) {
        synchronized (store) {
            return notices.get(id);
        }
    }

    public void markRead(Notice n) {
        synchronized (store) {
            n.status = 1;
        }
    }

    /** Marks the account's notices of a category (0 = all) read. */
    public void markAllRead(int userId, int category) {
        synchronized (store) {
            for (Notice n : notices(userId, category, 0)) {
                n.status = 1;
            }
        }
    }
}
