package server.api;

import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.User;

/**
 * user/setinfo in all its variants, told apart by the keys sent (onboarding and settings):
 * sex alone (choose sex, once), profile fields (fill in / edit the profile), truth_id +
 * friend_money (friend challenge), reward_id + reward_money + reward_question (reward
 * challenge), show_online, show_position. Also user/updateposition.
 */
public final class ProfileApi implements Area {

    private static final String[] PROFILE_KEYS = {"nickname", "birthday", "occupation", "educational", "height",
            "bwh", "interest", "quality", "signature"};

    @Override
    public void register(Router r) {
        r.auth("/home/api/user/setinfo", this::setInfo);
        r.auth("/home/api/user/updateposition", this::updatePosition);
    }

    private Object setInfo(Call c) {
        User u = c.user();
        Object reply = null;
        boolean profile = false;
        for (String key : PROFILE_KEYS) {
            profile |= c.has(key);
        }
        if (c.has("sex") && !profile) {
            reply = chooseSex(c, u);
        }
        if (profile) {
            fillProfile(c, u);
        }
        if (c.has("truth_id")) {
            friendChallenge(c, u);
        }
        if (c.has("reward_id") || c.has("reward_question")) {
            rewardChallenge(c, u);
        }
        if (c.has("show_online")) {
            u.showOnline = visibility(c, u, "show_online", "2-44");
        }
        if (c.has("show_position")) {
            u.showPosition = visibility(c, u, "show_position", "2-43");
        }
        u.utime = c.now;
        return reply;
    }

    /** Sex is chosen once (status -1 → 0); the reply repeats the token as "acc-token". */
    private Object chooseSex(Call c, User u) {
        int sex = sex(c);
        if (u.status == User.CHOOSE_SEX) {
            u.sex = sex;
            u.status = User.FILL_PROFILE;
        } else if (u.sex != sex) {
            throw ApiException.fail("性别设置后不可修改");
        }
        return Json.obj("acc-token", c.token());
    }

    private static int sex(Call c) {
        String sex = c.str("sex", "").trim();
        if (!sex.equals("1") && !sex.equals("2")) {
            throw ApiException.fail("请选择性别");
        }
        return Integer.parseInt(sex);
    }

    /**
     * Applies the fields sent. At status 0 every required field (bwh only for women) must then be
     * filled, and the account moves on to the identity check (1).
     */
    private void fillProfile(Call c, User u) {
        if (u.status == User.CHOOSE_SEX) {
            throw ApiException.fail("请先选择性别");
        }
        if (c.has("sex") && sex(c) != u.sex) {
            throw ApiException.fail("性别设置后不可修改");
        }
        String nickname = c.str("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 16) {
                throw ApiException.fail("昵称长度应为1-16个字");
            }
        }
        String birthday = c.str("birthday");
        if (birthday != null) {
            birthday = birthday.trim();
            if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                throw ApiException.fail("生日格式错误");
            }
        }
        String bwh = c.str("bwh");
        // Bust, waist, hips: "86,60,88" or, as the sign-up form sends it, "86/60/88".
        if (bwh != null && !bwh.trim().isEmpty() && !bwh.trim().matches("\\d{2,3}([,/])\\d{2,3}\\1\\d{2,3}")) {
            throw ApiException.fail("三围格式错误");
        }
        String newNickname = nickname != null ? nickname : u.nickname;
        String newBirthday = birthday != null ? birthday : u.birthday;
        String newBwh = bwh != null ? bwh.trim() : u.bwh;
        String occupation = c.str("occupation", u.occupation).trim();
        String educational = c.str("educational", u.educational).trim();
        String height = c.str("height", u.height).trim();
        String interest = c.str("interest", u.interest).trim();
        String quality = c.str("quality", u.quality).trim();
        if (u.status == User.FILL_PROFILE && (newNickname.isEmpty() || newBirthday.isEmpty() || occupation.isEmpty()
                || educational.isEmpty() || height.isEmpty() || interest.isEmpty() || quality.isEmpty()
                || (u.sex == 2 && newBwh.isEmpty()))) {
            throw ApiException.fail("请完善个人资料");
        }
        if (!newBirthday.equals(u.birthday) && u.status != User.FILL_PROFILE && !u.birthday.isEmpty()) {
            u.birthdayEditNum++;
        }
        u.nickname = newNickname;
        u.birthday = newBirthday;
        u.bwh = newBwh;
        u.occupation = occupation;
        u.educational = educational;
        u.height = height;
        u.interest = interest;
        u.quality = quality;
        u.signature = c.str("signature", u.signature).trim();
        if (u.status == User.FILL_PROFILE) {
            u.status = User.FACE_CHECK;
        }
    }

    /** The question others answer to become a friend, and its money (at least setting 1-27). */
    private void friendChallenge(Call c, User u) {
        int truthId = c.integer("truth_id", 0);
        if (c.store.config().truth(truthId) == null) {
            throw ApiException.fail("题目不存在");
        }
        String money = money(c, "friend_money", "1-27");
        u.truthId = truthId;
        u.friendMoney = money;
    }

    /** The reward challenge: a bank question (or one's own text) and its money (setting 1-28). */
    private void rewardChallenge(Call c, User u) {
        int rewardId = c.integer("reward_id", 0);
        String question = c.str("reward_question", "").trim();
        JsonObject truth = c.store.config().truth(rewardId);
        if (truth == null && question.isEmpty()) {
            throw ApiException.fail("请选择题目");
        }
        String money = money(c, "reward_money", "1-28");
        u.rewardId = truth == null ? 0 : rewardId;
        u.rewardQuestion = question.isEmpty() ? truth.get("title").getAsString() : question;
        u.rewardMoney = money;
    }

    private static String money(Call c, String key, String minSetting) {
        int money = c.integer(key, -1);
        JsonObject setting = c.store.config().setting(minSetting);
        int min = setting == null ? 0 : Integer.parseInt(setting.get("value").getAsString());
        if (money < min) {
            throw ApiException.fail("金额不能低于" + min);
        }
        return String.valueOf(money);
    }

    /** 1 show, 0 hide; hiding needs the level the setting names. */
    private static int visibility(Call c, User u, String key, String setting) {
        int value = c.integer(key, 1);
        if (value != 0 && value != 1) {
            throw ApiException.fail("参数" + key + "格式错误");
        }
        JsonObject s = c.store.config().setting(setting);
        int minLevel = s == null ? 0 : s.get("min_level").getAsInt();
        if (value == 0 && u.level < minLevel) {
            throw ApiException.fail("等级达到" + minLevel + "级才可隐藏");
        }
        return value;
    }

    private Object updatePosition(Call c) {
        User u = c.user();
        double lat = c.dbl("lat", Double.NaN);
        double lon = c.dbl("lon", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw ApiException.fail("位置信息无效");
        }
        u.lat = lat;
        u.lon = lon;
        u.lastPosition = c.str("position", u.lastPosition).trim();
        return null;
    }
}
