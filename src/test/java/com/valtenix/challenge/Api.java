/*
 * Sends requests to the backend as a chosen account, without going through the app's screens. call
 * builds a JSON body from alternating keys and values, posts it to the app's configured service
 * host with that account's token from the backend store, and parses the reply. ok adds the demand
 * that the reply code is 0 and returns only its data.
 */
package com.valtenix.challenge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtenix.support.Backend;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import server.store.User;

/**
 * What the other person's phone would send: a JSON request to the backend replacement in that
 * account's name. Returns the reply envelope {code, msg, data}.
 */
final class Api {

    private Api() {
    }

    static JsonObject call(Backend backend, User as, String path, Object... keyValues) {
        JsonObject body = new JsonObject();
        // Reads pairs two at a time; a trailing key without a value is dropped, and every value
        // goes through String.valueOf, so 4 is sent as "4".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.addProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        String host = com.valtenix.util_pack.app_config.ConfigRoof.getServiceHost();
        // Trailing slashes on the host are trimmed, so a host ending in "/" joined with
        // "/home/api/..." gives a single slash.
        Request request = new Request.Builder().url(host.replaceAll("/+$", "") + path)
                .header("access-token", backend.store().tokenOf(as.id))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // A network failure becomes an AssertionError, so callers need no checked exceptions
            // and the test simply fails.
            throw new AssertionError(e);
        }
    }

    /** The call, which must succeed; its data. */
    static JsonObject ok(Backend backend, User as, String path, Object... keyValues) {
        JsonObject reply = call(backend, as, path, keyValues);
        if (reply.get("code").getAsInt() != 0) {
            throw new AssertionError(path + " -> " + reply);
        }
        return reply.getAsJsonObject("data");
    }
}
