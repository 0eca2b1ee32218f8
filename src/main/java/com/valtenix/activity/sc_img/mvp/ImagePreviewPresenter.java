/*
 * Declares what an image preview screen can ask its presenter for: preparing one picked video, and
 * compressing a list of picked images.
 */
package com.valtenix.activity.sc_img.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePack;

import java.util.ArrayList;

public interface ImagePreviewPresenter extends IMvpPresenter<ImagePreviewView> {

    public void generateVideoThumbnailAndPick(ImageBean imageBean, ImagePack imagePack);

    public void requestCompress(ArrayList<ImageBean> data);

}
