/*
 * Contract for a paged roam feed list presenter tied to a RoamBaseFeedListView. It adds like,
 * comment and comment-delete requests and in-place feed updates from operation events. It also
 * supplies four values an implementation provides for fetching the list: the per-like price, the
 * like limit, the list type and the uid.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListPresenter;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.util_pack.event.EventRoamOperation;

public interface RoamBaseFeedListPresenter <V extends RoamBaseFeedListView> extends IMvpBaseListPresenter<V> {

    public void requestLikeFeed(final int times, final RoamFeed feed);

    public void requestCommentFeed(final String content, final RoamFeedComment replyTo, final RoamFeed feed);

    public void requestDeleteComment(final RoamFeed feed, final RoamFeedComment comment);

    public void updateFeedByOperation(RoamFeed feed, EventRoamOperation operation);

    public int getMoney();

    public int getLimitLikeCount();

    //漫游列表的类型(不同的类型获取的数据不同)
    public int getType();
    //用户uid(获取自己或其他人的列表)
    public int getUID();
}
