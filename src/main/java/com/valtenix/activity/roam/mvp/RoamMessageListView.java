/*
 * Screen callbacks after one message or all messages are marked read on the server.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListView;
import com.valtenix.model.RoamFeedMessage;

public interface RoamMessageListView extends IMvpBaseListView {
    void executeOnSetReadedSuccess(RoamFeedMessage message);

    void executeOnSetAllReadedSuccess();
}
