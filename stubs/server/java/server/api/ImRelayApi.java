/*
 * Handles the six open /im routes, and each handler first resolves the caller from the im-token
 * header through caller(), which throws 401 for an unknown or blank token and touches the user.
 * poll needs connect to have run first, because session 0 gives 401. It then long-polls by waiting
 * on the store's monitor until messages after the cursor's seq appear, the deadline passes, or the
 * session changes, which gives 409.
 */
package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Part;
import server.http.Router;
import server.store.ImMessage;
import server.store.ImState;
import server.store.User;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Server side of the IM relay the app's RongCloud stand-in talks to (stubs/lib/io/rong/RELAY.md):
 * connect, long poll, send, upload, world chat room join/quit. Callers are known by the
 * "im-token" header (the user object's im_token); failures use the relay's codes 401, 403, 404
 * and 409 inside the usual envelope.
 *
 * <p>Cursors are "&lt;run&gt;.&lt;session&gt;.&lt;seq&gt;": the session number tells a replaced
 * client (409) from the newest one.
 */
public final class ImRelayApi implements Area {

    private static final int MAX_WAIT_SECONDS = 30;

    @Override
    public void register(Router r) {
        r.open("/im/connect", this::connect);
        r.open("/im/poll", this::poll);
        r.open("/im/send", this::send);
        r.open("/im/upload", this::upload);
        r.open("/im/chatroom/join", this::join);
        r.open("/im/chatroom/quit", this::quit);
    }

    private static User caller(Call c) {
        String token = c.exchange.getRequestHeaders().getFirst("im-token");
        User u = token == null || token.trim().isEmpty() ? null : c.store.userByImToken(token.trim());
        if (u == null) {
            throw new ApiException(401, "im-token unknown");
        }
        c.store.touch(u);
        return u;
    }

    private Object connect(Call c) {
        User u = caller(c);
        String bodyToken = c.str("token");
        if (bodyToken != null && !bodyToken.trim().isEmpty() && !bodyToken.trim().equals(u.imToken)) {
            throw new ApiException(401, "im-token unknown");
        }
        c.store.im().connect(u.id);
        return Json.obj("user_id", String.valueOf(u.id));
    }

    private Object poll(Call c) {
        User u = caller(c);
        ImState im = c.store.im();
        int session = im.session(u.id);
        if (session == 0) {
            throw new ApiException(401, "not connected");
        }
        String since = c.str("since", "0").trim();
        String[] parts = since.split("\\.");
        int cursorSession = 0;
        long seq = 0;
        // A cursor from another run, or one with unparsable numbers, counts as session 0 and seq
        // 0, which forces adopt() and reads from seq 0.
        if (parts.length == 3 && parts[0].equals(cursorRun(im))) {
            try {
                cursorSession = Integer.parseInt(parts[1]);
                seq = Long.parseLong(parts[2]);
            } catch (NumberFormatException e) {
                cursorSession = 0;
                seq = 0;
            }
        }
        if (cursorSession != session && !im.adopt(u.id)) {
            throw new ApiException(409, "another client connected");
        }
        // wait is clamped to 0..30 seconds, so wait=45 becomes 30000 ms and a negative value
        // returns after one check.
        long wait = Math.max(0, Math.min(MAX_WAIT_SECONDS, c.integer("wait", 0))) * 1000L;
        long deadline = System.currentTimeMillis() + wait;
        List<ImMessage> messages;
        while (true) {
            if (im.session(u.id) != session) {
                throw new ApiException(409, "another client connected");
            }
            messages = im.after(seq, u.id);
            long left = deadline - System.currentTimeMillis();
            if (!messages.isEmpty() || left <= 0) {
                break;
            }
            try {
                // Handlers hold the store's lock; waiting on it lets other calls run meanwhile.
                c.store.wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ApiException(-1, "server stopping");
            }
        }
        JsonArray list = new JsonArray();
        for (ImMessage m : messages) {
            list.add(json(m));
        }
        return Json.obj("cursor", im.cursor(session, Math.max(seq, im.lastSeq())), "messages", list);
    }

    private static String cursorRun(ImState im) {
        return im.cursor(0, 0).split("\\.")[0];
    }

    private Object send(Call c) {
        User u = caller(c);
        ImState im = c.store.im();
        String type = c.str("conversation_type", "").trim();
        String target = c.str("target_id", "").trim();
        String objectName = c.str("object_name", "").trim();
        if (objectName.isEmpty() || target.isEmpty()) {
            throw ApiException.fail("object_name and target_id are required");
        }
        JsonElement content = content(c);
        Set<Integer> recipients;
        switch (type) {
            case "private": {
                User to = null;
                try {
                    to = c.store.user(Integer.parseInt(target));
                } catch (NumberFormatException ignored) {
                    // unknown below
                }
                if (to == null) {
                    throw new ApiException(404, "unknown user " + target);
                }
                if (to.blocked.contains(u.id)) {
                    throw new ApiException(403, "blocked by the receiver");
                }
                recipients = Collections.singleton(to.id);
                break;
            }
            case "group":
                recipients = im.groupMembers(target);
                if (recipients == null) {
                    throw new ApiException(404, "unknown group " + target);
                }
                if (!recipients.contains(u.id)) {
                    throw new ApiException(403, "not a member of " + target);
                }
                break;
            case "chatroom":
                if (!im.isRoom(target)) {
                    throw new ApiException(404, "unknown chat room " + target);
                }
                recipients = im.roomMembers(target);
                if (!recipients.contains(u.id)) {
                    throw new ApiException(403, "not in chat room " + target);
                }
                break;
            default:
                throw new ApiException(403, "cannot send to " + type);
        }
        ImMessage m = im.post(String.valueOf(u.id), type, target, objectName, content, c.str("push_content", ""), recipients);
        return Json.obj("uid", m.uid, "sent_time", m.sentTime);
    }

    /** The content object, sent as an object or as text holding one. */
    private static JsonElement content(Call c) {
        String text = c.str("content");
        if (text == null) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                return e;
            }
        } catch (RuntimeException ignored) {
            // not JSON
        }
        throw ApiException.fail("content must be an object");
    }

    private Object upload(Call c) {
        User u = caller(c);
        Part part = c.file("file");
        if (part == null || part.data.length == 0) {
            throw ApiException.fail("file is required");
        }
        String name = part.fileName == null ? "" : part.fileName;
        int dot = name.lastIndexOf('.');
        String key = c.store.newObjectKey("im" + u.id + "_", dot > 0 ? name.substring(dot) : "");
        c.store.putObject("im", key, part.contentType, part.data, "");
        return Json.obj("url", c.url(key));
    }

    private Object join(Call c) {
        User u = caller(c);
        String room = room(c);
        c.store.im().join(room, u.id);
        JsonArray list = new JsonArray();
        for (ImMessage m : c.store.im().roomHistory(room, Math.max(0, c.integer("history_count", 0)))) {
            list.add(json(m));
        }
        return Json.obj("messages", list);
    }

    private Object quit(Call c) {
        User u = caller(c);
        c.store.im().quit(room(c), u.id);
        return null;
    }

    private static String room(Call c) {
        String room = c.str("chatroom_id", "").trim();
        if (!c.store.im().isRoom(room)) {
            throw new ApiException(404, "unknown chat room " + room);
        }
        return room;
    }

    static JsonObject json(ImMessage m) {
        return Json.obj("uid", m.uid, "conversation_type", m.conversationType, "target_id", m.targetId,
                "sender_id", m.senderId, "object_name", m.objectName, "content", m.content, "sent_time", m.sentTime);
    }
}
