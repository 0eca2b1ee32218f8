package server.http;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;

import server.store.Store;
import server.store.User;

/** One API request as a handler sees it: path, parameters, the caller (if signed in) and the store. */
public final class Call {

    public final HttpExchange exchange;
    public final String path;
    public final Params params;
    public final Store store;
    /** Store time of the request, ms. */
    public final long now;

    User user;
    String token;

    Call(HttpExchange exchange, String path, Params params, Store store) {
        this.exchange = exchange;
        this.path = path;
        this.params = params;
        this.store = store;
        this.now = store.now();
    }

    /** The signed-in caller; never null on routes registered with Router.auth. */
    public User user() {
        return user;
    }

    public String token() {
        return token;
    }

    public boolean has(String key) {
        return params.has(key);
    }

    public String str(String key) {
        return params.str(key);
    }

    public String str(String key, String def) {
        String v = params.str(key);
        return v == null ? def : v;
    }

    /** Trimmed text that must be present and non-empty, else code -1. */
    public String required(String key) {
        String v = params.str(key);
        if (v == null || v.trim().isEmpty()) {
            throw ApiException.fail("缺少参数" + key);
        }
        return v.trim();
    }

    public int integer(String key, int def) {
        String v = params.str(key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiException.fail("参数" + key + "格式错误");
        }
    }

    public double dbl(String key, double def) {
        String v = params.str(key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiException.fail("参数" + key + "格式错误");
        }
    }

    public JsonArray array(String key) {
        return params.array(key);
    }

    public Part file(String key) {
        return params.file(key);
    }

    /** "http://host:port" as the client addressed this server. */
    public String baseUrl() {
        return baseUrl(exchange);
    }

    /** Public URL of a stored object key ("" for none; a full URL is returned as it is). */
    public String url(String objectKey) {
        if (objectKey == null || objectKey.isEmpty()) {
            return "";
        }
        if (objectKey.startsWith("http://") || objectKey.startsWith("https://")) {
            return objectKey;
        }
        return baseUrl() + "/" + objectKey;
    }

    static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }
}
