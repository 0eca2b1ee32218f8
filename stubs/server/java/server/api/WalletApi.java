package server.api;

import com.google.gson.JsonArray;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.User;
import server.store.Wallet;

import java.util.List;

/**
 * The wallet: exchanging coins for diamonds, the withdraw terms and
 * requests, and the account log. The rules are the ones the app shows: at least
 * wallet.min_exchange_coin coins are exchanged, at wallet.coins_per_diamond coins a diamond;
 * withdrawing is for women (men only get the exchange), at least wallet.min_withdraw_coin and at
 * most the balance, paid at wallet.withdraw_rate percent (the money staff pays out later). No
 * balance goes below zero.
 */
public final class WalletApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/recharge/changediamond", this::exchange);
        r.auth("/home/api/cashout/getrate", this::terms);
        r.auth("/home/api/cashout/apply", this::withdraw);
        r.auth("/home/api/user/accountlog", this::log);
    }

    private static int setting(Call c, String key, int def) {
        return c.store.config().integer("wallet", key, def);
    }

    private Object exchange(Call c) {
        User u = c.user();
        int coin = c.integer("coin", 0);
        int min = setting(c, "min_exchange_coin", 100);
        if (coin < min) {
            throw ApiException.fail("至少兑换" + min + "金币");
        }
        if (coin > u.coin) {
            throw ApiException.fail("金币不足");
        }
        int perDiamond = Math.max(1, setting(c, "coins_per_diamond", 1));
        int diamonds = coin / perDiamond;
        // Only whole diamonds are bought; the remainder stays as coins.
        int spent = diamonds * perDiamond;
        Wallet w = c.store.wallet();
        w.move(u, Wallet.COIN, false, spent, "金币兑换钻石");
        w.move(u, Wallet.DIAMOND, true, diamonds, "金币兑换钻石");
        return Json.obj("coin", u.coin, "diamond", u.diamond);
    }

    /** {rate (percent), coin (most one may withdraw: the balance), account, nickname (real name last used)}. */
    private Object terms(Call c) {
        User u = c.user();
        String[] last = c.store.wallet().payoutAccount(u.id);
        return Json.obj("rate", rate(c), "coin", u.coin, "account", last == null ? "" : last[0],
                "nickname", last == null ? "" : last[1]);
    }

    private static double rate(Call c) {
        return c.store.config().section("wallet").has("withdraw_rate")
                ? c.store.config().section("wallet").get("withdraw_rate").getAsDouble() : 50;
    }

    private Object withdraw(Call c) {
        User u = c.user();
        if (u.isMan()) {
            throw ApiException.fail("金币只能兑换钻石");
        }
        String account = c.required("account");
        String realName = c.required("real_name");
        int coin = c.integer("coin", 0);
        int min = setting(c, "min_withdraw_coin", 100);
        if (coin < min || coin > u.coin) {
            throw ApiException.fail("提现金额不在允许范围内");
        }
        double rate = rate(c);
        int money = (int) (coin * rate / 100);
        Wallet.Withdrawal w = c.store.wallet().withdraw(u, coin, money, rate, c.str("account_type_id", "1").trim(),
                account, realName);
        return Json.obj("id", w.id, "coin", coin, "money", money);
    }

    /** Pages of {catalog, ctime, remark, type_id, value}; type_id 1 income / 2 spending filters, 0 all. */
    private Object log(Call c) {
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        int type = c.integer("type_id", 0);
        List<Wallet.Entry> entries = c.store.wallet().entries(c.user().id);
        JsonArray list = new JsonArray();
        int index = 0;
        for (Wallet.Entry e : entries) {
            if (type != 0 && e.typeId != type) {
                continue;
            }
            if (index >= (page - 1) * limit && index < page * limit) {
                list.add(Json.obj("catalog", e.catalog, "ctime", c.store.format(e.ctime), "remark", e.remark,
                        "type_id", e.typeId, "value", String.valueOf(e.value)));
            }
            index++;
        }
        return Json.list(list);
    }
}
