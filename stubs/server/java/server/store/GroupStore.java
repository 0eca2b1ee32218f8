package server.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Log;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The groups members make: circles ("community", IM group c_&lt;id&gt;), roofs
 * ("housetop", h_&lt;id&gt;) and parties ("meeting", m_&lt;id&gt;). Each keeps its creator, every
 * person who applied, was invited, joined, was refused, left or was removed, and for parties the
 * ratings given afterwards. Every change of who belongs is handed to the IM relay
 * (ImState.setGroupMembers), so a group's chat reaches exactly its creator and members.
 *
 * <p>The stock pictures (party type covers, circle and roof covers) are drawn from the colours of
 * the config section "groups" the first time they are asked for and stored like uploads.
 *
 * <p>Methods lock the store, like Store's own, so a test may read and change it while the server
 * runs.
 */
public final class GroupStore {

    public static final char CIRCLE = 'c';
    public static final char ROOF = 'h';
    public static final char PARTY = 'm';

    /** Never applied (or an invitation only). */
    public static final int NONE = -1;
    /** Applied, waiting for the creator. */
    public static final int APPLIED = 0;
    public static final int MEMBER = 1;
    /** Refused by the creator; may apply again from rejectTime on. */
    public static final int REJECTED = 2;
    /** Left on their own. */
    public static final int LEFT = 3;
    /** Removed by the creator. */
    public static final int REMOVED = 4;

    /** A circle, roof or party. Times in ms; media fields hold media ids (0 none). */
    public static final class Group {
        public char kind;
        public int id;
        public int creatorId;
        public String title = "";
        public String remark = "";
        public int coverId;
        public long ctime;
        public long utime;
        public boolean deleted;

        /** Circles and roofs: the daily red envelope and challenge ("HH:00", diamonds). */
        public String redbagTime = "";
        public String redbagMoney = "";
        public String fightTime = "";
        public String fightMoney = "";
        /** The day ("yyyy-MM-dd") the last daily red packet went out, or was due and not paid. */
        public String redbagDay = "";
        /** Circles: "0" shows the member list to members only. */
        public String ifAllowMember = "1";
        public String ifNew = "0";
        /** Members spared the daily challenge. */
        public final List<Integer> white = new ArrayList<>();

        /** Parties. endTime is the sign-up deadline, before startTime. */
        public int typeId;
        public long startTime;
        public long endTime;
        public String address = "";
        public String ifTicket = "0";
        public String ifHotel = "0";
        public String ifGirl = "0";
        public int needNum;
        /** Diamonds the creator put up, held by the server. */
        public int money;
        public double lat;
        public double lon;
        public int locationPicId;
        /** The request to rate the party has gone out. */
        public boolean appraiseSent;
        /** Party ratings by account. */
        public final Map<Integer, Rating> ratings = new LinkedHashMap<>();
        /** Guest ratings: rater id → rated ids → rating. */
        public final Map<Integer, Map<Integer, GuestRating>> guestRatings = new HashMap<>();

        public final Map<Integer, Person> people = new LinkedHashMap<>();

        /** The IM group id, e.g. "c_3". */
        public String imId() {
            return kind + "_" + id;
        }

        /** The person's record, or null. */
        public Person person(int userId) {
            return people.get(userId);
        }

        public int state(int userId) {
            Person p = people.get(userId);
            return p == null ? NONE : p.state;
        }

        public boolean isMember(int userId) {
            return userId == creatorId || state(userId) == MEMBER;
        }

        /** Creator first, then members in the order they joined. */
        public List<Integer> members() {
            List<Integer> ids = new ArrayList<>();
            ids.add(creatorId);
            for (Person p : people.values()) {
                if (p.state == MEMBER && p.userId != creatorId) {
                    ids.add(p.userId);
                }
            }
            return ids;
        }

        /** Members other than the creator. */
        public int guestCount() {
            return members().size() - 1;
        }

