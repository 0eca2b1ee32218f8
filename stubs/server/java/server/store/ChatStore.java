package server.store;

import com.google.gson.JsonObject;

import server.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The chat area's state: red packets and reports. Each method takes the store's lock.
 *
 * <p>A red packet's diamonds leave the sender when it is made; a share taken is credited to the
 * taker as coins; shares not taken when it expires (config redbag.expire_hours) go back to the
 * sender as diamonds. Expiry is settled whenever a packet is looked at (all due ones at once).
 * Every move is written to the account log (Wallet).
 */
public final class ChatStore {

    private final Store store;
    private final Random random = new Random(new SecureRandom().nextLong());
    private int nextRedbagId = 1;
    private int nextGrabId = 1;
    private int nextReportId = 1;
    private final Map<Integer, Redbag> redbags = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();

    ChatStore(Store store) {
        this.store = store;
    }

    // ---- red packets ----

    /**
     * Files a packet the caller has checked: takes its diamonds from the sender and splits it
     * into shares (random for lucky packets, else equal, the odd diamonds going to the first
     * shares).
     */
    public Redbag createRedbag(User sender, Redbag r) {
        synchronized (store) {
            r.id = nextRedbagId++;
            r.senderId = sender.id;
            r.ctime = store.now();
            r.expires = r.ctime + store.config().integer("redbag", "expire_hours", 24) * 3600_000L;
            r.shares.clear();
            if (Redbag.LUCKY.equals(r.typeId)) {
                luckyShares(r);
            } else {
                for (int i = 0; i < r.amount; i++) {
                    r.shares.add(r.money / r.amount + (i < r.money % r.amount ? 1 : 0));
                }
            }
            if (!store.wallet().move(sender, Wallet.DIAMOND, false, r.money, "发送红包")) {
                throw new IllegalStateException("account " + sender.id + " has fewer than " + r.money + " diamonds");
            }
            redbags.put(r.id, r);
            Log.info("red packet " + r.id + ": " + r.money + " diamonds in " + r.amount + " shares from account "
                    + sender.id + " to " + r.targetId);
            return r;
        }
    }

    /** The packet into its private or group conversation as a WD:RedPacketMsg in the sender's name (RELAY.md §5). */
    public void deliver(User sender, Redbag r, Set<Integer> to, boolean group) {
        JsonObject content = new JsonObject();
        String[] fields = {"target_id", r.targetId, "group_id", group ? r.targetId : "", "give_redbag_id", String.valueOf(r.id),
                "redbag_type_id", r.typeId, "password", r.password, "remark", r.remark, "money", String.valueOf(r.money),
                "sender_msg", sender.nickname, "title", r.remark, "notice_id", ""};
        for (int i = 0; i < fields.length; i += 2) {
            content.addProperty(fields[i], fields[i + 1]);
        }
        store.im().notice(String.valueOf(sender.id), group ? "group" : "private", r.targetId, "WD:RedPacketMsg", content, to);
    }

    /** Each share at least 1, at most twice the average of what is left. */
    private void luckyShares(Redbag r) {
        int left = r.money;
        for (int n = r.amount; n > 1; n--) {
            int max = Math.max(1, Math.min(left - (n - 1), 2 * left / n - 1));
            int share = 1 + random.nextInt(max);
            r.shares.add(share);
            left -= share;
        }
        r.shares.add(left);
    }

    /** The packet, or null; every packet due is settled first. */
    public Redbag redbag(int id) {
        synchronized (store) {
            for (Redbag r : redbags.values()) {
                settle(r);
            }
            return redbags.get(id);
        }
    }

    private void settle(Redbag r) {
        if (r.expired || r.shares.isEmpty() || store.now() < r.expires) {
            return;
        }
        int left = 0;
        for (int share : r.shares) {
            left += share;
        }
        r.shares.clear();
        r.expired = true;
        r.refunded = left;
        User sender = store.user(r.senderId);
        if (sender != null) {
            store.wallet().move(sender, Wallet.DIAMOND, true, left, "红包超时退回余额");
        }
        Log.info("red packet " + r.id + " expired: " + left + " diamonds back to account " + r.senderId);
    }

    /** Diamonds sent in red packets into the conversation, in all or only today (the store's day). */
    public int paidOut(String targetId, boolean today) {
        synchronized (store) {
            String day = store.format(store.now()).substring(0, 10);
            int sum = 0;
            for (Redbag r : redbags.values()) {
                if (r.targetId.equals(targetId) && (!today || store.format(r.ctime).startsWith(day))) {
                    sum += r.money;
                }
            }
            return sum;
        }
    }

    /** Hands the next share to the account (the caller checked it may take one) and credits it as coins. */
    public Redbag.Grab take(Redbag r, User taker, double lat, double lon, double distance) {
        synchronized (store) {
            Redbag.Grab g = new Redbag.Grab();
            g.id = nextGrabId++;
            g.userId = taker.id;
            g.money = r.shares.remove(0);
            g.time = store.now();
            g.lat = lat;
            g.lon = lon;
            g.distance = distance;
            r.grabs.add(g);
            store.wallet().move(taker, Wallet.COIN, true, g.money, Redbag.LUCKY.equals(r.typeId) ? "拼手气红包" : "普通红包");
            return g;
        }
    }

    // ---- reports ----

    public Report addReport(User reporter, String targetId, String typeId, String remark) {
        synchronized (store) {
            Report r = new Report();
            r.id = nextReportId++;
            r.reporterId = reporter.id;
            r.targetId = targetId;
            r.typeId = typeId;
            r.remark = remark == null ? "" : remark;
            r.ctime = store.now();
            reports.add(r);
            Log.info("report " + r.id + " by account " + reporter.id + " against " + targetId + " (type " + typeId + ")");
            return r;
        }
    }

    /** Every report, oldest first, for staff (and tests). */
    public List<Report> reports() {
        synchronized (store) {
            return new ArrayList<>(reports);
        }
    }
}
