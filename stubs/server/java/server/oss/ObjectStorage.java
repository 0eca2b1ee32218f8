/*
 * Plays the object-storage endpoint for uploads: serve sends the upload-token path to uploadToken,
 * returns false for other /home/ paths, the root, unknown methods and objects that find cannot
 * locate, hands PUT to put and answers GET and HEAD from the store. uploadToken issues a
 * credential for the bucket that config oss.buckets maps from the type parameter. put then checks
 * that credential's key id, expiry and security token, and an HMAC-SHA1 signature built by
 * canonical and sign, before it stores the body. Each refusal goes out through error as an XML
 * body with a fresh request id.
 */
package server.oss;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import server.Log;
import server.http.Json;
import server.http.RawHandler;
import server.store.Store;
import server.store.StoredObject;
import server.store.StsCredential;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The object-storage side of uploads, speaking what the app's OSS client sends.
 *
 * <p>GET /home/api/callback/uploadtoken?type=image|video hands out temporary credentials bound to
 * the image or video bucket (raw JSON, no envelope). PUT /&lt;key&gt; stores an object: the client
 * addresses a host that is not an OSS domain name as a custom domain bound to the bucket, so the
 * bucket is not in the path (an IP endpoint gives "//&lt;key&gt;", collapsed to the same; a
 * "/&lt;bucket&gt;/&lt;key&gt;" path is accepted too). The request must carry a valid
 * "OSS id:signature" Authorization (HMAC-SHA1 over the canonical request, resource
 * "/&lt;bucket&gt;/&lt;key&gt;") and the credential's security token. The reply carries the ETag and
 * the CRC-64 the client checks. GET and HEAD serve stored objects to anyone (public read).
 */
public final class ObjectStorage implements RawHandler {

    public static final String TOKEN_PATH = "/home/api/callback/uploadtoken";

    private final Store store;

    public ObjectStorage(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        if (path.equals(TOKEN_PATH)) {
            uploadToken(exchange);
            return true;
        }
        if (path.startsWith("/home/") || path.equals("/")) {
            return false;
        }
        if (method.equals("PUT")) {
            put(exchange, path);
            return true;
        }
        if (method.equals("GET") || method.equals("HEAD")) {
            StoredObject o = find(path);
            if (o == null) {
                return false;
            }
            exchange.getResponseHeaders().set("Content-Type", o.contentType);
            exchange.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(o.data.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, o.data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(o.data);
                }
            }
            return true;
        }
        return false;
    }

    private StoredObject find(String path) {
        String key = path.substring(1);
        StoredObject o = store.object(key);
        int slash = key.indexOf('/');
        if (o == null && slash > 0) {
            o = store.object(key.substring(slash + 1));
        }
        return o;
    }

    private void uploadToken(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String type = "";
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("type=")) {
                    type = pair.substring(5);
                }
            }
        }
        JsonObject buckets = store.config().section("oss").getAsJsonObject("buckets");
        JsonObject reply = new JsonObject();
        if (buckets == null || !buckets.has(type)) {
            reply.addProperty("StatusCode", 400);
            reply.addProperty("ErrorCode", "InvalidParameter");
            reply.addProperty("ErrorMessage", "type must be image or video");
        } else {
            StsCredential c = store.issueCredential(buckets.get(type).getAsString());
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            reply.addProperty("StatusCode", 200);
            reply.addProperty("AccessKeyId", c.accessKeyId);
            reply.addProperty("AccessKeySecret", c.accessKeySecret);
            reply.addProperty("SecurityToken", c.securityToken);
            reply.addProperty("Expiration", iso.format(new Date(c.expires)));
        }
        Log.info("GET " + TOKEN_PATH + "?type=" + type + " -> " + reply.get("StatusCode"));
        byte[] bytes = Json.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void put(HttpExchange exchange, String path) throws IOException {
        byte[] data;
        try (InputStream in = exchange.getRequestBody()) {
            data = in.readAllBytes();
        }
        String key = path.substring(1);
        Headers h = exchange.getRequestHeaders();
        String auth = h.getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            error(exchange, 403, "AccessDenied", "Anonymous access is forbidden for this operation.");
            return;
        }
        String keyId = auth.substring(4, auth.lastIndexOf(':')).trim();
        String signature = auth.substring(auth.lastIndexOf(':') + 1).trim();
        StsCredential c = store.credential(keyId);
        if (c == null) {
            error(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            return;
        }
        if (store.now() > c.expires) {
            error(exchange, 403, "SecurityTokenExpired", "The security token you provided has expired.");
            return;
        }
        if (!c.securityToken.equals(h.getFirst("x-oss-security-token"))) {
            error(exchange, 403, "InvalidSecurityToken", "The security token you provided is invalid.");
            return;
        }
        // A "/<bucket>/<key>" path names the bucket itself; it must be the credential's.
        if (key.startsWith(c.bucket + "/")) {
            key = key.substring(c.bucket.length() + 1);
        }
        // An object name that holds a slash is refused here with InvalidObjectName, unlike OSS,
        // where a "/" inside an object name is allowed.
        if (key.isEmpty() || key.contains("/")) {
            error(exchange, 400, "InvalidObjectName", "The object name is not valid.");
            return;
        }
        // The signature is checked without comparing the request's Date to the clock, unlike OSS,
        // which refuses a request more than 15 minutes off with RequestTimeTooSkewed.
        String expected = sign(c.accessKeySecret, canonical("PUT", h, "/" + c.bucket + "/" + key));
        if (!expected.equals(signature)) {
            error(exchange, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
            return;
        }
        String md5 = h.getFirst("Content-MD5");
        if (md5 != null && !md5.isEmpty() && !md5.equals(Base64.getEncoder().encodeToString(md5(data)))) {
            error(exchange, 400, "InvalidDigest", "The Content-MD5 you specified is not valid.");
            return;
        }
        String etag = hex(md5(data)).toUpperCase(Locale.ROOT);
        store.putObject(c.bucket, key, h.getFirst("Content-Type"), data, etag);
        Log.info("PUT object " + c.bucket + "/" + key + " (" + data.length + " bytes)");
        Headers out = exchange.getResponseHeaders();
        out.set("ETag", "\"" + etag + "\"");
        out.set("x-oss-request-id", store.randomHex(12));
        out.set("x-oss-hash-crc64ecma", Crc64.text(Crc64.of(data)));
        exchange.sendResponseHeaders(200, -1);
    }

    /**
     * VERB, Content-MD5, Content-Type, Date (when sent) and the sorted x-oss-* headers, one per
     * line, then the resource.
     */
    static String canonical(String verb, Headers headers, String resource) {
        TreeMap<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            String name = e.getKey().toLowerCase(Locale.ROOT);
            if (name.equals("content-type") || name.equals("content-md5") || name.equals("date") || name.startsWith("x-oss-")) {
                signed.put(name, e.getValue().isEmpty() ? "" : e.getValue().get(0).trim());
            }
        }
        signed.putIfAbsent("content-type", "");
        signed.putIfAbsent("content-md5", "");
        StringBuilder s = new StringBuilder(verb).append('\n');
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (e.getKey().startsWith("x-oss-")) {
                s.append(e.getKey()).append(':').append(e.getValue());
            } else {
                s.append(e.getValue());
            }
            s.append('\n');
        }
        return s.append(resource).toString();
    }

    static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String requestId = store.randomHex(12);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>" + exchange.getRequestHeaders().getFirst("Host")
                + "</HostId>\n</Error>\n";
        Log.info(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + code);
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
