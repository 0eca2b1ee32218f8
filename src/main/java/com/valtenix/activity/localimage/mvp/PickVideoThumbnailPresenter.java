/*
 * Declares the video thumbnail presenter: set the video with init, then create one saved thumbnail
 * or load a strip of frame bitmaps.
 */
package com.valtenix.activity.localimage.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface PickVideoThumbnailPresenter extends IMvpPresenter<PickVideoThumbnailView> {
    void init(Uri videoUri);

    /**
     * The implementation reads thumbLong as milliseconds and uses source as-is when it is not
     * null.
     */
    void generateThumbnail(Context context, Bitmap source, long thumbLong);

    void loadThumbnails(Context context, int thumbCount);
}
