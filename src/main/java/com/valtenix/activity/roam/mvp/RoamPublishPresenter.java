/*
 * Presenter contract for the publish screen: it keeps a list of picked images and a single video,
 * with set and remove calls for each, and submits text with location and gps strings.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.localimage.ImageBean;

import java.util.ArrayList;

public interface RoamPublishPresenter extends IMvpPresenter<RoamPublishView> {
    void removeImages();

    ArrayList<ImageBean> getImages();

    int getHideLocationMinLevel();

    void requestSubmit(String content, String location, String gps);

    void setImages(ArrayList<ImageBean> list);

    ImageBean getVideo();

    void setVideo(ImageBean video);

    void removeImage(ImageBean imageBean,int index);

    void clearImageCache();

    void removeVideo();
}
