package server.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.User;

/**
 * The chat screens' other calls: friend/accusation (a report against a member or a
 * group chat, with a reason of the AccusationType dictionary) and document/get (the world chat's
 * notice, texts in config.json "documents").
 */
public final class ChatApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/friend/accusation", this::accusation);
        r.auth("/home/api/document/get", this::document);
    }

    /** Files the report for staff; the target is an account other than the caller or a known group. */
    private Object accusation(Call c) {
        User u = c.user();
        String target = c.required("target_id");
        String type = c.required("type_id");
        boolean knownReason = false;
        JsonElement dic = c.store.config().section("dictionaries").get("AccusationType");
        if (dic != null) {
            for (JsonElement e : dic.getAsJsonArray()) {
                knownReason |= type.equals(e.getAsJsonObject().get("item_value").getAsString());
            }
        }
        if (!knownReason) {
            throw ApiException.fail("请选择举报原因");
        }
        if (target.matches("\\d+")) {
            User other = c.store.user(Integer.parseInt(target));
            if (other == null) {
                throw ApiException.fail("举报对象不存在");
            }
            if (other.id == u.id) {
                throw ApiException.fail("不能举报自己");
            }
        } else if (c.store.im().groupMembers(target) == null) {
            throw ApiException.fail("举报对象不存在");
        }
        String remark = c.str("remark", "").trim();
        if (remark.length() > 140) {
            throw ApiException.fail("描述不能超过140字");
        }
        c.store.chat().addReport(u, target, type, remark);
        return null;
    }

    /** info {code, title, content, ctime, status, bottom_info} of the document with that code. */
    private Object document(Call c) {
        String code = c.required("code");
        JsonElement doc = c.store.config().section("documents").get(code);
        if (doc == null || !doc.isJsonObject()) {
            throw ApiException.fail("文档不存在");
        }
        JsonObject d = doc.getAsJsonObject();
        return Json.obj("info", Json.obj("code", code, "title", text(d, "title"), "content", text(d, "content"),
                "ctime", text(d, "ctime"), "status", "1", "bottom_info", text(d, "bottom_info")));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
