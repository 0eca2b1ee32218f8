package server.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An account. status is the step the app routes to after sign-in (ActivityLoading.getUserSucc).
 * Media fields hold object keys; replies turn them into URLs.
 */
public final class User {

    /** Registered, sex not chosen. */
    public static final int CHOOSE_SEX = -1;
    /** Sex chosen, profile not filled. */
    public static final int FILL_PROFILE = 0;
    /** Profile filled, identity (face / video) check next. */
    public static final int FACE_CHECK = 1;
    /** Identity check done, invitation code next. */
    public static final int INVITATION = 2;
    /** Code accepted: a man picks five women, a woman uploads photos and a video. */
    public static final int PICK_OR_UPLOAD = 3;
    /** Same screens as 3, after a rejected review sent her back to identity check. */
    public static final int REDO_UPLOAD = 4;
    /** A man's onboarding question. */
    public static final int QUESTION = 5;
    /** The question asked for the entry recharge. */
    public static final int PAY = 6;
    /** Member (entry recharge paid). */
    public static final int MEMBER = 7;
    /** A woman's photos and video wait for staff review. */
    public static final int IN_REVIEW = 8;
    /** Staff rejected the review. */
    public static final int REJECTED = 9;
    /** A resubmission waits for staff review. */
    public static final int IN_REREVIEW = 10;
    /** Verified member. */
    public static final int VERIFIED = 11;

    public int id;
    public String area = "86";
    public String mobile = "";
    public int sex;
    public int status = CHOOSE_SEX;

    public String nickname = "";
    public String avatar = "";
    public String birthday = "";
    public int birthdayEditNum;
    public String bwh = "";
    public String height = "";
    public String occupation = "";
    public String educational = "";
    public String interest = "";
    public String quality = "";
    public String signature = "";
    public String propertyDesign = "";
    public String propertyWine = "";

    public int level;
    public int coin;
    public int diamond;
    /** Money paid in, yuan. */
    public double recharged;
    public boolean entryPaid;

    public String imToken = "";
    /** The user's own code for inviting others ("" until asked for). */
    public String inviteCode = "";
    /** Type of the code this account joined with: "0", "1" experience, "2" reward; "" before. */
    public String inviteTypeId = "";
    public String joinedWithCode = "";
    /** Every code this account redeemed. */
    public final List<String> usedCodes = new ArrayList<>();
    public int invitorId;
    /** End of an experience membership, ms (0 = none). */
    public long limitTime;

    public long ctime;
    public long utime;
    public long lastHeart;
    /** 1..3 third-party platform of the last sign-in, 0 phone. */
    public int lastLoginType;
    public String lastPosition = "";
    public double lat;
    public double lon;
    public int showOnline = 1;
    public int showPosition = 1;

    /** Third-party platform (1 WeChat, 2 QQ, 3 Weibo) → openid. */
    public final Map<Integer, String> openids = new HashMap<>();

    /** Friend challenge: question id and money. */
    public int truthId;
    public String friendMoney = "";
    /** Reward challenge. */
    public int rewardId;
    public String rewardMoney = "";
    public String rewardQuestion = "";

    /** Accounts that are this one's friends (filled by the friends endpoints). */
    public final java.util.Set<Integer> friends = new java.util.HashSet<>();

    /** Accounts this one blocked (they may not message it). */
    public final java.util.Set<Integer> blocked = new java.util.HashSet<>();

    /** Women a man picked at sign-up (user/setfriend). */
    public final List<Integer> picks = new ArrayList<>();

    /** Album: photo ids by slot type ("1".."3") and video ids ("4"), set by user/addphotovideo. */
    public final List<Integer> albumPhotos = new ArrayList<>();
    public final List<Integer> albumVideos = new ArrayList<>();

    /** The latest review of the album (women), or null before the first submission. */
    public Review review;

    public boolean isMan() {
        return sex == 1;
    }

    /** Past the invitation step and not a lapsed experience account. */
    public boolean isMember(long now) {
        if ("1".equals(inviteTypeId)) {
            return limitTime > now;
        }
        return status >= PICK_OR_UPLOAD;
    }

    /** Review state of a woman's photos and video. */
    public static final class Review {
        /** 0 waiting, 1 passed, 2 failed. */
        public int state;
        /** "1" photos, "2" video. */
        public String reasonId = "";
        public String reason = "";
        public String remark = "";
        public long submitTime;
        public long decideTime;
        /** No resubmission before this time, ms. */
        public long waitUntil;
        public final List<Integer> photos = new ArrayList<>();
        public final List<Integer> videos = new ArrayList<>();
    }
}
