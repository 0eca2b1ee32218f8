/* Stand-in for RongCloud IMLib: HTTP client of the IM relay on the app's own server (protocol in stubs/lib/io/rong/RELAY.md). */
package io.rong.imlib;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call answers {"code": 0, "msg": "", "data": {...}}; a non-zero code becomes a
 * RelayException with that code, a failed connection or a non-2xx answer one with code -1.
 */
final class RelayClient {
    static final String HEADER_TOKEN = "im-token";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .build();
    private volatile Call pollCall;

    JSONObject post(String path, JSONObject body, String token) throws RelayException {
        Request request = newRequest(path, token)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        return execute(http.newCall(request));
    }

    /**
     * GET used for the long poll; cancelPoll() aborts it.
     */
    JSONObject poll(String pathAndQuery, String token) throws RelayException {
        Call call = http.newCall(newRequest(pathAndQuery, token).get().build());
        pollCall = call;
        try {
            return execute(call);
        } finally {
            pollCall = null;
        }
    }

    void cancelPoll() {
        Call call = pollCall;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Uploads the file behind uri (file:// or content://) as the multipart part "file" and returns
     * the URL the relay stored it under.
     */
    String upload(Context context, Uri uri, String token) throws RelayException {
        String name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        MediaType type = MediaType.parse(mimeType(context, uri));
        RequestBody fileBody;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                throw new RelayException(RongIMClient.ErrorCode.RC_FILE_UPLOAD_FAILED.getValue(), "no such file: " + file);
            }
            fileBody = RequestBody.create(type, file);
        } else {
            fileBody = RequestBody.create(type, readAll(context, uri));
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", name, fileBody)
                .build();
        JSONObject data = execute(http.newCall(newRequest(RongIMClient.getFileHost(), "/im/upload", token).post(body).build()));
        String url = data.optString("url");
        if (TextUtils.isEmpty(url)) {
            throw new RelayException(RongIMClient.ErrorCode.RC_FILE_UPLOAD_FAILED.getValue(), "upload answered without url");
        }
        return url;
    }

    private Request.Builder newRequest(String path, String token) throws RelayException {
        return newRequest(RongIMClient.getRelayHost(), path, token);
    }

    private Request.Builder newRequest(String host, String path, String token) throws RelayException {
        if (TextUtils.isEmpty(host)) {
            throw new RelayException(-1, "relay host not set");
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        Request.Builder builder = new Request.Builder().url(host + path).header("Accept", "application/json");
        if (token != null) {
            builder.header(HEADER_TOKEN, token);
        }
        return builder;
    }

    private JSONObject execute(Call call) throws RelayException {
        Response response = null;
        try {
            response = call.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new RelayException(-1, "relay answered HTTP " + response.code());
            }
            JSONObject json = new JSONObject(body.string());
            int code = json.optInt("code", -1);
            if (code != 0) {
                throw new RelayException(code, json.optString("msg"));
            }
            JSONObject data = json.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (IOException e) {
            throw new RelayException(-1, "relay not reachable: " + e.getMessage());
        } catch (JSONException e) {
            throw new RelayException(-1, "relay answer is not JSON: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new RelayException(-1, "bad relay URL: " + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static String mimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (!TextUtils.isEmpty(ext)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            }
        }
        return type == null ? "application/octet-stream" : type;
    }

    private static byte[] readAll(Context context, Uri uri) throws RelayException {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new RelayException(RongIMClient.ErrorCode.RC_FILE_UPLOAD_FAILED.getValue(), "cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RelayException(RongIMClient.ErrorCode.RC_FILE_UPLOAD_FAILED.getValue(), "cannot read " + uri);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
