/*
 * View contract for the roam publish screen, adding a publish-success callback.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;

public interface RoamPublishView extends MvpLceView{
    void executeOnPublishSuccess();
}
