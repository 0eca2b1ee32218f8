/*
 * Streams an HTTP response body into a file on OkHttp's worker thread and posts the size,
 * whole-percent progress and the final outcome to the listener through a main-looper handler. One
 * shared instance, made lazily by get, holds the client and the handler. download builds and
 * enqueues the request; onResponse checks the status, creates the folder, copies the body in 8 KB
 * chunks and closes the streams. Every error path, a malformed URL included, goes through failed.
 * Because every listener call is posted to the same handler, fileSize, onDownloading and the final
 * success or failure arrive in that order.
 */
package com.valtenix.util_pack.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (the update APK) with OkHttp into a directory, reporting the size, the progress
 * in percent and the result. Listener calls are made on the main thread.
 */
public class DownloadUtil {

    private static DownloadUtil instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadUtil() {
        // Allows up to 20 s to connect and 60 s between reads, which suits a large file on a slow
        // link.
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that threads calling get at the same moment end up sharing one instance and
     * one client.
     */
    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /**
     * Starts the download of url into destDir/fileName (the directory is created if needed). A
     * partly written file is deleted when the download fails.
     */
    public void download(String url, final String destDir, final String fileName, final OnDownloadListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-HTTP URL.
            // That is reported through the listener like any other failure rather than thrown to
            // the caller.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            failed(listener, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays null until the target path is known, so the catch block deletes a file
                // only once one may have been written.
                File file = null;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an exception, so it takes the same
                        // delete-and-report path as an I/O error.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    ResponseBody body = response.body();
                    File dir = new File(destDir);
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    file = new File(dir, fileName);
                    // contentLength is -1 when the server sends no length. fileSize then gets
                    // "-1", and the total > 0 check below suppresses all progress calls.
                    final long total = body.contentLength();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.fileSize(String.valueOf(total));
                        }
                    });

                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastProgress = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Integer percent of bytes written. For example, 507904 of 1000000
                                // bytes gives 50, and further chunks post nothing until the value
                                // reaches 51.
                                final int progress = (int) (done * 100 / total);
                                // one call per whole percent
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDownloading(progress);
                                        }
                                    });
                                }
                            }
                        }
                        out.flush();
                    } finally {
                        out.close();
                        in.close();
                    }
                    // Success is posted only after both streams are closed, so the listener
                    // receives a fully written file.
                    final File finished = file;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(finished);
                        }
                    });
                } catch (Exception e) {
                    if (file != null) {
                        // Deletes the partly written file so no truncated file is left at the
                        // destination.
                        file.delete();
                    }
                    failed(listener, e);
                } finally {
                    // Closes the response on every path, success or failure, which releases the
                    // connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the failure so that onDownloadFailed runs on the main thread like every other listener
     * call; it works from any thread.
     */
    private void failed(final OnDownloadListener listener, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(e);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public interface OnDownloadListener {
        /** The whole file is written. */
        void onDownloadSuccess(File file);

        /** Progress in percent, 0-100. */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);

        /** Total size in bytes as text ("-1" when the server does not tell). */
        void fileSize(String size);
    }
}
