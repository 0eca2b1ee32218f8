/*
 * Declares the view callback that receives the picked video bean.
 */
package com.valtenix.activity.localimage.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.activity.localimage.ImageBean;

public interface VideoTrimView extends MvpLceView {
    void pickVideoAndFinish(ImageBean image);
}
