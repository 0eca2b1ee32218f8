/*
 * Declares the view callback that receives the image list after compression, on top of the
 * wait-dialog calls it inherits from MvpLceView.
 */
package com.valtenix.activity.localimage.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.activity.localimage.ImageBean;

import java.util.ArrayList;

public interface ImageSelectorView extends MvpLceView {
    /**
     * 压缩图片结束
     *
     * @param images
     */
    void executeOnCompressFinish(ArrayList<ImageBean> images);
}
