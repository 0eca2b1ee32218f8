package server.store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Log;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Everything the server knows, in memory. All public methods lock the store (handlers run under
 * the same lock), so a test may read and change it while the server runs: decide a review or an
 * invitation-code request, mark an order paid, move the clock, seed members and photos.
 */
public final class Store {

    private final Config config;
    private final SecureRandom random = new SecureRandom();
    private long clockOffset;

    private int nextUserId = 10001;
    private int nextMediaId = 1;
    private int nextOrderId = 1;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokenToUser = new HashMap<>();
    private final Map<Integer, String> userToToken = new HashMap<>();
    private final List<SmsCode> smsCodes = new ArrayList<>();
    private final Map<String, InviteCode> inviteCodes = new LinkedHashMap<>();
    private final Map<Integer, CodeApplication> applications = new LinkedHashMap<>();
    private final Map<Integer, Media> media = new HashMap<>();
    private final Map<String, StoredObject> objects = new HashMap<>();
    private final Map<String, StsCredential> credentials = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final ImState im;
    private final FriendStore friends = new FriendStore(this);
    private final ChatStore chat;
    private final Wallet wallet = new Wallet(this);
    private final AccountSecurity security = new AccountSecurity(this);
    private final RoamStore roam = new RoamStore(this);
    private final NoticeStore notices = new NoticeStore(this);
    private final GroupStore groups = new GroupStore(this);
    private final ChallengeStore challenges = new ChallengeStore(this);

    public Store() {
        this(Config.load());
    }

    public Store(Config config) {
        this.config = config;
        this.im = new ImState(this);
        this.chat = new ChatStore(this);
        for (JsonElement e : config.section("invite").getAsJsonArray("codes")) {
            JsonObject o = e.getAsJsonObject();
            InviteCode c = new InviteCode();
            c.code = o.get("code").getAsString();
            c.type = o.get("type").getAsInt();
            c.invitor = o.has("invitor") ? o.get("invitor").getAsString() : "";
            c.money = o.has("money") ? o.get("money").getAsInt() : 0;
            c.limitDays = o.has("limit_days") ? o.get("limit_days").getAsInt() : 0;
            c.usesLeft = o.has("uses") ? o.get("uses").getAsInt() : -1;
            c.ctime = now();
            inviteCodes.put(c.code, c);
        }
    }

    public synchronized Config config() {
        return config;
    }

    /** The IM relay's messages, sessions, rooms and groups. */
    public ImState im() {
        return im;
    }

    /** The people-and-friends area: friend requests, friend rows, reports, location requests. */
    public FriendStore friends() {
        return friends;
    }

    /** The wallet area: account log, withdrawals, bought invitation codes. */
    public Wallet wallet() {
        return wallet;
    }

    /** The account-security area: checked old numbers. */
    public AccountSecurity security() {
        return security;
    }

    /** The roam feed: posts, likes, comments, reports and interaction messages. */
    public RoamStore roam() {
        return roam;
    }

    /** The message centre's notices. */
    public NoticeStore notices() {
        return notices;
    }

    /** Circles, roofs and parties with their members (GroupStore). */
    public GroupStore groups() {
        return groups;
    }

    /** Red packets and reports of the chat area. */
    public ChatStore chat() {
        return chat;
    }

    /** Challenges, daily challenges and truth-or-dare questions. */
    public ChallengeStore challenges() {
        return challenges;
    }

    // ---- time ----

    /** Server time in ms (wall clock plus any offset a test added). */
    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server clock forward (e.g. past an experience account's limit_time). */
    public synchronized void advanceClock(long ms) {
        clockOffset += ms;
    }

    /** "yyyy-MM-dd HH:mm:ss" in the configured zone (default: the server's), "" for 0. */
    public synchronized String format(long ms) {
        if (ms <= 0) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String zone = config.json().has("timezone") ? config.json().get("timezone").getAsString() : "";
        if (!zone.isEmpty()) {
            f.setTimeZone(TimeZone.getTimeZone(zone));
        }
        return f.format(new Date(ms));
    }

    // ---- random values ----

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    public synchronized String randomDigits(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append((char) ('0' + random.nextInt(10)));
        }
        return s.toString();
    }

