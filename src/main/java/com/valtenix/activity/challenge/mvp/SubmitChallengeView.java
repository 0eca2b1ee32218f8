/*
 * View contract for video submission, told once it succeeds.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;

public interface SubmitChallengeView extends MvpLceView{
    void executeOnSubmitSuccess();
}
