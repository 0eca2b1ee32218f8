package server.store;

import com.google.gson.JsonElement;

import server.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM relay's state: the message log, each account's session, chat-room members and group
 * members. Every method takes the store's lock; a change wakes the waiting long polls.
 *
 * <p>Group membership is set by the areas that own groups (circles c_, roofs h_, parties m_)
 * through setGroupMembers; the only chat room is the world chat w_1.
 */
public final class ImState {

    public static final String WORLD_ROOM = "w_1";

    private final Store store;
    /** Marks cursors of this server run, so a cursor from an earlier run starts over. */
    final String instance;
    private final List<ImMessage> log = new ArrayList<>();
    private final Map<Integer, Integer> sessions = new HashMap<>();
    private final Set<Integer> adopted = new HashSet<>();
    private final Map<String, Set<Integer>> rooms = new HashMap<>();
    private final Map<String, Set<Integer>> groups = new HashMap<>();

    ImState(Store store) {
        this.store = store;
        this.instance = store.randomHex(4);
        rooms.put(WORLD_ROOM, new HashSet<>());
    }

    /** A new session for the account: older sessions get 409 at their next poll; rooms are left. */
    public int connect(int userId) {
        synchronized (store) {
            int session = sessions.getOrDefault(userId, 0) + 1;
            sessions.put(userId, session);
            adopted.remove(userId);
            for (Set<Integer> members : rooms.values()) {
                members.remove(userId);
            }
            store.notifyAll();
            return session;
        }
    }

    public int session(int userId) {
        synchronized (store) {
            return sessions.getOrDefault(userId, 0);
        }
    }

    /**
     * Whether a poll carrying a cursor of an earlier session belongs to the newest session: the
     * first such poll after a connect does (the new client continues from its stored cursor),
     * later ones come from a replaced client.
     */
    public boolean adopt(int userId) {
        synchronized (store) {
            return adopted.add(userId);
        }
    }

    public String cursor(int session, long seq) {
        return instance + "." + session + "." + seq;
    }

    public long lastSeq() {
        synchronized (store) {
            return log.size();
        }
    }

    /** Messages after seq that the account receives, oldest first. */
    public List<ImMessage> after(long seq, int userId) {
        synchronized (store) {
            List<ImMessage> out = new ArrayList<>();
            for (int i = (int) Math.max(0, seq); i < log.size(); i++) {
                ImMessage m = log.get(i);
                if (m.recipients.contains(userId)) {
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** Stores and delivers a message; the backend's own notices use sender "-1" or the acting account. */
    public ImMessage post(String senderId, String conversationType, String targetId, String objectName,
                          JsonElement content, String pushContent, Set<Integer> recipients) {
        return add(senderId, conversationType, targetId, objectName, content, pushContent, recipients, false);
    }

    /**
     * A message the backend sends in an account's name (e.g. the red packet it just paid for):
     * delivered like post, and to the acting account too, whose client did not send it.
     */
    public ImMessage notice(String senderId, String conversationType, String targetId, String objectName,
                            JsonElement content, Set<Integer> recipients) {
        return add(senderId, conversationType, targetId, objectName, content, null, recipients, true);
    }

    private ImMessage add(String senderId, String conversationType, String targetId, String objectName,
                          JsonElement content, String pushContent, Set<Integer> recipients, boolean toSender) {
        synchronized (store) {
            ImMessage m = new ImMessage();
            m.seq = log.size() + 1;
            m.uid = "m" + m.seq + store.randomHex(3);
            m.conversationType = conversationType;
            m.targetId = targetId;
            m.senderId = senderId;
            m.objectName = objectName;
            m.content = content;
            m.pushContent = pushContent == null ? "" : pushContent;
            m.sentTime = store.now();
            m.recipients.addAll(recipients);
            if (toSender) {
                m.recipients.add(parseId(senderId));
            } else {
                m.recipients.remove(parseId(senderId));
            }
            log.add(m);
            store.notifyAll();
            return m;
        }
    }

    /** The last count messages of a room, oldest first. */
    public List<ImMessage> roomHistory(String room, int count) {
        synchronized (store) {
            List<ImMessage> out = new ArrayList<>();
            for (int i = log.size() - 1; i >= 0 && out.size() < count; i--) {
                ImMessage m = log.get(i);
                if ("chatroom".equals(m.conversationType) && room.equals(m.targetId)) {
                    out.add(0, m);
                }
            }
            return out;
        }
    }

    public boolean isRoom(String room) {
        synchronized (store) {
            return rooms.containsKey(room);
        }
    }

    public void join(String room, int userId) {
        synchronized (store) {
            rooms.get(room).add(userId);
        }
    }

    public void quit(String room, int userId) {
        synchronized (store) {
            rooms.get(room).remove(userId);
        }
    }

    public Set<Integer> roomMembers(String room) {
        synchronized (store) {
            Set<Integer> members = rooms.get(room);
            return members == null ? Collections.<Integer>emptySet() : new HashSet<>(members);
        }
    }

    /** Sets who belongs to a group (c_/h_/m_ id); an empty set removes the group. */
    public void setGroupMembers(String groupId, Set<Integer> members) {
        synchronized (store) {
            if (members.isEmpty()) {
                groups.remove(groupId);
            } else {
                groups.put(groupId, new HashSet<>(members));
            }
            Log.info("IM group " + groupId + " has " + members.size() + " members");
        }
    }

    /** Members of a group, or null for an unknown group. */
    public Set<Integer> groupMembers(String groupId) {
        synchronized (store) {
            Set<Integer> members = groups.get(groupId);
            return members == null ? null : new HashSet<>(members);
        }
    }

    static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
