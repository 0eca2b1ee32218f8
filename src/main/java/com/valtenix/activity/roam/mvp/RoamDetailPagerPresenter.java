/*
 * Presenter contract for a roam feed detail pager tied to RoamDetailPagerView. It flattens a feed
 * list around a chosen feed and position, and requests feed deletion, reports, likes and image
 * saving.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.model.Photo;
import com.valtenix.model.RoamFeed;

import java.util.List;

public interface RoamDetailPagerPresenter extends IMvpPresenter<RoamDetailPagerView> {

    public void flatData(List<RoamFeed> feeds, RoamFeed feed, int position);

    public void requestDeleteFeed(final RoamFeed feed);

    public void requestReport(RoamFeed feed, String reason);

    public void requestLikeFeed(final int times, final RoamFeed feed);

    public void requestSaveImage(Photo photo);

    public int getMoney();
}
