package server.api;

import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Router;
import server.store.GroupStore;
import server.store.User;

/**
 * Another member's profile (user/getinfobyid): the user object of user/getinfo without
 * what only the owner sees (phone number, IM token, balances, invitation code, linked accounts),
 * with is_friend from the caller's side, the position only when shown and the last active time
 * only when the online state is shown. Asking for one's own id gives one's own full object.
 *
 * <p>Also user/checkeverydaybalance: code -8 when the caller's diamonds do not cover one day of
 * the daily red envelopes and challenges of the circles and roofs it created.
 */
public final class UserInfoApi implements Area {

    private static final String[] PRIVATE_KEYS = {"mobile", "username", "im_token", "coin", "diamond", "total_bonus",
            "invite_code", "wx_openid", "qq_openid", "wb_openid", "limit_time", "last_login_type", "birthday_edit_num"};

    @Override
    public void register(Router r) {
        r.auth("/home/api/user/getinfobyid", this::infoById);
        r.auth("/home/api/user/checkeverydaybalance", this::dailyBalance);
    }

    private Object infoById(Call c) {
        String id = c.required("customer_id");
        User u = null;
        try {
            u = c.store.user(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
            // unknown below
        }
        if (u == null) {
            throw ApiException.fail("用户不存在");
        }
        if (u.id == c.user().id) {
            return Users.self(c, u);
        }
        return visible(c, u);
    }

    private Object dailyBalance(Call c) {
        User u = c.user();
        int daily = 0;
        for (char kind : new char[]{GroupStore.CIRCLE, GroupStore.ROOF}) {
            for (GroupStore.Group g : c.store.groups().created(kind, u.id)) {
                daily += amount(g.redbagMoney) + amount(g.fightMoney);
            }
        }
        if (u.diamond < daily) {
            throw new ApiException(-8, "钻石余额不足" + daily + "，圈子的每日红包和每日挑战将无法发放，请及时充值");
        }
        return null;
    }

    private static int amount(String money) {
        try {
            return money == null || money.trim().isEmpty() ? 0 : (int) Double.parseDouble(money.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** What the caller may see of member u. */
    static JsonObject visible(Call c, User u) {
        JsonObject o = Users.self(c, u);
        for (String key : PRIVATE_KEYS) {
            o.remove(key);
        }
        o.addProperty("is_friend", c.user().friends.contains(u.id));
        o.addProperty("last_position", Users.position(u));
        o.addProperty("last_heart_time", u.showOnline != 0 ? c.store.format(u.lastHeart) : "");
        return o;
    }
}
