/*
 * View contract for the pick screen: loading, empty and error states plus the loaded subject list.
 */
package com.valtenix.activity.trueordare.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.Subject;

import java.util.List;

public interface PickSubjectView extends MvpLceView {
    void executeOnLoadPageData(List<Subject> datas);

}
