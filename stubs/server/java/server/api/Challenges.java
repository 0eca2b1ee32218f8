package server.api;

import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.store.ImState;
import server.store.User;
import server.store.Wallet;

import java.util.Collections;
import java.util.Set;

/**
 * What the challenge and truth-or-dare areas share: where a challenge goes (a person, a group,
 * the world room), the money limits of each place (settings), the question bank
 * and custom-subject level, diamond moves, and the IM messages the backend sends for them.
 */
final class Challenges {

    private Challenges() {
    }

    /** A group id of a circle, roof or party. */
    static boolean isGroup(String targetId) {
        return targetId.startsWith("c_") || targetId.startsWith("h_") || targetId.startsWith("m_");
    }

    static boolean isWorld(String targetId) {
        return ImState.WORLD_ROOM.equals(targetId);
    }

    /** The account a plain user id names, or null. */
    static User person(Call c, String targetId) {
        try {
            return c.store.user(Integer.parseInt(targetId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Refuses unless the account may act in the group (its IM members) or the world room. */
    static void checkMember(Call c, User u, String targetId) {
        if (isWorld(targetId)) {
            return;
        }
        Set<Integer> members = c.store.im().groupMembers(targetId);
        if (members == null) {
            throw ApiException.fail("群不存在");
        }
        if (!members.contains(u.id)) {
            throw ApiException.fail("你不是该群成员");
        }
    }

    /**
     * The min/max settings of a place: challenges (fight) 4-5/4-6 a person, 5-9/5-10 circle,
     * 6-9/6-10 roof, 7-9/7-10 party, 3-10/3-11 world; truth-or-dare 5-11/5-12, 6-11/6-12,
     * 7-11/7-12, 3-12/3-13.
     */
    static void checkMoney(Call c, int money, String targetId, boolean truth) {
        String[] keys;
        if (targetId.startsWith("c_")) {
            keys = truth ? new String[]{"5-11", "5-12"} : new String[]{"5-9", "5-10"};
        } else if (targetId.startsWith("h_")) {
            keys = truth ? new String[]{"6-11", "6-12"} : new String[]{"6-9", "6-10"};
        } else if (targetId.startsWith("m_")) {
            keys = truth ? new String[]{"7-11", "7-12"} : new String[]{"7-9", "7-10"};
        } else if (isWorld(targetId)) {
            keys = truth ? new String[]{"3-12", "3-13"} : new String[]{"3-10", "3-11"};
        } else {
            keys = new String[]{"4-5", "4-6"};
        }
        int min = settingValue(c, keys[0]);
        int max = settingValue(c, keys[1]);
        if (money <= 0 || (min > 0 && money < min)) {
            throw ApiException.fail("金额不能低于" + Math.max(min, 1) + "钻石");
        }
        if (max > 0 && money > max) {
            throw ApiException.fail("金额不能高于" + max + "钻石");
        }
    }

    private static int settingValue(Call c, String key) {
        JsonObject s = c.store.config().setting(key);
        if (s == null) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(s.get("value").getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** min_level of a setting (0 when not set). */
    static int minLevel(Call c, String key) {
        JsonObject s = c.store.config().setting(key);
        return s == null || !s.has("min_level") ? 0 : s.get("min_level").getAsInt();
    }

    /**
     * The question of a challenge: a bank question (truth_type_id 1) or, from level 2-45 on, the
     * caller's own text (2).
     */
    static String subject(Call c, User u, int truthTypeId, int truthId, String question) {
        if (truthTypeId == 2) {
            int level = minLevel(c, "2-45");
            if (u.level < level) {
                throw ApiException.fail("等级达到" + level + "级才可以自定义题目");
            }
            String q = question == null ? "" : question.trim();
            if (q.isEmpty() || "null".equals(q)) {
                throw ApiException.fail("请输入题目");
            }
            return q;
        }
        JsonObject truth = c.store.config().truth(truthId);
        if (truth == null) {
            throw ApiException.fail("题目不存在");
        }
        return truth.get("title").getAsString();
    }

    /** Takes the diamonds, or -9 (the app's "not enough diamonds" code). */
    static void pay(Call c, User u, int amount, String remark) {
        if (!c.store.wallet().move(u, Wallet.DIAMOND, false, amount, remark)) {
            throw new ApiException(-9, "钻石不足");
        }
    }

    static void credit(Call c, User u, int amount, String remark) {
        if (amount > 0) {
            c.store.wallet().move(u, Wallet.DIAMOND, true, amount, remark);
        }
    }

    /** {id, name, portrait, extra = sex}: the sender as IM messages carry it. */
    static JsonObject imUser(Call c, User u) {
        return Json.obj("id", String.valueOf(u.id), "name", u.nickname, "portrait", Users.avatar(c, u),
                "extra", String.valueOf(u.sex));
    }

    /**
     * Sends a message in the sender's name to a person (private), a group or the world room, as
     * the app's message class of that object name reads it; the sender gets it too (its client
     * did not send it).
     */
    static void send(Call c, User from, String targetId, String objectName, JsonObject content) {
        content.add("user", imUser(c, from));
        ImState im = c.store.im();
        String sender = String.valueOf(from.id);
        if (isWorld(targetId)) {
            im.notice(sender, "chatroom", targetId, objectName, content, im.roomMembers(targetId));
        } else if (isGroup(targetId)) {
            Set<Integer> members = im.groupMembers(targetId);
            if (members != null) {
                im.notice(sender, "group", targetId, objectName, content, members);
            }
        } else {
            User to = person(c, targetId);
            if (to != null) {
                im.notice(sender, "private", targetId, objectName, content, Collections.singleton(to.id));
            }
        }
    }
}
