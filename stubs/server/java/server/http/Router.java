package server.http;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import server.Log;
import server.store.Store;
import server.store.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches every exchange. API paths (repeated slashes collapsed, so "home/api/x" sent after a
 * host ending in "/" matches "/home/api/x") get the {code, msg, time, data} envelope with HTTP
 * 200; anything else goes to the raw handlers (object storage, upload token).
 *
 * <p>Handlers run while holding the store's lock, so each call sees and leaves a consistent
 * store.
 */
public final class Router implements HttpHandler {

    private static final class Route {
        final Handler handler;
        final boolean needsUser;

        Route(Handler handler, boolean needsUser) {
            this.handler = handler;
            this.needsUser = needsUser;
        }
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<RawHandler> raws = new ArrayList<>();

    public Router(Store store) {
        this.store = store;
    }

    /** An endpoint anyone may call; the caller is still resolved when the token is known. */
    public void open(String path, Handler handler) {
        routes.put(normalize(path), new Route(handler, false));
    }

    /** An endpoint for a signed-in caller; an unknown or missing token gets code 1001. */
    public void auth(String path, Handler handler) {
        routes.put(normalize(path), new Route(handler, true));
    }

    public void raw(RawHandler handler) {
        raws.add(handler);
    }

    /** Collapses repeated slashes, decodes %XX, drops a trailing slash. */
    public static String normalize(String rawPath) {
        String p = rawPath == null ? "/" : rawPath;
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        p = p.replaceAll("/{2,}", "/");
        try {
            p = URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            // keeps the raw text
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = normalize(exchange.getRequestURI().getRawPath());
            Route route = routes.get(path);
            if (route != null) {
                api(exchange, path, route);
                return;
            }
            for (RawHandler raw : raws) {
                if (raw.serve(exchange, path)) {
                    return;
                }
            }
            Log.info(exchange.getRequestMethod() + " " + path + " -> 404 (no such endpoint)");
            send(exchange, 404, envelope(-1, "接口不存在", null));
        } catch (Throwable t) {
            Log.error("failed " + exchange.getRequestURI(), t);
            try {
                send(exchange, 500, envelope(-1, "服务器错误", null));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path, Route route) throws IOException {
        byte[] body = readBody(exchange);
        JsonObject reply;
        String logParams = "";
        try {
            Params params = Params.parse(exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            logParams = params.toJson().toString();
            Call call = new Call(exchange, path, params, store);
            String token = exchange.getRequestHeaders().getFirst("access-token");
            call.token = token == null ? "" : token.trim();
            Object data;
            synchronized (store) {
                User user = call.token.isEmpty() ? null : store.userByToken(call.token);
                if (route.needsUser && user == null) {
                    throw new ApiException(1001, "登录已失效，请重新登录");
                }
                if (user != null) {
                    store.touch(user);
                }
                call.user = user;
                data = route.handler.handle(call);
            }
            reply = envelope(0, "ok", data);
        } catch (ApiException e) {
            reply = envelope(e.code, e.getMessage(), e.data);
        }
        if (logParams.length() > 400) {
            logParams = logParams.substring(0, 400) + "...";
        }
        Log.info(exchange.getRequestMethod() + " " + path + " " + logParams + " -> " + reply.get("code") + " " + reply.get("msg"));
        send(exchange, 200, reply);
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg == null ? "" : msg);
        o.addProperty("time", store.now() / 1000);
        if (data != null) {
            o.add("data", Json.tree(data));
        } else if (code == 0) {
            // The app's parsers read data as an object even when they keep nothing from it.
            o.add("data", new JsonObject());
        }
        return o;
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = Json.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
