package server.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The people-and-friends area's state: plain friend requests and their
 * states, the friend-table rows (when a friendship or a block began, seen from one side) and the
 * paid location requests. Who is friends with whom and who blocked whom stay on User (friends,
 * blocked), which the people list, the IM relay and the challenge area (a passed friend
 * challenge) read and write; the rows follow those sets. A friend request that must answer a
 * friend challenge is a challenge of the challenge area (ChallengeStore, type FRIEND), not a
 * request here.
 *
 * <p>Methods lock the store, like Store's own, so a test may read and seed while the server runs.
 */
public final class FriendStore {

    /** Friend request states. */
    public static final int WAITING = 0;
    public static final int ACCEPTED = 1;
    public static final int REFUSED = 2;

    /** Friend table row status: 1 friend, 2 blocked. */
    public static final int ROW_FRIEND = 1;
    public static final int ROW_BLOCKED = 2;

    /** One friend request, from fromId to toId. */
    public static final class Request {
        public int id;
        public int fromId;
        public int toId;
        public int status;
        public long ctime;
        public long utime;
    }

    /** A friend-table row of ownerId about otherId (the list endpoints' rows). */
    public static final class Row {
        public int id;
        public int ownerId;
        public int otherId;
        public int status;
        public long ctime;
    }

    /** A paid request to see where toId is: 0 waiting, 1 sent, 2 ignored. */
    public static final class PositionRequest {
        public int id;
        public int fromId;
        public int toId;
        public int money;
        public String address = "";
        public double lat;
        public double lon;
        public int status;
        public String answerAddress = "";
        public double answerLat;
        public double answerLon;
        public long ctime;
        public long utime;
    }

    private final Store store;
    private final List<Request> requests = new ArrayList<>();
    /** "owner:other:status" → row. */
    private final Map<String, Row> rows = new HashMap<>();
    private final Map<Integer, PositionRequest> positions = new LinkedHashMap<>();
    private int nextRequestId = 1;
    private int nextRowId = 1;
    private int nextPositionId = 1;

    FriendStore(Store store) {
        this.store = store;
    }

    // ---- requests ----

    /** The newest request from one account to the other, or null. */
    public Request request(int fromId, int toId) {
        synchronized (store) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                Request r = requests.get(i);
                if (r.fromId == fromId && r.toId == toId) {
                    return r;
                }
            }
            return null;
        }
    }

    /** Files a request waiting for the target's answer. */
    public Request addRequest(User from, User to) {
        synchronized (store) {
            Request r = new Request();
            r.id = nextRequestId++;
            r.fromId = from.id;
            r.toId = to.id;
            r.ctime = store.now();
            r.utime = r.ctime;
            requests.add(r);
            return r;
        }
    }

    /** Accepts (friends both ways) or refuses a request. */
    public void decide(Request r, boolean accept) {
        synchronized (store) {
            r.status = accept ? ACCEPTED : REFUSED;
            r.utime = store.now();
            if (accept) {
                befriend(store.user(r.fromId), store.user(r.toId));
            }
        }
    }

    // ---- friends and blocks ----

    /** Makes the two accounts friends, on both sides. */
    public void befriend(User a, User b) {
        synchronized (store) {
            a.friends.add(b.id);
            b.friends.add(a.id);
            row(a.id, b.id, ROW_FRIEND);
            row(b.id, a.id, ROW_FRIEND);
        }
    }

    /** Ends a friendship on both sides; false when they were not friends. */
    public boolean unfriend(User a, User b) {
        synchronized (store) {
            boolean was = a.friends.remove(b.id) | b.friends.remove(a.id);
            rows.remove(key(a.id, b.id, ROW_FRIEND));
            rows.remove(key(b.id, a.id, ROW_FRIEND));
            return was;
        }
    }

    /**
     * The owner blocks the other: their friendship ends and requests between them waiting for
     * an answer are refused.
     */
    public void block(User owner, User other) {
        synchronized (store) {
            unfriend(owner, other);
            owner.blocked.add(other.id);
            row(owner.id, other.id, ROW_BLOCKED);
            for (Request r : requests) {
                boolean between = (r.fromId == owner.id && r.toId == other.id) || (r.fromId == other.id && r.toId == owner.id);
                if (between && r.status == WAITING) {
                    r.status = REFUSED;
                    r.utime = store.now();
                }
            }
        }
    }

    /**
     * The owner's rows, newest first: its friends (status 1) and whom it blocked (status 2), as
     * User.friends and User.blocked hold them now. A row is dated from when it was first seen.
     */
    public List<Row> rows(User owner) {
        synchronized (store) {
            List<Row> list = new ArrayList<>();
            for (int id : owner.friends) {
                list.add(row(owner.id, id, ROW_FRIEND));
            }
            for (int id : owner.blocked) {
                list.add(row(owner.id, id, ROW_BLOCKED));
            }
            list.sort((a, b) -> Integer.compare(b.id, a.id));
            return list;
        }
    }

    private Row row(int ownerId, int otherId, int status) {
        String key = key(ownerId, otherId, status);
        Row row = rows.get(key);
        if (row == null) {
            row = new Row();
            row.id = nextRowId++;
            row.ownerId = ownerId;
            row.otherId = otherId;
            row.status = status;
            row.ctime = store.now();
            rows.put(key, row);
        }
        return row;
    }

    private static String key(int ownerId, int otherId, int status) {
        return ownerId + ":" + otherId + ":" + status;
    }

    // ---- location requests ----

    public PositionRequest addPosition(User from, User to, int money, String address, double lat, double lon) {
        synchronized (store) {
            PositionRequest p = new PositionRequest();
            p.id = nextPositionId++;
            p.fromId = from.id;
            p.toId = to.id;
            p.money = money;
            p.address = address == null ? "" : address;
            p.lat = lat;
            p.lon = lon;
            p.ctime = store.now();
            p.utime = p.ctime;
            positions.put(p.id, p);
            return p;
        }
    }

    public PositionRequest position(int id) {
        synchronized (store) {
            return positions.get(id);
        }
    }
}
