/*
 * View contract for publishing: receives the created challenge or a not-enough-diamond prompt.
 */
package com.valtenix.activity.trueordare.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.CreateTrueOrDare;

public interface PublishChallengeView extends MvpLceView {
    void executeOnCreateSuccess(CreateTrueOrDare create);
    void showNotEnoughDiamond(String pointName);

}
