/*
 * Declares the view callbacks for the saved thumbnail path and for the loaded frame bitmaps.
 */
package com.valtenix.activity.localimage.mvp;

import android.graphics.Bitmap;

import com.valtenix.activity.base.mvp.lce.MvpLceView;

import java.util.List;

public interface PickVideoThumbnailView extends MvpLceView {
    void executeGenerateThumbnail(String thumbnailPath);

    void executeOnLoadThumbs(List<Bitmap> bitmaps);
}
