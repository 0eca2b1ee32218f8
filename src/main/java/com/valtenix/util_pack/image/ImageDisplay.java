/*
 * Turns a URL and display flags into a Glide request for an ImageView. Every display overload
 * funnels into the ten-argument form. That form skips finishing activities, builds the
 * transformation chain in buildOptions and picks the placeholder and error drawables. When a
 * listener is given for an http(s) URL, it also wraps the URL in a ProgressUrl. A ProgressUrl is
 * served by ProgressLoaderFactory, registered once in Glide's registry; its ProgressFetcher
 * downloads with OkHttp and posts percentages to the main thread while Glide reads the stream.
 */
package com.valtenix.util_pack.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valtenix.R;
import com.valtenix.util_pack.system.ToolSys;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Every image of the app is loaded here, with Glide. The parameters of the long forms are:
 * centerCrop (crop to fill the view), circle (circle crop), blur, placeholder and error drawables
 * (0 = none), and a corner radius in dp (0 = square corners; ignored for a circle). A thumbnail
 * URL, when given, is shown while the full image loads.
 */
public class ImageDisplay {

    /**
     * Side of the default thumbnail asked from the image server by getResizeUrl(url).
     */
    private static final int DEFAULT_RESIZE = 250;

    public static void display(ImageView imageView, String url) {
        // Plain load: no transformation, placeholder, error drawable or listener, so the view's
        // own scale type decides how the image fits.
        display(imageView, url, null, false, false, false, 0, 0, 0, null);
    }

    /**
     * Cropped to fill the view, with rounded corners of radiusDp and a grey placeholder.
     */
    public static void display(ImageView imageView, String url, int radiusDp) {
        display(imageView, url, null, true, false, false, R.color.image_placeholder_color, 0, radiusDp, null);
    }

    public static void display(ImageView imageView, String url, boolean centerCrop, boolean circle,
                               int placeholder, int radiusDp) {
        display(imageView, url, null, centerCrop, circle, false, placeholder, 0, radiusDp, null);
    }

    public static void display(ImageView imageView, String url, boolean centerCrop, boolean circle,
                               boolean blur, int placeholder, int radiusDp) {
        display(imageView, url, null, centerCrop, circle, blur, placeholder, 0, radiusDp, null);
    }

    public static void display(ImageView imageView, String url, boolean centerCrop, boolean circle,
                               boolean blur, int placeholder, int error, int radiusDp,
                               IImageLoadProgressListener listener) {
        display(imageView, url, null, centerCrop, circle, blur, placeholder, error, radiusDp, listener);
    }

