/*
 * Callbacks the preview presenter calls when video preparation or image compression finishes.
 */
package com.valtenix.activity.sc_img.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.activity.localimage.ImageBean;

public interface ImagePreviewView extends MvpLceView {

    public void pickVideoAndFinish(ImageBean imageBean);

    public void executeOnCompressFinish();
}
