package server.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The roam feed (dynamics): posts with their photos or video, the likes paid for them in
 * diamonds, comments and replies, reports, and the interaction messages a like or a comment
 * leaves for the people concerned (message/list). Every method takes the store's lock.
 */
public final class RoamStore {

    /** Message kinds (RoamFeedMessage.type_id). */
    public static final int MESSAGE_LIKE = 1;
    public static final int MESSAGE_COMMENT = 2;
    public static final int MESSAGE_REPLY = 3;

    /** A post. Its media are ids of uploaded Media (photos, or one video). */
    public static final class Post {
        public int id;
        public int ownerId;
        public String content = "";
        /** "lng,lat" as the app sends it, "" when the place is hidden. */
        public String gps = "";
        public String position = "";
        public final List<Integer> photos = new ArrayList<>();
        public final List<Integer> videos = new ArrayList<>();
        /** Diamonds paid for likes of this post. */
        public int diamond;
        /** Likes counted one per time paid for. */
        public int praiseNum;
        /** Likers, oldest first (account id → time of the latest like). */
        public final Map<Integer, Long> likers = new LinkedHashMap<>();
        public long ctime;
        public boolean deleted;
    }

    public static final class Comment {
        public int id;
        public int postId;
        /** The comment replied to, 0 for a comment on the post. */
        public int parentId;
        public int userId;
        public String content = "";
        public long ctime;
        public boolean deleted;
    }

    public static final class Report {
        public int postId;
        public int userId;
        public String reason = "";
        public long ctime;
    }

    /** What someone did to a post or comment of the recipient. */
    public static final class Message {
        public int id;
        public int userId;
        public int typeId;
        public int fromId;
        public int postId;
        public int commentId;
        /** Likes paid for (likes). */
        public int praiseNum;
        /** The comment text (comments, replies). */
        public String content = "";
        /** Whose comment a reply answers (replies), else 0. */
        public int replyToId;
        /** 0 unread, 1 read. */
        public int status;
        public long ctime;
    }

    private final Store store;
    private int nextPostId = 1;
    private int nextCommentId = 1;
    private int nextMessageId = 1;
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final Map<Integer, Message> messages = new LinkedHashMap<>();

    RoamStore(Store store) {
        this.store = store;
    }

    // ---- posts ----

    public Post addPost(int ownerId, String content, String gps, String position, List<Integer> photos, List<Integer> videos) {
        synchronized (store) {
            Post p = new Post();
            p.id = nextPostId++;
            p.ownerId = ownerId;
            p.content = content;
            p.gps = gps;
            p.position = position;
            p.photos.addAll(photos);
            p.videos.addAll(videos);
            p.ctime = store.now();
            posts.put(p.id, p);
            return p;
        }
    }

    /** A post not deleted, or null. */
    public Post post(int id) {
        synchronized (store) {
            Post p = posts.get(id);
            return p == null || p.deleted ? null : p;
        }
    }

    /** A post even when deleted (messages keep pointing at it), or null. */
    public Post postEvenDeleted(int id) {
        synchronized (store) {
            return posts.get(id);
        }
    }

    /** Posts not deleted, newest first: of one account, or of everyone when ownerId is 0. */
    public List<Post> posts(int ownerId) {
        synchronized (store) {
            List<Post> list = new ArrayList<>();
            for (Post p : posts.values()) {
                if (!p.deleted && (ownerId == 0 || p.ownerId == ownerId)) {
                    list.add(p);
                }
            }
            Collections.reverse(list);
            return list;
        }
    }

    public void deletePost(Post p) {
        synchronized (store) {
            p.deleted = true;
        }
    }

    /** Records a like paid for times times (cost diamonds in all) and tells the owner. */
    public void like(Post p, int userId, int times, int cost) {
        synchronized (store) {
            p.praiseNum += times;
            p.diamond += cost;
            p.likers.remove(userId);
            p.likers.put(userId, store.now());
            Message m = message(p.ownerId, MESSAGE_LIKE, userId, p.id);
            m.praiseNum = times;
        }
    }

