/*
 * View for the subject picker; on top of the base view methods it receives the loaded subject
 * list.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.Subject;

import java.util.List;

public interface PickSubjectView extends MvpLceView {

    public void executeOnLoadPageData(List<Subject> subjects);

}
