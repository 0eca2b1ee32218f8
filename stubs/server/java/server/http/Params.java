package server.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The request's parameters, whichever of the app's four forms carried them: query string
 * (Retrofit), JSON object body (PackHttpUp), url-encoded form (RxEasyHttp) or multipart (file
 * requests, where JSON arrays arrive as their text). Body values win over query values.
 */
public final class Params {

    private final Map<String, JsonElement> values = new LinkedHashMap<>();
    private final Map<String, Part> files = new LinkedHashMap<>();

    static Params parse(String rawQuery, String contentType, byte[] body) {
        Params p = new Params();
        p.addForm(rawQuery);
        if (body == null || body.length == 0) {
            return p;
        }
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            String boundary = Multipart.boundary(contentType);
            if (boundary != null) {
                for (Part part : Multipart.parse(body, boundary)) {
                    if (part.fileName != null) {
                        p.files.put(part.name, part);
                    } else {
                        p.values.put(part.name, new JsonPrimitive(new String(part.data, StandardCharsets.UTF_8)));
                    }
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            p.addForm(new String(body, StandardCharsets.UTF_8));
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JsonElement json;
                try {
                    json = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    throw ApiException.fail("请求格式错误");
                }
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    p.values.put(e.getKey(), e.getValue());
                }
            } else if (text.contains("=")) {
                p.addForm(text);
            }
        }
        return p;
    }

    private void addForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            values.put(k, new JsonPrimitive(v));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public boolean has(String key) {
        JsonElement e = values.get(key);
        return e != null && !e.isJsonNull();
    }

    /** The value as text (numbers as written, arrays/objects as JSON), or null when absent. */
    public String str(String key) {
        JsonElement e = values.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The value as an array: a JSON array, or text holding one (multipart); null when absent. */
    public JsonArray array(String key) {
        JsonElement e = values.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        if (e.isJsonPrimitive()) {
            String s = e.getAsString().trim();
            if (s.isEmpty()) {
                return new JsonArray();
            }
            try {
                JsonElement parsed = JsonParser.parseString(s);
                if (parsed.isJsonArray()) {
                    return parsed.getAsJsonArray();
                }
            } catch (RuntimeException ignored) {
                // falls through to the error below
            }
        }
        throw ApiException.fail("参数" + key + "格式错误");
    }

    public Part file(String key) {
        return files.get(key);
    }

    /** Every parameter, for the request log. */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Part> e : files.entrySet()) {
            o.addProperty(e.getKey(), "<file " + e.getValue().fileName + ", " + e.getValue().data.length + " bytes>");
        }
        return o;
    }
}
