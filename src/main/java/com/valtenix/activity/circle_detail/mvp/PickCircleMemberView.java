/*
 * Member picker view: receives the built header-and-member list, and gets a reload notice before
 * each loadMembers outcome.
 */
package com.valtenix.activity.circle_detail.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.PickCircleMemberItem;

import java.util.List;

public interface PickCircleMemberView extends MvpLceView {
    void executeOnLoadMembers(List<PickCircleMemberItem> items);
    void executeOnReloadData();
}
