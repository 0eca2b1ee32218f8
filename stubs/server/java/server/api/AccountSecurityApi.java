package server.api;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.User;

/**
 * The own account: the avatar, changing the phone number, binding and
 * unbinding WeChat / QQ / Weibo, and cancelling the account.
 *
 * <p>A number is changed in two steps: user/checkoldmobile proves the current one with an SMS code
 * of type 5, then within security.mobile_change_seconds user/changemobile takes a new number (not
 * used by any account) with its code of type 4. A platform account binds to one account only.
 * Cancelling frees the number and the platforms and ends the token (1001 afterwards).
 */
public final class AccountSecurityApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/user/uploadavatar", this::avatar);
        r.auth("/home/api/user/checkoldmobile", this::checkOldMobile);
        r.auth("/home/api/user/changemobile", this::changeMobile);
        r.auth("/home/api/third/bind", this::bind);
        r.auth("/home/api/third/unbind", this::unbind);
        r.auth("/home/api/blacklist/logout", this::cancel);
    }

    /** The image under oss_id (a stored object's key) or a "file" part becomes the avatar. */
    private Object avatar(Call c) {
        User u = c.user();
        u.avatar = UploadApi.objectKey(c, c.file("file") != null ? "file" : "oss_id", "image");
        u.utime = c.now;
        return Json.obj("avatar", Json.obj("avatar", c.url(u.avatar)));
    }

    private Object checkOldMobile(Call c) {
        User u = c.user();
        String area = AccountApi.area(c);
        String mobile = AccountApi.mobile(c);
        if (!area.equals(u.area) || !mobile.equals(u.mobile)) {
            throw ApiException.fail("请输入当前绑定的手机号");
        }
        AccountApi.checkCode(c, area, mobile, "5");
        c.store.security().oldNumberChecked(u);
        return null;
    }

    private Object changeMobile(Call c) {
        User u = c.user();
        String area = AccountApi.area(c);
        String mobile = AccountApi.mobile(c);
        User owner = c.store.userByMobile(area, mobile);
        if (owner == u) {
            throw ApiException.fail("新手机号不能与原手机号相同");
        }
        if (owner != null) {
            throw ApiException.fail("该手机号已被其他账号使用");
        }
        AccountApi.checkCode(c, area, mobile, "4");
        long window = c.store.config().integer("security", "mobile_change_seconds", 600) * 1000L;
        if (!c.store.security().takeOldNumberCheck(u, window)) {
            throw ApiException.fail("请先验证原手机号");
        }
        u.area = area;
        u.mobile = mobile;
        u.utime = c.now;
        return null;
    }

    private static int platform(Call c) {
        int type = c.integer("type", 0);
        if (type < 1 || type > 3) {
            throw ApiException.fail("第三方平台类型错误");
        }
        return type;
    }

    private Object bind(Call c) {
        User u = c.user();
        int type = platform(c);
        String openid = c.str("openid", "").trim();
        if (openid.isEmpty()) {
            throw ApiException.fail("第三方授权信息无效");
        }
        User other = c.store.userByOpenid(type, openid);
        if (other != null && other != u) {
            throw ApiException.fail("该第三方账号已绑定其他账号");
        }
        if (u.openids.containsKey(type) && !openid.equals(u.openids.get(type))) {
            throw ApiException.fail("已绑定该平台的其他账号，请先解绑");
        }
        u.openids.put(type, openid);
        return null;
    }

    private Object unbind(Call c) {
        User u = c.user();
        int type = platform(c);
        if (u.openids.remove(type) == null) {
            throw ApiException.fail("未绑定该平台");
        }
        if (u.lastLoginType == type) {
            u.lastLoginType = 0;
        }
        return null;
    }

    /** The account is closed: its number and platforms are freed and its token stops working. */
    private Object cancel(Call c) {
        User u = c.user();
        u.mobile = "";
        u.openids.clear();
        // A fresh token nobody holds replaces the caller's, so the old one gets 1001.
        c.store.issueToken(u);
        u.utime = c.now;
        return null;
    }
}
