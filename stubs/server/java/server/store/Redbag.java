package server.store;

import java.util.ArrayList;
import java.util.List;

/**
 * A red packet (redbag/add): diamonds taken from the sender, split into shares that members
 * of the conversation take (redbag/receive, redbag/receiveposition). What is left when it
 * expires goes back to the sender.
 */
public final class Redbag {

    /** Kinds (redbag_type_id): equal shares, random shares, equal shares behind a password, check-in by location. */
    public static final String NORMAL = "1";
    public static final String LUCKY = "2";
    public static final String PASSWORD = "3";
    public static final String CHECK_IN = "4";

    /** target_type_id: one person, or a group / the world chat room. */
    public static final String TO_PERSON = "1";
    public static final String TO_GROUP = "2";

    public int id;
    public int senderId;
    public String typeId = NORMAL;
    public String targetTypeId = TO_PERSON;
    /** A user id, a group id (c_/h_/m_) or the world room w_1. */
    public String targetId = "";
    /** Diamonds in total. */
    public int money;
    /** Number of shares. */
    public int amount;
    public String password = "";
    public String remark = "";
    /** Where the sender was (check-in packets measure distances from here). */
    public double lat;
    public double lon;
    /** Group members who alone may take it (empty: everyone) and who may not. */
    public final List<Integer> allow = new ArrayList<>();
    public final List<Integer> forbid = new ArrayList<>();
    /** Shares not taken yet, handed out in this order. */
    public final List<Integer> shares = new ArrayList<>();
    public final List<Grab> grabs = new ArrayList<>();
    public long ctime;
    public long expires;
    /** Set once the shares left were returned to the sender. */
    public boolean expired;
    public int refunded;

    /** The share an account took, or null. */
    public Grab grabOf(int userId) {
        for (Grab g : grabs) {
            if (g.userId == userId) {
                return g;
            }
        }
        return null;
    }

    /** Every share taken. */
    public boolean finished() {
        return grabs.size() >= amount;
    }

    /** One share taken. */
    public static final class Grab {
        public int id;
        public int userId;
        public int money;
        public long time;
        /** Check-in packets: where the taker was and how far from the sender, km. */
        public double lat;
        public double lon;
        public double distance;
    }
}
