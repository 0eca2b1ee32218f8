/*
 * Declares the presenter contract for the image selector: a single request that compresses a list
 * of picked images.
 */
package com.valtenix.activity.localimage.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.localimage.ImageBean;

import java.util.ArrayList;

public interface ImageSelectorPresenter extends IMvpPresenter<ImageSelectorView> {
    /**
     * 请求压缩
     *
     * @param images
     */
    void requestCompress(ArrayList<ImageBean> images);
}
