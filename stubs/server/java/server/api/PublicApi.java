package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;

/**
 * Data the server ships (config.json): the latest release (system/getlastver), the settings
 * (public/getsetting), dictionaries (public/getdic) and the customer-service contact
 * (interface/service).
 */
public final class PublicApi implements Area {

    @Override
    public void register(Router r) {
        r.open("/home/api/system/getlastver", this::latestVersion);
        r.open("/home/api/public/getsetting", this::settings);
        r.open("/home/api/public/getdic", this::dictionary);
        r.open("/home/api/interface/service", this::contact);
    }

    /** {"info": [release]}; "download" names a stored object or a URL. */
    private Object latestVersion(Call c) {
        String type = c.str("type", "android").trim();
        JsonObject v = c.store.config().section("version").deepCopy();
        if (!type.equals(v.has("type") ? v.get("type").getAsString() : "android")) {
            throw ApiException.fail("没有该平台的版本");
        }
        v.addProperty("download", c.url(v.has("download") ? v.get("download").getAsString() : ""));
        JsonArray info = new JsonArray();
        info.add(v);
        return Json.obj("info", info);
    }

    /** {"list": [{key, value, min_level, max_level}]}, what ConfigRoof caches by key. */
    private Object settings(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.config().array("settings")) {
            JsonObject s = e.getAsJsonObject();
            list.add(Json.obj("key", s.get("key").getAsString(), "value", s.get("value").getAsString(),
                    "min_level", s.get("min_level").getAsInt(), "max_level", s.get("max_level").getAsInt()));
        }
        return Json.list(list);
    }

    /**
     * Entries of one dictionary as {"list": [...], "<code>": [...]}, or of several (comma list)
     * as {"<code>": [...], ...}; entries {item_value, item_name, dic_code, remark}.
     */
    private Object dictionary(Call c) {
        JsonObject dictionaries = c.store.config().section("dictionaries");
        String[] codes = c.required("code").split(",");
        JsonObject reply = new JsonObject();
        for (String code : codes) {
            JsonArray items = new JsonArray();
            JsonElement dic = dictionaries.get(code);
            if (dic == null) {
                throw ApiException.fail("字典" + code + "不存在");
            }
            for (JsonElement e : dic.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                items.add(Json.obj("item_value", item.get("item_value").getAsString(),
                        "item_name", item.get("item_name").getAsString(), "dic_code", code,
                        "remark", item.has("remark") ? item.get("remark").getAsString() : ""));
            }
            reply.add(code, items);
            if (codes.length == 1) {
                reply.add("list", items);
            }
        }
        return reply;
    }

    private Object contact(Call c) {
        JsonObject service = c.store.config().section("service");
        String qrcode = service.has("qrcode") ? service.get("qrcode").getAsString() : "";
        String wechat = service.has("wechat") ? service.get("wechat").getAsString() : "";
        return Json.obj("info", Json.obj("qrcode", c.url(qrcode), "wechat", wechat));
    }
}
