/*
 * Member picker contract: init sets the circle id and the include and exclude id lists,
 * loadMembers fetches members, and filterSearch narrows them by text.
 */
package com.valtenix.activity.circle_detail.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

import java.util.ArrayList;

public interface PickCircleMemberPresenter extends IMvpPresenter<PickCircleMemberView> {
    void init(int circleId,ArrayList<Integer> onlyList,ArrayList<Integer> notContainList);

    void loadMembers();

    void filterSearch(String filterText);
}
