/*
 * Callbacks that a roam feed list screen implements. Its presenter calls them to report like,
 * comment and comment-delete results after changing the feed, and to prompt when diamonds run
 * short.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListView;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;

public interface RoamBaseFeedListView extends IMvpBaseListView {

    public void executeOnLikeSuccess(int times, RoamFeed feed);

    public void showNotEnoughDiamond(String msg);

    public void executeOnCommentSuccess(RoamFeed feed, RoamFeedComment comment, String content,RoamFeedComment currentReply);

    public void executeOnDeleteComment(RoamFeed feed, RoamFeedComment comment);
}