    public static void display(ImageView imageView, String url, String thumbUrl, boolean centerCrop,
                               boolean circle, boolean blur, int placeholder, int error, int radiusDp,
                               final IImageLoadProgressListener listener) {
        // A view that is gone or belongs to a closing activity loads nothing, and no listener call
        // is made.
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        // Glide refuses a load for a destroyed activity, and a finishing one would not show the
        // result, so both are dropped here.
        if (isDestroyed(context)) {
            return;
        }
        RequestOptions options = buildOptions(context, centerCrop, circle, blur, radiusDp);
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        // With no error drawable, the placeholder is used on failure too. So error 0 with the grey
        // placeholder leaves grey showing when the load fails.
        if (error != 0) {
            options = options.error(error);
        } else if (placeholder != 0) {
            options = options.error(placeholder);
        }

        // Progress needs the OkHttp loader, which only fetches network URLs. For a local path, the
        // listener still gets start, ready or error, but no onProgress.
        boolean withProgress = listener != null && isNetworkUrl(url);
        if (withProgress) {
            // Registered lazily on the first progress load; later calls return at once.
            registerProgressLoader(context);
        }
        // A ProgressUrl equals any other with the same URL, so Glide's memory cache matches repeat
        // progress loads of that URL whichever listener they carry.
        Object model = withProgress ? new ProgressUrl(url, listener) : url;
        RequestBuilder<Drawable> builder = Glide.with(context).load(model).apply(options);
        // A thumbnail equal to the main URL is skipped, since it would fetch the same image twice.
        // The thumbnail loads its plain URL with the same options, so it never reports progress.
        if (!TextUtils.isEmpty(thumbUrl) && !thumbUrl.equals(url)) {
            builder = builder.thumbnail(Glide.with(context).load(thumbUrl).apply(options));
        }
        if (listener != null) {
            builder = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onLoadError();
                    // Returning false lets Glide still put the error drawable into the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onLoadReady();
                    // Returning false lets Glide set the drawable on the view as usual.
                    return false;
                }
            });
            // Called on the caller's thread before into, so it comes before any progress, ready or
            // error call.
            listener.onLoadStart();
        }
        builder.into(imageView);
    }

    /**
     * Avatar: circle crop, with the default avatar of the sex (1 = man) as placeholder and error.
     */
    public static void displayAvatar(ImageView imageView, String url, int sex) {
        displayAvatar(imageView, url, false, sex);
    }

    public static void displayAvatar(ImageView imageView, String url, boolean blur, int sex) {
        // Only 2 picks the woman's default; 1 and any other value give the man's.
        int def = sex == 2 ? R.mipmap.defimg_woman : R.mipmap.default_man;
        // Center crop then circle crop with no radius; the default avatar serves both as
        // placeholder and on error.
        display(imageView, url, null, true, true, blur, def, def, 0, null);
    }

    /**
     * A large image (cover, background): decoded in full colour, sized by the view's scale type.
     */
    public static void displayBigImage(ImageView imageView, String url) {
        if (imageView == null || isDestroyed(imageView.getContext())) {
            return;
        }
        // No transformation, so the view's scale type sizes the image. ARGB_8888 keeps 8 bits per
        // channel for large areas.
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(R.color.image_placeholder_color)
                .error(R.color.image_placeholder_color);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    public static String getResizeUrl(String url) {
        return getResizeUrl(url, DEFAULT_RESIZE);
    }

    /**
     * URL of a smaller copy made by the image server (OSS image processing): the image scaled to
     * fit in size x size px, keeping its ratio. Only a plain http(s) URL is changed; a local path,
     * an empty value or a URL that already has a query is returned as it is.
     */
    public static String getResizeUrl(String url, int size) {
        // A URL that already has a query is left alone, because appending a second "?" would break
        // it. A size of 0 or less also returns the URL unchanged.
        if (!isNetworkUrl(url) || url.contains("?") || size <= 0) {
            return url;
        }
        return url + "?x-oss-process=image/resize,m_lfit,w_" + size + ",h_" + size;
    }

    private static RequestOptions buildOptions(Context context, boolean centerCrop, boolean circle,
                                               boolean blur, int radiusDp) {
        // The order matters: crop to the view first, then blur, then cut the circle or corners, so
        // the shape's edge is sharp on top of the blurred picture.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (centerCrop) {
            transformations.add(new CenterCrop());
        }
        if (blur) {
            transformations.add(new BlurTransformation());
        }
        if (circle) {
            transformations.add(new CircleCrop());
        } else if (radiusDp > 0) {
            // The radius is converted from dp to px. A circle takes precedence, so radiusDp is
            // ignored when circle is true.
            transformations.add(new RoundedCorners(ToolSys.dp2px(context, radiusDp)));
        }
        RequestOptions options = new RequestOptions();
        // One transformation is applied directly and several are chained with MultiTransformation.
        // With none, the options carry no transform.
        if (transformations.size() == 1) {
            options = options.transform(transformations.get(0));
        } else if (transformations.size() > 1) {
            options = options.transform(new MultiTransformation<>(transformations));
        }
        return options;
    }

    private static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static boolean isDestroyed(Context context) {
        // Unwraps context wrappers down to the activity. The base == context check stops a wrapper
        // that returns itself from looping forever, and a null base ends the loop too.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // An application or any other non-activity context counts as alive.
        return false;
    }

    /**
     * Blur done in Java (no RenderScript): the image is scaled down to a quarter and box-blurred
     * twice; the view scales the result back up.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.valtenix.util_pack.image.ImageDisplay.Blur";
        private static final int SCALE = 4;
        private static final int RADIUS = 4;

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Works on a quarter-size copy, for example 1000x600 becomes 250x150, so each pass
            // touches 16 times fewer pixels. The size is at least 1x1 for tiny images.
            int w = Math.max(1, toTransform.getWidth() / SCALE);
            int h = Math.max(1, toTransform.getHeight() / SCALE);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            // setPixels needs a mutable bitmap that is not Glide's input, so the scaled bitmap is
            // copied when it is immutable or is the input itself.
            Bitmap result = small.isMutable() && small != toTransform ? small : small.copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[w * h];
            result.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] tmp = new int[w * h];
            // Each pass blurs rows from pixels into tmp, then columns back into pixels. The second
            // pass softens the box shape a single blur leaves.
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, tmp, w, h, RADIUS, true);
                boxBlur(tmp, pixels, w, h, RADIUS, false);
            }
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            return result;
        }

        /**
         * One box-blur pass along rows (horizontal) or columns, from src into dst.
         */
        private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
            int lines = horizontal ? h : w;
            int length = horizontal ? w : h;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int a = 0, red = 0, g = 0, b = 0, n = 0;
                    // The window is clipped at the edges and n counts only what is summed. For
                    // example, i = 0 with r = 4 averages 5 pixels instead of 9.
                    for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                        int p = horizontal ? src[line * w + k] : src[k * w + line];
                        // The unsigned shift keeps alpha within 0..255 even though the packed int
                        // is negative when alpha is 128 or more.
                        a += (p >>> 24) & 0xff;
                        red += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                    int index = horizontal ? line * w + i : i * w + line;
                    // Each channel is an average of 0..255 values, so it fits back into its byte
                    // of the packed ARGB int.
                    dst[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            // The blur has no parameters, so any two instances are equal and share one memory and
            // disk cache key.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        }
    }

    // ---- download progress: an OkHttp loader for URLs whose caller wants progress ----

    private static volatile boolean progressLoaderRegistered;

    /**
     * Double-checked: once set, the volatile flag skips the lock, and the lock keeps two threads
     * from both prepending the factory.
     */
    private static void registerProgressLoader(Context context) {
        if (progressLoaderRegistered) {
            return;
        }
        synchronized (ImageDisplay.class) {
            if (!progressLoaderRegistered) {
                // prepend places this loader ahead of any other registered for ProgressUrl to
                // InputStream.
                Glide.get(context).getRegistry().prepend(ProgressUrl.class, InputStream.class, new ProgressLoaderFactory());
                progressLoaderRegistered = true;
            }
        }
    }

    /**
     * Model of a load that reports progress. Equal for equal URLs, and cached on disk under the
     * same key as a plain load of the URL.
     */
    private static class ProgressUrl {
        final String url;
        /**
         * The listener is carried through to the fetcher but is left out of equals and hashCode.
         */
        final IImageLoadProgressListener listener;

        ProgressUrl(String url, IImageLoadProgressListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ProgressUrl && ((ProgressUrl) o).url.equals(url);
        }

        @Override
        public int hashCode() {
            return url.hashCode();
        }

        @Override
        public String toString() {
            return url;
        }
    }

    private static class ProgressLoaderFactory implements ModelLoaderFactory<ProgressUrl, InputStream> {
        /**
         * One client serves all progress loads, since the flag lets the factory be registered only
         * once.
         */
        private final OkHttpClient client = new OkHttpClient();

        @NonNull
        @Override
        public ModelLoader<ProgressUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ModelLoader<ProgressUrl, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(@NonNull ProgressUrl model, int width, int height, @NonNull Options options) {
                    // Glide caches the data under the GlideUrl key. The fetcher gets the whole
                    // model so it can reach the listener.
                    return new LoadData<>(new GlideUrl(model.url), new ProgressFetcher(client, model));
                }

                @Override
                public boolean handles(@NonNull ProgressUrl model) {
                    // display only creates a ProgressUrl for an http(s) URL, so this loader
                    // accepts every one.
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }

    private static class ProgressFetcher implements DataFetcher<InputStream> {
        /**
         * Progress is posted through this handler because the fetcher runs on a Glide worker
         * thread.
         */
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final OkHttpClient client;
        private final ProgressUrl model;
        /**
         * volatile because cancel may run on another thread while loadData is blocked in execute.
         */
        private volatile Call call;
        private ResponseBody body;
        private InputStream stream;

        ProgressFetcher(OkHttpClient client, ProgressUrl model) {
            this.client = client;
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request request = new Request.Builder().url(model.url).build();
            call = client.newCall(request);
            try {
                // Blocking call: Glide runs loadData off the main thread and waits for onDataReady
                // or onLoadFailed.
                Response response = call.execute();
                // Stored before the status check so that cleanup also closes the body of a failed
                // response.
                body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onLoadFailed(new IOException("Request failed with code: " + response.code()));
                    return;
                }
                final long total = body.contentLength();
                // Wraps the body so every byte Glide's decoder pulls counts toward progress;
                // nothing is read ahead.
                stream = new FilterInputStream(body.byteStream()) {
                    private long read;
                    private int lastPercent = -1;

                    @Override
                    public int read() throws IOException {
                        int b = super.read();
                        if (b != -1) {
                            count(1);
                        }
                        return b;
                    }

                    @Override
                    public int read(@NonNull byte[] buffer, int off, int len) throws IOException {
                        int n = super.read(buffer, off, len);
                        if (n > 0) {
                            count(n);
                        }
                        return n;
                    }

                    private void count(int n) {
                        read += n;
                        // With an unknown length (-1) or an empty body, bytes are still counted
                        // but no progress is posted.
                        if (total <= 0) {
                            return;
                        }
                        // Percent of the declared length, capped at 100. For example, 50000 of
                        // 200000 bytes gives 25, and only a change from the last value is posted.
                        final int percent = (int) Math.min(100, read * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    model.listener.onProgress(percent);
                                }
                            });
                        }
                    }
                };
                // Glide reads and decodes from this stream; it is closed in cleanup, not here.
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Glide calls cleanup after decoding or failure. Closing the wrapper, then the body,
            // frees the connection even when the stream was never created.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }
            if (body != null) {
                body.close();
            }
        }

        @Override
        public void cancel() {
            // Reads the volatile field once, so the null check and the cancel act on the same
            // call.
            Call c = call;
            // A cancel that comes before loadData has created the call does nothing.
            if (c != null) {
                c.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the data came from the network, which its automatic disk cache
            // strategy takes into account.
            return DataSource.REMOTE;
        }
    }
}
