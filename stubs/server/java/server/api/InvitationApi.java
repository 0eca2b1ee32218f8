package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.InviteCode;
import server.store.User;
import server.store.Wallet;

import java.util.Locale;

/**
 * A member's own invitation codes and who came with them. Besides the plain personal
 * code (InviteApi), a member makes one-use codes for others: an experience code (invite_type_id
 * 1: wallet.experience_code_days of membership, free) and a pre-recharge code (2: the member pays
 * its money in diamonds, logged "邀请码预充值扣钻石", and whoever enters it gets them; -9 when the
 * diamonds are short). While such a code is unused, asking again returns it instead of a new one.
 * The history lists the accounts that entered one of the member's codes, joined (status 1: member
 * or verified) or still on their way (0); the inviter is the owner of the code one entered.
 */
public final class InvitationApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/invite/getinvitecode", this::makeCode);
        r.auth("/home/api/invite/getmoneycode", this::unusedCodes);
        r.auth("/home/api/invite/list", this::invitees);
        r.auth("/home/api/invite/getmyinviter", this::myInviter);
    }

    private Object makeCode(Call c) {
        User u = c.user();
        if (!u.isMember(c.now)) {
            throw ApiException.fail("成为会员后才能邀请好友");
        }
        int type = c.integer("invite_type_id", 0);
        if (type != 1 && type != 2) {
            throw ApiException.fail("邀请码类型错误");
        }
        int money = 0;
        if (type == 2) {
            money = c.integer("money", 0);
            boolean offered = false;
            for (JsonElement e : c.store.config().section("wallet").getAsJsonArray("charge_code_moneys")) {
                offered |= e.getAsInt() == money;
            }
            if (!offered) {
                throw ApiException.fail("预充值金额错误");
            }
        }
        for (InviteCode code : c.store.wallet().unusedCodes(u.id)) {
            if (code.type == type && (type == 1 || code.money == money)) {
                return Json.obj("code", code.code, "money", code.money);
            }
        }
        Wallet w = c.store.wallet();
        if (type == 2 && !w.move(u, Wallet.DIAMOND, false, money, "邀请码预充值扣钻石")) {
            throw new ApiException(-9, "钻石不足");
        }
        int days = type == 1 ? c.store.config().integer("wallet", "experience_code_days", 3) : 0;
        InviteCode code = c.store.addInviteCode(null, type, u.nickname, money, days, 1);
        code.ownerId = u.id;
        w.codeMade(code, money);
        return Json.obj("code", code.code, "money", code.money);
    }

    /** The member's unused codes: [{invite_code, diamond (paid), invite_type_id, money}]. */
    private Object unusedCodes(Call c) {
        JsonArray list = new JsonArray();
        for (InviteCode code : c.store.wallet().unusedCodes(c.user().id)) {
            list.add(Json.obj("invite_code", code.code, "diamond", c.store.wallet().codePrice(code.code),
                    "invite_type_id", code.type, "money", code.money));
        }
        return list;
    }

    private static boolean joined(User u) {
        return u.status == User.MEMBER || u.status == User.VERIFIED;
    }

    /** Accounts that entered one of the caller's codes; status 1 joined, 0 not yet; invite_type_id 0 any. */
    private Object invitees(Call c) {
        User me = c.user();
        int status = c.integer("status", 1);
        int type = c.integer("invite_type_id", 0);
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        JsonArray list = new JsonArray();
        int index = 0;
        for (User u : c.store.users()) {
            if (u.invitorId != me.id || joined(u) != (status == 1)
                    || (type != 0 && !String.valueOf(type).equals(u.inviteTypeId))) {
                continue;
            }
            if (index >= (page - 1) * limit && index < page * limit) {
                list.add(Json.obj("invitee_id", u.id, "avatar", Users.avatar(c, u), "nickname", u.nickname,
                        "sex", u.sex, "level", u.level, "customer_status", u.status,
                        "ctime", c.store.format(c.store.wallet().redeemTime(u.id)),
                        "total_recharge", String.format(Locale.ROOT, "%.2f", u.recharged),
                        // No rebate rule is known, so none is paid to the inviter.
                        "total_recharge_bonus", "0"));
            }
            index++;
        }
        return Json.list(list);
    }

    /** The owner of the code the caller entered: utime when the caller entered it, in_time when the inviter joined. */
    private Object myInviter(Call c) {
        User me = c.user();
        JsonArray list = new JsonArray();
        User inviter = me.invitorId == 0 ? null : c.store.user(me.invitorId);
        if (inviter != null) {
            list.add(Json.obj("customer_id", inviter.id, "avatar", Users.avatar(c, inviter),
                    "nickname", inviter.nickname, "sex", inviter.sex, "level", inviter.level,
                    "customer_status", inviter.status, "utime", c.store.format(c.store.wallet().redeemTime(me.id)),
                    "in_time", c.store.format(inviter.ctime)));
        }
        return Json.list(list);
    }
}
