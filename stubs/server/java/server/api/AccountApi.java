package server.api;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.User;

/**
 * Sign-in and registration: SMS codes, phone check, phone login and register,
 * third-party login, the caller's user object and IM token.
 *
 * <p>SMS is outside: a code is made per request, kept for the check and printed on the log.
 * Types: 1 register (number must be new), 2 login (number must exist), 4 bind a new number
 * (signed in, number must be new), 5 confirm one's own number (signed in).
 */
public final class AccountApi implements Area {

    @Override
    public void register(Router r) {
        r.open("/home/api/user/sendcode", this::sendCode);
        r.open("/home/api/user/getmobile", this::getMobile);
        r.open("/home/api/user/loginmobile", this::loginMobile);
        r.open("/home/api/user/regmobile", this::regMobile);
        r.open("/home/api/third/login", this::thirdLogin);
        r.auth("/home/api/user/getinfo", c -> Users.self(c, c.user()));
        r.auth("/home/api/im/gettoken", c -> Json.obj("token", c.user().imToken));
    }

    static String area(Call c) {
        String area = c.str("area", "").trim();
        if (area.startsWith("+")) {
            area = area.substring(1);
        }
        if (area.isEmpty()) {
            area = "86";
        }
        if (!area.matches("\\d{1,4}")) {
            throw ApiException.fail("区号格式错误");
        }
        return area;
    }

    static String mobile(Call c) {
        String mobile = c.str("mobile", "").trim();
        if (!mobile.matches("\\d{5,15}")) {
            throw ApiException.fail("请输入正确的手机号");
        }
        return mobile;
    }

    private Object sendCode(Call c) {
        String area = area(c);
        String mobile = mobile(c);
        String type = c.str("type", "").trim();
        User owner = c.store.userByMobile(area, mobile);
        switch (type) {
            case "1":
                if (owner != null) {
                    throw ApiException.fail("该手机号已注册");
                }
                break;
            case "2":
                if (owner == null) {
                    throw ApiException.fail("该手机号未注册");
                }
                break;
            case "4":
                signedIn(c);
                if (owner != null) {
                    throw ApiException.fail("该手机号已被其他账号使用");
                }
                break;
            case "5":
                if (owner == null || owner != signedIn(c)) {
                    throw ApiException.fail("请输入当前绑定的手机号");
                }
                break;
            default:
                throw ApiException.fail("验证码类型错误");
        }
        if (c.store.makeSmsCode(area, mobile, type) == null) {
            throw ApiException.fail("验证码发送太频繁，请稍后再试");
        }
        return Json.obj("flow_no", c.store.randomHex(8));
    }

    private static User signedIn(Call c) {
        if (c.user() == null) {
            throw new ApiException(1001, "登录已失效，请重新登录");
        }
        return c.user();
    }

    /** Code 0 with the bound platforms for a registered number, -1 for a new one. */
    private Object getMobile(Call c) {
        User u = c.store.userByMobile(area(c), mobile(c));
        if (u == null) {
            throw ApiException.fail("该手机号未注册");
        }
        return Json.obj("id", u.id,
                "bind_wx", u.openids.containsKey(1) ? "1" : "0",
                "bind_qq", u.openids.containsKey(2) ? "1" : "0",
                "bind_wb", u.openids.containsKey(3) ? "1" : "0");
    }

    private Object loginMobile(Call c) {
        String area = area(c);
        String mobile = mobile(c);
        User u = c.store.userByMobile(area, mobile);
        if (u == null) {
            throw ApiException.fail("该手机号未注册，请先注册");
        }
        platformFree(c, u);
        checkCode(c, area, mobile, "2");
        bindPlatform(c, u);
        return signIn(c, u);
    }

    private Object regMobile(Call c) {
        String area = area(c);
        String mobile = mobile(c);
        if (c.store.userByMobile(area, mobile) != null) {
            throw ApiException.fail("该手机号已注册");
        }
        platformFree(c, null);
        checkCode(c, area, mobile, "1");
        User u = c.store.createUser(area, mobile);
        bindPlatform(c, u);
        return signIn(c, u);
    }

    /** A known (type, openid) signs in; an unknown one gets -2: bind a phone number first. */
    private Object thirdLogin(Call c) {
        int type = platform(c);
        String openid = c.str("openid", "").trim();
        if (type == 0 || openid.isEmpty()) {
            throw ApiException.fail("第三方授权信息无效");
        }
        User u = c.store.userByOpenid(type, openid);
        if (u == null) {
            throw new ApiException(-2, "请绑定手机号");
        }
        u.lastLoginType = type;
        return Json.obj("access_token", c.store.issueToken(u));
    }

    static void checkCode(Call c, String area, String mobile, String type) {
        String refused = c.store.useSmsCode(area, mobile, type, c.str("chkcode"));
        if (refused != null) {
            throw ApiException.fail(refused);
        }
    }

    /** 1 WeChat, 2 QQ, 3 Weibo; 0 for none ("" or "0"). */
    private static int platform(Call c) {
        String type = c.str("type", "0").trim();
        return type.equals("1") || type.equals("2") || type.equals("3") ? Integer.parseInt(type) : 0;
    }

    /** Refuses a platform openid already bound to an account other than u. */
    private static void platformFree(Call c, User u) {
        int type = platform(c);
        String openid = c.str("openid", "").trim();
        if (type == 0 || openid.isEmpty()) {
            return;
        }
        User other = c.store.userByOpenid(type, openid);
        if (other != null && other != u) {
            throw ApiException.fail("该第三方账号已绑定其他手机号");
        }
    }

    /** A phone sign-in that carries a platform openid binds that platform to the account. */
    private static void bindPlatform(Call c, User u) {
        int type = platform(c);
        String openid = c.str("openid", "").trim();
        u.lastLoginType = 0;
        if (type == 0 || openid.isEmpty()) {
            return;
        }
        u.openids.put(type, openid);
        u.lastLoginType = type;
    }

    private static Object signIn(Call c, User u) {
        return Json.obj("access_token", c.store.issueToken(u));
    }
}