    // ---- accounts and tokens ----

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized Collection<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User userByMobile(String area, String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile) && u.area.equals(area)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByOpenid(int type, String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.openids.get(type))) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByImToken(String imToken) {
        for (User u : users.values()) {
            if (u.imToken.equals(imToken)) {
                return u;
            }
        }
        return null;
    }

    /** A new account (status -1, choose sex) with its IM token. */
    public synchronized User createUser(String area, String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.area = area;
        u.mobile = mobile;
        u.ctime = now();
        u.utime = u.ctime;
        u.imToken = randomHex(24);
        users.put(u.id, u);
        Log.info("account " + u.id + " created for +" + area + " " + mobile);
        return u;
    }

    /** A fresh access token for the account; the previous one stops working (code 1001). */
    public synchronized String issueToken(User u) {
        String old = userToToken.remove(u.id);
        if (old != null) {
            tokenToUser.remove(old);
        }
        String token = randomHex(16);
        tokenToUser.put(token, u.id);
        userToToken.put(u.id, token);
        return token;
    }

    public synchronized String tokenOf(int userId) {
        return userToToken.get(userId);
    }

    public synchronized User userByToken(String token) {
        Integer id = tokenToUser.get(token);
        return id == null ? null : users.get(id);
    }

    /** Records activity (last_heart_time). */
    public synchronized void touch(User u) {
        u.lastHeart = now();
    }

    /** Online = active within config online_seconds. */
    public synchronized boolean isOnline(User u) {
        int seconds = config.json().has("online_seconds") ? config.json().get("online_seconds").getAsInt() : 300;
        return u.lastHeart > 0 && now() - u.lastHeart <= seconds * 1000L;
    }

    // ---- SMS codes ----

    /**
     * A new code for this number and purpose; the previous unused one is dropped. Refuses (null)
     * while the last one is younger than sms.resend_seconds.
     */
    public synchronized SmsCode makeSmsCode(String area, String mobile, String type) {
        long resend = config.integer("sms", "resend_seconds", 60) * 1000L;
        SmsCode last = latestSms(area, mobile, type);
        if (last != null && !last.used && now() - last.ctime < resend) {
            return null;
        }
        smsCodes.removeIf(c -> c.area.equals(area) && c.mobile.equals(mobile) && c.type.equals(type));
        SmsCode c = new SmsCode();
        c.area = area;
        c.mobile = mobile;
        c.type = type;
        c.code = randomDigits(config.integer("sms", "length", 4));
        c.ctime = now();
        smsCodes.add(c);
        Log.info("SMS to +" + area + " " + mobile + " (type " + type + "): verification code " + c.code);
        return c;
    }

    /**
     * Checks and, when right, uses up the code. Returns null when accepted, else the reason.
     */
    public synchronized String useSmsCode(String area, String mobile, String type, String code) {
        SmsCode c = latestSms(area, mobile, type);
        if (c == null || c.used) {
            return "请先获取验证码";
        }
        if (now() - c.ctime > config.integer("sms", "valid_seconds", 600) * 1000L) {
            return "验证码已过期，请重新获取";
        }
        if (c.attempts >= config.integer("sms", "max_attempts", 5)) {
            return "验证码错误次数过多，请重新获取";
        }
        if (!c.code.equals(code == null ? "" : code.trim())) {
            c.attempts++;
            return "验证码错误";
        }
        c.used = true;
        return null;
    }

    /** The last code made for a number (any purpose), for a test that plays the phone. */
    public synchronized String lastSmsCode(String area, String mobile) {
        SmsCode found = null;
        for (SmsCode c : smsCodes) {
            if (c.area.equals(area) && c.mobile.equals(mobile) && (found == null || c.ctime >= found.ctime)) {
                found = c;
            }
        }
        return found == null ? null : found.code;
    }

    private SmsCode latestSms(String area, String mobile, String type) {
        SmsCode found = null;
        for (SmsCode c : smsCodes) {
            if (c.area.equals(area) && c.mobile.equals(mobile) && c.type.equals(type)) {
                found = c;
            }
        }
        return found;
    }

    // ---- invitation codes ----

    public synchronized InviteCode inviteCode(String code) {
        return inviteCodes.get(code);
    }

    /** Adds a code as staff would (type 0 plain, 1 experience of limitDays, 2 with money). */
    public synchronized InviteCode addInviteCode(String code, int type, String invitor, int money, int limitDays, int uses) {
        InviteCode c = new InviteCode();
        c.code = code == null ? newCodeText() : code;
        c.type = type;
        c.invitor = invitor == null ? "" : invitor;
        c.money = money;
        c.limitDays = limitDays;
        c.usesLeft = uses;
        c.ctime = now();
        inviteCodes.put(c.code, c);
        return c;
    }

    /** The member's own unlimited plain code, made on first request. */
    public synchronized InviteCode personalCode(User u) {
        if (!u.inviteCode.isEmpty() && inviteCodes.containsKey(u.inviteCode)) {
            return inviteCodes.get(u.inviteCode);
        }
        InviteCode c = addInviteCode(null, 0, u.nickname, 0, 0, -1);
        c.ownerId = u.id;
        u.inviteCode = c.code;
        return c;
    }

    private String newCodeText() {
        int length = config.integer("invite", "code_length", 6);
        String text;
        do {
            text = randomDigits(length);
        } while (inviteCodes.containsKey(text));
        return text;
    }

    public synchronized CodeApplication application(int userId) {
        return applications.get(userId);
    }

    /** Files a request for a code (replacing a rejected one). */
    public synchronized CodeApplication applyForCode(User u) {
        CodeApplication a = new CodeApplication();
        a.userId = u.id;
        a.ctime = now();
        applications.put(u.id, a);
        Log.info("account " + u.id + " asks staff for an invitation code");
        return a;
    }

    /** Staff decision on a pending request; on approval returns the one-use code issued. */
    public synchronized String decideCodeApplication(int userId, boolean approve) {
        CodeApplication a = applications.get(userId);
        if (a == null || a.state != CodeApplication.PENDING) {
            throw new IllegalStateException("no pending invitation-code request for account " + userId);
        }
        a.decideTime = now();
        if (!approve) {
            a.state = CodeApplication.REJECTED;
            return null;
        }
        a.state = CodeApplication.APPROVED;
        a.code = addInviteCode(null, 0, "官方", 0, 0, 1).code;
        User u = users.get(userId);
        Log.info("SMS to +" + u.area + " " + u.mobile + ": your invitation code is " + a.code);
        return a.code;
    }

    // ---- review of a woman's photos and video ----

    /**
     * Staff decision on the waiting review: pass makes the account verified (11); a failure
     * (reasonId "1" photos, else video) sets status 9 and locks resubmission for waitSeconds.
     */
    public synchronized void decideReview(int userId, boolean pass, String reasonId, String reason, String remark, int waitSeconds) {
        User u = users.get(userId);
        if (u == null || u.review == null || u.review.state != 0) {
            throw new IllegalStateException("no review waiting for account " + userId);
        }
        u.review.decideTime = now();
        if (pass) {
            u.review.state = 1;
            u.status = User.VERIFIED;
        } else {
            u.review.state = 2;
            u.review.reasonId = reasonId == null ? "1" : reasonId;
            u.review.reason = reason == null ? "" : reason;
            u.review.remark = remark == null ? "" : remark;
            u.review.waitUntil = now() + waitSeconds * 1000L;
            u.status = User.REJECTED;
        }
        u.utime = now();
    }

    // ---- media and stored objects ----

    public synchronized Media addMedia(int ownerId, boolean video, String key, String coverKey, int width, int height, int duration) {
        Media m = new Media();
        m.id = nextMediaId++;
        m.ownerId = ownerId;
        m.video = video;
        m.key = key;
        m.coverKey = coverKey == null ? "" : coverKey;
        m.width = width;
        m.height = height;
        m.duration = duration;
        m.ctime = now();
        media.put(m.id, m);
        return m;
    }

    public synchronized Media media(int id) {
        return media.get(id);
    }

    public synchronized StoredObject putObject(String bucket, String key, String contentType, byte[] data, String etag) {
        StoredObject o = new StoredObject();
        o.bucket = bucket == null ? "" : bucket;
        o.key = key;
        o.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
        o.data = data;
        o.etag = etag;
        o.ctime = now();
        objects.put(key, o);
        return o;
    }

    public synchronized StoredObject object(String key) {
        return objects.get(key);
    }

    /** A key not used yet, "<prefix><time><3 digits><ext>" like the app's own keys. */
    public synchronized String newObjectKey(String prefix, String ext) {
        String key;
        do {
            key = prefix + now() + randomDigits(3) + (ext == null ? "" : ext);
        } while (objects.containsKey(key));
        return key;
    }

    // ---- upload credentials ----

    public synchronized StsCredential issueCredential(String bucket) {
        StsCredential c = new StsCredential();
        c.accessKeyId = "STS." + randomHex(8);
        c.accessKeySecret = randomHex(16);
        c.securityToken = randomHex(32);
        c.bucket = bucket;
        c.expires = now() + config.integer("oss", "sts_seconds", 3600) * 1000L;
        credentials.put(c.accessKeyId, c);
        return c;
    }

    public synchronized StsCredential credential(String accessKeyId) {
        return credentials.get(accessKeyId);
    }

    // ---- orders ----

    public synchronized Order createOrder(User u, JsonObject card, String payTypeId, String orderTypeId, String remark) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.userId = u.id;
        o.cardId = card.get("id").getAsInt();
        o.payTypeId = payTypeId;
        o.orderTypeId = orderTypeId;
        o.money = card.get("money").getAsString();
        o.diamond = Integer.parseInt(card.get("real_diamond").getAsString());
        o.remark = remark == null ? "" : remark;
        o.ctime = now();
        o.payNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.ctime)) + randomDigits(6);
        o.prepayId = "wx" + randomHex(14);
        orders.put(o.id, o);
        return o;
    }

    public synchronized Order order(int id) {
        return orders.get(id);
    }

    public synchronized List<Order> orders(int userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == userId) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * What follows the payment provider's notice that an order is paid (its status set to 1, which
     * nothing in this server does: there is no provider): the diamonds are credited, the level
     * follows the total paid, and the first paid order counts as the entry recharge (a man waiting
     * at the question or pay step becomes a member). An unpaid or already settled order is left.
     */
    public synchronized void settlePaidOrder(int orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (o.status != 1 || o.payTime != 0) {
            return;
        }
        o.payTime = now();
        User u = users.get(o.userId);
        u.diamond += o.diamond;
        u.recharged += Double.parseDouble(o.money);
        u.level = Math.max(u.level, config.levelFor(u.recharged));
        if (!u.entryPaid) {
            u.entryPaid = true;
            if (u.status == User.QUESTION || u.status == User.PAY) {
                u.status = User.MEMBER;
            }
        }
        u.utime = now();
        Log.info("order " + o.id + " (" + o.payNo + ") paid: +" + o.diamond + " diamonds for account " + u.id);
    }

    // ---- seeding for tests ----

    /**
     * A member made directly, as if onboarding were done: a verified woman (sex 2) or a man who
     * paid (sex 1), with a nickname and a token. Photos can be added with addPhoto.
     */
    public synchronized User addMember(String mobile, int sex, String nickname) {
        User u = createUser("86", mobile);
        u.sex = sex;
        u.nickname = nickname;
        u.inviteTypeId = "0";
        u.status = sex == 2 ? User.VERIFIED : User.MEMBER;
        u.entryPaid = sex == 1;
        issueToken(u);
        return u;
    }

    /** Stores an image as an uploaded object and puts it in the account's album. */
    public synchronized Media addPhoto(int userId, byte[] data, String contentType, int width, int height) {
        String key = newObjectKey(String.valueOf(userId), ".jpg");
        putObject("wdapp-image", key, contentType, data, "");
        Media m = addMedia(userId, false, key, "", width, height, 0);
        m.typeId = "1";
        users.get(userId).albumPhotos.add(m.id);
        return m;
    }
}