        /** Applications waiting plus members, creator not counted. */
        public int signUpCount() {
            int n = 0;
            for (Person p : people.values()) {
                if (p.userId != creatorId && (p.state == MEMBER || p.state == APPLIED)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** One account's standing in a group. */
    public static final class Person {
        public int userId;
        public int state = NONE;
        /** Remark of the last application. */
        public String remark = "";
        public long applyTime;
        public long joinTime;
        public long utime;
        /** No new application before this time (after a refusal). */
        public long rejectTime;
        public int rejectNum;
        public int auditorId;
        /** Who invited this account and is waiting for an answer (0 none). */
        public int invitedBy;
        public long inviteTime;
        /** 1 applied, 2 invited: how the person came in. */
        public int signupType;
    }

    /** A rating of the whole party. */
    public static final class Rating {
        public String star = "";
        public String msg = "";
        public long ctime;
    }

    /** A rating of one guest: values of the CustomerDesign, CustomerWine and CustomerImpression dictionaries. */
    public static final class GuestRating {
        public String design = "";
        public String wine = "";
        public String photo = "";
        public long ctime;
    }

    private final Store store;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<Character, Integer> nextIds = new HashMap<>();
    /** Stock cover media ids by kind ('c', 'h'), drawn on first use. */
    private final Map<Character, List<Integer>> stockCovers = new HashMap<>();
    /** Object keys of the party type covers by type id, drawn on first use. */
    private final Map<Integer, String> typeCovers = new HashMap<>();

    GroupStore(Store store) {
        this.store = store;
    }

    /** The config section of the groups' rules and stock data. */
    public JsonObject config() {
        return store.config().section("groups");
    }

    public int setting(String key, int def) {
        return store.config().integer("groups", key, def);
    }

    // ---- groups ----

    /** A new group of the kind with its creator as its only member (IM group included). */
    public Group create(char kind, User creator) {
        synchronized (store) {
            Group g = new Group();
            g.kind = kind;
            g.id = nextIds.getOrDefault(kind, 1);
            nextIds.put(kind, g.id + 1);
            g.creatorId = creator.id;
            g.ctime = store.now();
            g.utime = g.ctime;
            groups.put(g.imId(), g);
            syncIm(g);
            Log.info("group " + g.imId() + " created by account " + creator.id);
            return g;
        }
    }

    /** A group by kind and id (deleted ones included), or null. */
    public Group group(char kind, int id) {
        synchronized (store) {
            return groups.get(kind + "_" + id);
        }
    }

    /** A group by its IM id ("c_3"), or null. */
    public Group group(String imId) {
        synchronized (store) {
            return imId == null ? null : groups.get(imId.trim());
        }
    }

    /** Groups of the kind that are not deleted, oldest first. */
    public List<Group> live(char kind) {
        synchronized (store) {
            List<Group> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.kind == kind && !g.deleted) {
                    list.add(g);
                }
            }
            return list;
        }
    }

    /** Live groups of the kind the account created. */
    public List<Group> created(char kind, int userId) {
        synchronized (store) {
            List<Group> list = new ArrayList<>();
            for (Group g : live(kind)) {
                if (g.creatorId == userId) {
                    list.add(g);
                }
            }
            return list;
        }
    }

    /** Live groups of the kind the account joined without creating them. */
    public List<Group> joined(char kind, int userId) {
        synchronized (store) {
            List<Group> list = new ArrayList<>();
            for (Group g : live(kind)) {
                if (g.creatorId != userId && g.state(userId) == MEMBER) {
                    list.add(g);
                }
            }
            return list;
        }
    }

    /** The account's record in the group, made when missing. */
    public Person person(Group g, int userId) {
        synchronized (store) {
            Person p = g.people.get(userId);
            if (p == null) {
                p = new Person();
                p.userId = userId;
                g.people.put(userId, p);
            }
            return p;
        }
    }

    /** Moves the account into a state and hands the new member set to the IM relay. */
    public void setState(Group g, int userId, int state) {
        synchronized (store) {
            Person p = person(g, userId);
            p.state = state;
            p.utime = store.now();
            if (state == MEMBER) {
                p.joinTime = p.utime;
                p.invitedBy = 0;
            }
            if (state != MEMBER) {
                g.white.remove(Integer.valueOf(userId));
            }
            syncIm(g);
        }
    }

    /** Marks the group deleted; its IM group goes away. */
    public void delete(Group g) {
        synchronized (store) {
            g.deleted = true;
            g.utime = store.now();
            syncIm(g);
            Log.info("group " + g.imId() + " deleted");
        }
    }

    private void syncIm(Group g) {
        Set<Integer> members = g.deleted ? Collections.<Integer>emptySet() : new LinkedHashSet<>(g.members());
        store.im().setGroupMembers(g.imId(), members);
    }

    // ---- parties ----

    /** Hours a party lasts after its start. */
    public long partyLength() {
        return setting("party_hours", 6) * 3600_000L;
    }

    /** "0" signing up, "1" taking place, "2" deleted, "3" over. */
    public String partyStatus(Group g, long now) {
        if (g.deleted) {
            return "2";
        }
        if (now < g.startTime) {
            return "0";
        }
        return now < g.startTime + partyLength() ? "1" : "3";
    }

    /**
     * The scheduled job of the group areas: every party that is over asks its creator and members
     * to rate it, once, by a text in the party's chat whose extra the app reads as a push of type
     * "appraise"; each circle and roof sends its daily red packet (dailyRedbag). Runs at every
     * request of the group areas; a test may run it after moving the clock.
     */
    public void sweep() {
        synchronized (store) {
            long now = store.now();
            for (Group g : groups.values()) {
                if (g.kind != PARTY || g.deleted || g.appraiseSent || now < g.startTime + partyLength()) {
                    continue;
                }
                g.appraiseSent = true;
                JsonObject extra = new JsonObject();
                extra.addProperty("type", "appraise");
                extra.addProperty("group_id", g.imId());
                JsonObject content = new JsonObject();
                content.addProperty("content", "聚会「" + g.title + "」已结束，请为本次聚会和同伴评价");
                content.addProperty("extra", extra.toString());
                store.im().post("-1", "group", g.imId(), "RC:TxtMsg", content, content.get("content").getAsString(),
                        new LinkedHashSet<>(g.members()));
            }
            for (Group g : groups.values()) {
                if (g.kind != PARTY && !g.deleted) {
                    dailyRedbag(g);
                }
            }
        }
    }

    /**
     * Once a day, from its hour (redbag_time "HH:00", the store's zone) on, a circle or roof
     * created before that hour sends redbag_money diamonds of its creator into its chat: a lucky
     * packet with one share for each other member (at most one per diamond, at least one), which
     * the creator may not take. A creator short of the diamonds sends nothing that day
     * (user/checkeverydaybalance warns of it).
     */
    private void dailyRedbag(Group g) {
        String now = store.format(store.now());
        String due = now.substring(0, 10) + " " + g.redbagTime;
        int money = g.redbagMoney.isEmpty() ? 0 : Integer.parseInt(g.redbagMoney);
        if (money <= 0 || g.redbagTime.isEmpty() || now.compareTo(due) < 0 || store.format(g.ctime).compareTo(due) > 0
                || now.substring(0, 10).equals(g.redbagDay)) {
            return;
        }
        g.redbagDay = now.substring(0, 10);
        User creator = store.user(g.creatorId);
        if (creator.diamond < money) {
            Log.info("group " + g.imId() + ": daily red packet of " + money + " not sent, account " + creator.id + " is short");
            return;
        }
        Set<Integer> members = new LinkedHashSet<>(g.members());
        Redbag r = new Redbag();
        r.typeId = Redbag.LUCKY;
        r.targetTypeId = Redbag.TO_GROUP;
        r.targetId = g.imId();
        r.money = money;
        r.amount = Math.max(1, Math.min(money, members.size() - 1));
        r.remark = (g.kind == CIRCLE ? "圈子" : "屋顶") + "每日红包";
        r.forbid.add(creator.id);
        store.chat().createRedbag(creator, r);
        store.chat().deliver(creator, r, members, true);
    }

    /** The type of meeting/getmeetingtype by id, or null. */
    public JsonObject meetingType(int id) {
        for (JsonElement e : config().getAsJsonArray("meeting_types")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray meetingTypes() {
        JsonArray types = config().getAsJsonArray("meeting_types");
        return types == null ? new JsonArray() : types;
    }

    /** Object key of a party type's cover picture. */
    public String typeCoverKey(int typeId) {
        synchronized (store) {
            String key = typeCovers.get(typeId);
            JsonObject type = meetingType(typeId);
            if (key == null && type != null) {
                key = "stock/meeting_type_" + typeId + ".png";
                store.putObject(bucket(), key, "image/png", picture(type.get("color").getAsString()), "");
                typeCovers.put(typeId, key);
            }
            return key == null ? "" : key;
        }
    }

    /** Media ids of the stock covers of circles ('c') or roofs ('h'). */
    public List<Integer> stockCovers(char kind) {
        synchronized (store) {
            List<Integer> ids = stockCovers.get(kind);
            if (ids == null) {
                ids = new ArrayList<>();
                String name = kind == CIRCLE ? "community_covers" : "housetop_covers";
                JsonArray colours = config().getAsJsonArray(name);
                int i = 1;
                for (JsonElement colour : colours == null ? new JsonArray() : colours) {
                    String key = "stock/" + name + "_" + i++ + ".png";
                    store.putObject(bucket(), key, "image/png", picture(colour.getAsString()), "");
                    ids.add(store.addMedia(0, false, key, "", 640, 640, 0).id);
                }
                stockCovers.put(kind, ids);
            }
            return ids;
        }
    }

    private String bucket() {
        return store.config().section("oss").getAsJsonObject("buckets").get("image").getAsString();
    }

    /** A PNG of one colour ("#rrggbb"). */
    private static byte[] picture(String colour) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
