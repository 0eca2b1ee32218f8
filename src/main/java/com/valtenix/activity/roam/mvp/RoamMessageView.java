/*
 * Content view that is told when all messages were marked read.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;

public interface RoamMessageView extends MvpLceView {
    void executeOnSetAllReadedSuccess();
}
