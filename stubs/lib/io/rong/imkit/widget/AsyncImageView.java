/* Stand-in for RongCloud IMKit (io.rong.imkit.widget.AsyncImageView): portrait view that loads its picture with Glide. */
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads url (http(s), file or content) as a round picture; anything else, e.g. an id such as
     * "-1", shows defaultRes. name describes the picture for accessibility.
     */
    public void setAvatar(String url, String name, int defaultRes) {
        setContentDescription(name);
        boolean loadable = !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file:") || url.startsWith("content:") || url.startsWith("/"));
        if (!loadable) {
            Glide.with(getContext()).clear(this);
            setImageResource(defaultRes);
            return;
        }
        Glide.with(getContext()).load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(defaultRes).error(defaultRes))
                .into(this);
    }
}
