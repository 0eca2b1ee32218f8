/*
 * Contract for a presenter of a single feed's detail list. It takes a feed through init, and then
 * fetches detail, likes, reports or deletes the feed, deletes or posts comments, and reports
 * ownership and the cost of a like.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListPresenter;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;

public interface RoamDetailPresenter extends IMvpBaseListPresenter<RoamDetailView> {
    void init(RoamFeed roamFeed);
    RoamFeed getFeed();
    void requestDetail();
    void requestLikeFeed(int count);
    void requestReport(String reason);
    void requestDeleteFeed();
    void requestDeleteComment(RoamFeedComment comment);
    void requestComment(RoamFeedComment replyComment, String comment);
    boolean isMyFeed();
    int getMoney();
}
