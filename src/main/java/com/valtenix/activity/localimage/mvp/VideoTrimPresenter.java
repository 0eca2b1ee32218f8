/*
 * Declares the presenter contract for video trimming, which takes one ImageBean and picks it.
 */
package com.valtenix.activity.localimage.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.localimage.ImageBean;

public interface VideoTrimPresenter extends IMvpPresenter<VideoTrimView> {
    void generateVideoThumbnailAndPick(ImageBean image);
}