    // ---- comments ----

    /**
     * A comment on the post (parent null) or a reply to a comment. The post's owner and the
     * author of the comment replied to are told, unless they wrote it themselves.
     */
    public Comment addComment(Post p, Comment parent, int userId, String content) {
        synchronized (store) {
            Comment c = new Comment();
            c.id = nextCommentId++;
            c.postId = p.id;
            c.parentId = parent == null ? 0 : parent.id;
            c.userId = userId;
            c.content = content;
            c.ctime = store.now();
            comments.put(c.id, c);
            int type = parent == null ? MESSAGE_COMMENT : MESSAGE_REPLY;
            List<Integer> told = new ArrayList<>();
            if (parent != null && parent.userId != userId) {
                told.add(parent.userId);
            }
            if (p.ownerId != userId && !told.contains(p.ownerId)) {
                told.add(p.ownerId);
            }
            for (int to : told) {
                Message m = message(to, type, userId, p.id);
                m.commentId = c.id;
                m.content = content;
                m.replyToId = parent == null ? 0 : parent.userId;
            }
            return c;
        }
    }

    /** A comment not deleted, or null. */
    public Comment comment(int id) {
        synchronized (store) {
            Comment c = comments.get(id);
            return c == null || c.deleted ? null : c;
        }
    }

    /** A comment even when deleted (a reply still names whom it answered), or null. */
    public Comment commentEvenDeleted(int id) {
        synchronized (store) {
            return comments.get(id);
        }
    }

    /** The comments of the posts (not deleted), newest first. */
    public List<Comment> comments(List<Integer> postIds) {
        synchronized (store) {
            List<Comment> list = new ArrayList<>();
            for (Comment c : comments.values()) {
                if (!c.deleted && postIds.contains(c.postId)) {
                    list.add(c);
                }
            }
            Collections.reverse(list);
            return list;
        }
    }

    public void deleteComment(Comment c) {
        synchronized (store) {
            c.deleted = true;
        }
    }

    // ---- reports ----

    public Report report(Post p, int userId, String reason) {
        synchronized (store) {
            Report r = new Report();
            r.postId = p.id;
            r.userId = userId;
            r.reason = reason;
            r.ctime = store.now();
            reports.add(r);
            return r;
        }
    }

    /** Reports of a post, for staff. */
    public List<Report> reports(int postId) {
        synchronized (store) {
            List<Report> list = new ArrayList<>();
            for (Report r : reports) {
                if (r.postId == postId) {
                    list.add(r);
                }
            }
            return list;
        }
    }

    // ---- interaction messages ----

    private Message message(int to, int type, int fromId, int postId) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.userId = to;
        m.typeId = type;
        m.fromId = fromId;
        m.postId = postId;
        m.ctime = store.now();
        messages.put(m.id, m);
        return m;
    }

    /**
     * The account's messages, newest first: all (type 0), likes (1), or comments with replies
     * (2, the comments tab).
     */
    public List<Message> messages(int userId, int type) {
        synchronized (store) {
            List<Message> list = new ArrayList<>();
            for (Message m : messages.values()) {
                if (m.userId != userId) {
                    continue;
                }
                if (type == 0 || m.typeId == type || (type == MESSAGE_COMMENT && m.typeId == MESSAGE_REPLY)) {
                    list.add(m);
                }
            }
            Collections.reverse(list);
            return list;
        }
    }

    public Message message(int id) {
        synchronized (store) {
            return messages.get(id);
        }
    }

    public void markRead(Message m) {
        synchronized (store) {
            m.status = 1;
        }
    }

    public void markAllRead(int userId) {
        synchronized (store) {
            for (Message m : messages.values()) {
                if (m.userId == userId) {
                    m.status = 1;
                }
            }
        }
    }

    public int unread(int userId) {
        synchronized (store) {
            int n = 0;
            for (Message m : messages.values()) {
                if (m.userId == userId && m.status == 0) {
                    n++;
                }
            }
            return n;
        }
    }
}
