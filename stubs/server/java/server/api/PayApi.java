package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.Order;
import server.store.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Recharge (the entry payment and the wallet): the cards, order creation with what the WeChat / Alipay
 * SDKs are handed, and the order state. Payment is outside: an order stays unpaid until the
 * provider's notification, which here only a test gives (then Store.settlePaidOrder credits it).
 */
public final class PayApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/recharge/getcard", this::cards);
        r.auth("/home/api/pay/create", this::create);
        r.auth("/home/api/pay/get", this::state);
    }

    /** Cards of the category asked for (type, default 1). */
    private Object cards(Call c) {
        int type = c.integer("type", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.config().array("cards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("card_type").getAsInt() == type) {
                list.add(Json.obj("id", card.get("id").getAsInt(), "type", card.get("type").getAsString(),
                        "abstract", card.get("abstract").getAsString(), "diamond", card.get("diamond").getAsString(),
                        "real_diamond", card.get("real_diamond").getAsString(), "money", card.get("money").getAsString(),
                        "remark", card.get("remark").getAsString()));
            }
        }
        return Json.list(list);
    }

    /** An unpaid order; pay_type_id 1 WeChat (wxpay_info) or 2 Alipay (alipay_info). */
    private Object create(Call c) {
        User u = c.user();
        JsonObject card = c.store.config().card(c.integer("card_id", 0));
        if (card == null) {
            throw ApiException.fail("充值卡不存在");
        }
        String payType = c.str("pay_type_id", "").trim();
        if (!payType.equals("1") && !payType.equals("2")) {
            throw ApiException.fail("请选择支付方式");
        }
        Order o = c.store.createOrder(u, card, payType, c.str("order_type_id", "1").trim(), c.str("remark", ""));
        JsonObject reply = Json.obj("id", String.valueOf(o.id), "code", 0, "ret", "");
        if (payType.equals("1")) {
            reply.add("wxpay_info", wechat(c, o));
        } else {
            reply.addProperty("alipay_info", alipay(c, o));
        }
        return reply;
    }

    /** WeChat app-pay request fields, signed the documented way with the merchant key. */
    private static JsonObject wechat(Call c, Order o) {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", c.store.config().text("pay", "wechat_appid"));
        p.put("partnerid", c.store.config().text("pay", "wechat_partnerid"));
        p.put("prepayid", o.prepayId);
        p.put("package", "Sign=WXPay");
        p.put("noncestr", c.store.randomHex(16));
        p.put("timestamp", String.valueOf(c.now / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        s.append("key=").append(c.store.config().text("pay", "wechat_key"));
        return Json.obj("appid", p.get("appid"), "partnerid", p.get("partnerid"), "prepayid", p.get("prepayid"),
                "packageStr", p.get("package"), "noncestr", p.get("noncestr"), "timestamp", p.get("timestamp"),
                "sign", md5(s.toString()).toUpperCase());
    }

    /** The order string handed to the Alipay SDK (app pay), fields url-encoded. */
    private static String alipay(Call c, Order o) {
        JsonObject biz = Json.obj("out_trade_no", o.payNo, "total_amount", o.money, "subject", o.remark.isEmpty() ? "充值" : o.remark,
                "product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", c.store.config().text("pay", "alipay_appid"));
        p.put("biz_content", biz.toString());
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("timestamp", c.store.format(c.now));
        p.put("version", "1.0");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (s.length() > 0) {
                s.append('&');
            }
            s.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return s.toString();
    }

    /**
     * The caller's order. Code 0 only when paid (the Retrofit caller takes code 0 as "charged");
     * unpaid gives -1 with the order as data.
     */
    private Object state(Call c) {
        Order o = c.store.order(c.integer("id", 0));
        if (o == null || o.userId != c.user().id) {
            throw ApiException.fail("订单不存在");
        }
        JsonObject data = Json.obj("id", o.id, "customer_id", String.valueOf(o.userId), "pay_no", o.payNo,
                "pay_type_id", o.payTypeId, "order_type_id", o.orderTypeId, "money", o.money,
                "status", String.valueOf(o.status), "ctime", c.store.format(o.ctime), "remark", o.remark,
                "prepay_id", o.prepayId, "return_info", "", "pay_time", c.store.format(o.payTime));
        if (o.status != 1) {
            throw new ApiException(-1, "订单未支付", data);
        }
        return data;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte b : d) {
                s.append(String.format("%02x", b & 0xff));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
