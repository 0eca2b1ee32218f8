/*
 * Callbacks through which the detail presenter hands the screen each finished action, along with
 * the updated feed or comment, plus showError2 for load errors carrying a code and message.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListView;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;

public interface RoamDetailView extends IMvpBaseListView {
    void executeOnCommentSuccess(RoamFeedComment replyTo, RoamFeedComment comment, String content);

    void executeOnLikeSuccess(int count);

    void executeOnLoadDetail(RoamFeed feed);

    void showError2(int code, String msg);

    void executeOnDeleteSuccess();

    void executeOnReportSuccess();

    void executeOnDeleteComment(RoamFeed feed, RoamFeedComment comment);

    void showNotEnoughDiamond(String source);
}
