/*
 * Callbacks that the pager presenter drives: setting up the pager from flattened media and start
 * positions, the save result, like, report and delete outcomes, and the not-enough-diamond prompt.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedPhoto;

import java.io.File;
import java.util.List;

public interface RoamDetailPagerView extends MvpLceView {
    /**
     * pos is the index of the initial feed's first item, and selIndex is passed through from the
     * caller.
     */
    void executeInitPager(List<RoamFeedPhoto> data, int pos, int selIndex);
    /**
     * file is null when saving failed.
     */
    void executeOnSaveImageDone(File file);
    void showNotEnoughDiamond(String tip);
    void executeOnLikeSuccess(int count, RoamFeed feed);
    void executeOnReportSuccess(RoamFeed feed);
    void executeOnDeleteSuccess(RoamFeed feed);
}
