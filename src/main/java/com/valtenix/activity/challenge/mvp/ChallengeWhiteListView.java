/*
 * View callbacks for the white-list screen, adding delivery of the loaded members and notice of a
 * successful save to MvpLceView.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.CircleMember;

import java.util.List;

public interface ChallengeWhiteListView extends MvpLceView {
    void executeOnLoadWhiteList(List<CircleMember> list);

    void executeOnSetSuccess();
}
