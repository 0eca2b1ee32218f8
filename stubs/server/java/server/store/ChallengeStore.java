package server.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The challenge area's state: challenges ("fight") and who took part, the groups'
 * daily challenges with their answers (the exempt list is the group's, GroupStore.Group.white),
 * and truth-or-dare questions ("super truth") with their answers. The rules live in server.api.FightApi and SuperTruthApi, which run
 * under the store's lock; the methods here lock it too, so a test may read while the server runs.
 *
 * <p>Ids of challenges and of their participant records come from one sequence, so an id names
 * one of them only.
 */
public final class ChallengeStore {

    /** fight_type_id: a man's friend challenge, a reward (offer) challenge, one person, a group. */
    public static final int FRIEND = 1;
    public static final int REWARD = 2;
    public static final int SINGLE = 3;
    public static final int MULTI = 4;

    /** Challenge status: running, closed without a winner (refused, all gave up), completed. */
    public static final int OPEN = 1;
    public static final int CLOSED = 4;
    public static final int DONE = 5;

    /**
     * Status of one participant (and of a daily-challenge answer): accepted and to answer, answer
     * waiting for the publisher, answer rejected (may answer again), passed, gave up, exempt
     * (daily challenge only).
     */
    public static final int ACCEPTED = 0;
    public static final int ANSWERED = 1;
    public static final int REJECTED = 2;
    public static final int PASSED = 3;
    public static final int GAVE_UP = 4;
    public static final int EXEMPT = 4;

    /** A challenge (fight/add, reward/apply, a friend request answering a friend challenge). */
    public static final class Fight {
        public int id;
        public int publisherId;
        public int typeId;
        /** 1 from the question bank, 2 the publisher's own text. */
        public int truthTypeId;
        public int truthId;
        public String question = "";
        /** Diamonds paid in by the publisher. */
        public int money;
        /** Group challenge: how many may take part, how many of them must answer (chosen). */
        public int joinNum;
        public int needNum;
        /** A user id, c_/h_/m_ group id or w_1. */
        public String targetId = "";
        public int status = OPEN;
        /** Group challenge: 1 once the places are full and the chosen are named. */
        public int ifPublish;
        public long ctime;
        public long publishTime;
        public long doneTime;
        /** Diamonds paid out to those who passed. */
        public int paid;
        public final List<Detail> details = new ArrayList<>();

        public Detail detailOf(int userId) {
            for (Detail d : details) {
                if (d.userId == userId) {
                    return d;
                }
            }
            return null;
        }

        public List<Detail> chosen() {
            List<Detail> list = new ArrayList<>();
            for (Detail d : details) {
                if (d.chosen) {
                    list.add(d);
                }
            }
            return list;
        }
    }

    /** One participant of a challenge and its answer. */
    public static final class Detail {
        public int id;
        public int fightId;
        public int userId;
        public int status = ACCEPTED;
        /** Must answer: the target of a one-person challenge, or picked among a group's joiners. */
        public boolean chosen;
        public long receiveTime;
        /** The answer video (public/uploadvideo id), 0 before answering. */
        public int mediaId;
        /** Diamonds received. */
        public int money;
        public long utime;
    }

    /** A group's daily challenge of one day. */
    public static final class Daily {
        public int id;
        public String groupId = "";
        public int ownerId;
        public int questionId;
        public String question = "";
        /** Start of its day, ms. */
        public long stime;
        public long ctime;
        /** Set once its day is over and those who did not answer were removed. */
        public boolean settled;
        public final List<DailyAnswer> answers = new ArrayList<>();

        public DailyAnswer answerOf(int userId) {
            for (DailyAnswer a : answers) {
                if (a.userId == userId) {
                    return a;
                }
            }
            return null;
        }
    }

    /** A member's answer to a daily challenge. */
    public static final class DailyAnswer {
        public int id;
        public int dailyId;
        public int userId;
        public int status = ANSWERED;
        public int mediaId;
        public long ctime;
        public long utime;
    }

    /** The subject the owner set for a coming day. */
    public static final class NextDaily {
        public int questionId;
        public String title = "";
        /** "yyyy-MM-dd" of the day it is for. */
        public String day = "";
        public int ownerId;
    }

    /** A truth-or-dare question with the publisher's own answer (1 yes, 2 no). */
    public static final class Truth {
        public int id;
        public int publisherId;
        public int truthTypeId;
        public int truthId;
        public String question = "";
        public int answer;
        public int money;
        /** How many answers it takes. */
        public int joinNum;
        public String targetId = "";
        /** 0 running, 2 all answers in. */
        public int status;
        public long ctime;
        public long doneTime;
        /** Diamonds paid out as red packets. */
        public int paid;
        public final List<TruthAnswer> answers = new ArrayList<>();

        public TruthAnswer answerOf(int userId) {
            for (TruthAnswer a : answers) {
                if (a.userId == userId) {
                    return a;
                }
            }
            return null;
        }
    }

    /** One answer to a truth-or-dare question; a right guess earns a red packet. */
    public static final class TruthAnswer {
        public int id;
        public int truthId;
        public int userId;
        public int answer;
        public boolean redbag;
        public int money;
        public long ctime;
    }

    private final Store store;
    private int nextFightId = 1;
    private int nextDailyId = 1;
    private int nextTruthId = 1;
    private final Map<Integer, Fight> fights = new LinkedHashMap<>();
    private final Map<Integer, Detail> details = new HashMap<>();
    private final Map<Integer, Daily> dailies = new LinkedHashMap<>();
    private final Map<Integer, DailyAnswer> dailyAnswers = new HashMap<>();
    private final Map<String, NextDaily> nextDailies = new HashMap<>();
    private final Map<Integer, Truth> truths = new LinkedHashMap<>();

    ChallengeStore(Store store) {
        this.store = store;
    }

    // ---- challenges ----

    public Fight addFight(int publisherId, int typeId, String targetId) {
        synchronized (store) {
            Fight f = new Fight();
            f.id = nextFightId++;
            f.publisherId = publisherId;
            f.typeId = typeId;
            f.targetId = targetId;
            f.ctime = store.now();
            fights.put(f.id, f);
            return f;
        }
    }

    public Detail addDetail(Fight f, int userId) {
        synchronized (store) {
            Detail d = new Detail();
            d.id = nextFightId++;
            d.fightId = f.id;
            d.userId = userId;
            d.receiveTime = store.now();
            d.utime = d.receiveTime;
            f.details.add(d);
            details.put(d.id, d);
            return d;
        }
    }

    public Fight fight(int id) {
        synchronized (store) {
            return fights.get(id);
        }
    }

    public Detail detail(int id) {
        synchronized (store) {
            return details.get(id);
        }
    }

    /** Every challenge, oldest first. */
    public List<Fight> fights() {
        synchronized (store) {
            return new ArrayList<>(fights.values());
        }
    }

    // ---- daily challenges ----

    public NextDaily nextDaily(String groupId) {
        synchronized (store) {
            return nextDailies.get(groupId);
        }
    }

    public void setNextDaily(String groupId, NextDaily next) {
        synchronized (store) {
            nextDailies.put(groupId, next);
        }
    }

    public void clearNextDaily(String groupId) {
        synchronized (store) {
            nextDailies.remove(groupId);
        }
    }

    public Daily addDaily(String groupId, int ownerId, int questionId, String question, long stime) {
        synchronized (store) {
            Daily d = new Daily();
            d.id = nextDailyId++;
            d.groupId = groupId;
            d.ownerId = ownerId;
            d.questionId = questionId;
            d.question = question;
            d.stime = stime;
            d.ctime = store.now();
            dailies.put(d.id, d);
            return d;
        }
    }

    public Daily daily(int id) {
        synchronized (store) {
            return dailies.get(id);
        }
    }

    /** Every daily challenge, oldest first. */
    public List<Daily> dailies() {
        synchronized (store) {
            return new ArrayList<>(dailies.values());
        }
    }

    /** The group's daily challenge starting at stime, or null. */
    public Daily dailyOf(String groupId, long stime) {
        synchronized (store) {
            for (Daily d : dailies.values()) {
                if (d.groupId.equals(groupId) && d.stime == stime) {
                    return d;
                }
            }
            return null;
        }
    }

    public DailyAnswer addDailyAnswer(Daily daily, int userId, int mediaId) {
        synchronized (store) {
            DailyAnswer a = new DailyAnswer();
            a.id = nextDailyId++;
            a.dailyId = daily.id;
            a.userId = userId;
            a.mediaId = mediaId;
            a.ctime = store.now();
            a.utime = a.ctime;
            daily.answers.add(a);
            dailyAnswers.put(a.id, a);
            return a;
        }
    }

    public DailyAnswer dailyAnswer(int id) {
        synchronized (store) {
            return dailyAnswers.get(id);
        }
    }

    // ---- truth-or-dare ----

    public Truth addTruth(int publisherId, String targetId) {
        synchronized (store) {
            Truth t = new Truth();
            t.id = nextTruthId++;
            t.publisherId = publisherId;
            t.targetId = targetId;
            t.ctime = store.now();
            truths.put(t.id, t);
            return t;
        }
    }

    public TruthAnswer addTruthAnswer(Truth t, int userId, int answer) {
        synchronized (store) {
            TruthAnswer a = new TruthAnswer();
            a.id = nextTruthId++;
            a.truthId = t.id;
            a.userId = userId;
            a.answer = answer;
            a.ctime = store.now();
            t.answers.add(a);
            return a;
        }
    }

    public Truth truth(int id) {
        synchronized (store) {
            return truths.get(id);
        }
    }
}
