package server.api;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.CodeApplication;
import server.store.InviteCode;
import server.store.User;
import server.store.Wallet;

/**
 * Invitation codes at sign-up: entering a code, asking staff for one, following that
 * request, and a member's own code.
 *
 * <p>A code is taken at status 1 or 2 (the face check result never reaches the server), by a
 * lapsed experience account, or by a woman sent back to the identity check after a rejected
 * review; nobody redeems the same code twice. Type 1 gives an experience membership until
 * limit_time (days of the code), type 2 credits its money as diamonds ("预充值加钻石"), type 0 just admits. The
 * account then goes to 3 (man: pick five; woman: upload), or 4 for the woman redoing her upload.
 */
public final class InviteApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/invite/setinvitecode", this::enterCode);
        r.auth("/home/api/invite/getmyinvitecode", this::myCode);
        r.auth("/home/api/user/applycode", this::requestState);
    }

    private Object enterCode(Call c) {
        User u = c.user();
        InviteCode code = c.store.inviteCode(c.str("code", "").trim());
        if (code == null) {
            throw ApiException.fail("邀请码无效");
        }
        boolean lapsedExperience = "1".equals(u.inviteTypeId) && u.limitTime <= c.now;
        boolean redoAfterVideo = u.status == User.REJECTED && u.review != null && !"1".equals(u.review.reasonId);
        if (u.status == User.CHOOSE_SEX || u.status == User.FILL_PROFILE) {
            throw ApiException.fail("请先完善个人资料");
        }
        if (u.status != User.FACE_CHECK && u.status != User.INVITATION && !lapsedExperience && !redoAfterVideo) {
            throw ApiException.fail("您已填写过邀请码");
        }
        if (code.ownerId == u.id) {
            throw ApiException.fail("不能使用自己的邀请码");
        }
        if (code.usesLeft == 0 || u.usedCodes.contains(code.code)) {
            throw ApiException.fail("邀请码已被使用");
        }
        if (code.usesLeft > 0) {
            code.usesLeft--;
        }
        u.usedCodes.add(code.code);
        u.joinedWithCode = code.code;
        u.invitorId = code.ownerId;
        u.inviteTypeId = String.valueOf(code.type);
        u.limitTime = code.type == 1 ? c.now + code.limitDays * 24L * 3600 * 1000 : 0;
        c.store.wallet().redeemed(u, c.now);
        if (code.type == 2) {
            c.store.wallet().move(u, Wallet.DIAMOND, true, code.money, "预充值加钻石");
        }
        u.status = redoAfterVideo ? User.REDO_UPLOAD : User.PICK_OR_UPLOAD;
        u.utime = c.now;
        String typeName = c.store.config().section("invite").getAsJsonObject("type_names").has(u.inviteTypeId)
                ? c.store.config().section("invite").getAsJsonObject("type_names").get(u.inviteTypeId).getAsString() : "";
        String invitor = code.invitor;
        if (code.ownerId != 0 && c.store.user(code.ownerId) != null) {
            invitor = c.store.user(code.ownerId).nickname;
        }
        return Json.obj("invite_type_id", u.inviteTypeId, "invite_type", typeName, "invitor", invitor,
                "limit_time", c.store.format(u.limitTime), "money", String.valueOf(code.money));
    }

    /**
     * A member gets their own code. Someone without a code files a request for staff (code 0 the
     * first time, -2 while it waits, the issued code once approved; a refused request may be
     * filed again).
     */
    private Object myCode(Call c) {
        User u = c.user();
        if (u.isMember(c.now)) {
            InviteCode own = c.store.personalCode(u);
            return Json.obj("code", own.code, "money", own.money);
        }
        CodeApplication a = c.store.application(u.id);
        if (a == null || a.state == CodeApplication.REJECTED) {
            c.store.applyForCode(u);
            return Json.obj("code", "", "money", 0);
        }
        if (a.state == CodeApplication.PENDING) {
            throw new ApiException(-2, "您的邀请码申请正在审核中，请耐心等待");
        }
        return Json.obj("code", a.code, "money", 0);
    }

    /** The request's state: -2 (with its time) while waiting, 0 with the code once approved. */
    private Object requestState(Call c) {
        CodeApplication a = c.store.application(c.user().id);
        if (a == null) {
            throw ApiException.fail("您还没有申请邀请码");
        }
        String time = c.store.format(a.ctime);
        if (a.state == CodeApplication.PENDING) {
            throw new ApiException(-2, "正在审核中，请等待", Json.obj("time", time));
        }
        if (a.state == CodeApplication.REJECTED) {
            throw new ApiException(-1, "您的邀请码申请未通过", Json.obj("time", time));
        }
        return Json.obj("time", time, "code", a.code);
    }
}
