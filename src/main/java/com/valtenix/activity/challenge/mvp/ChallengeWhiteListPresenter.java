/*
 * Contract for the white-list presenter: set the group id, load the list, add or remove member
 * ids, and read back the numeric id and current member ids.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

import java.util.ArrayList;

public interface ChallengeWhiteListPresenter extends IMvpPresenter<ChallengeWhiteListView> {

    void init(String gid);

    void loadWhiteList();

    void requestAddMembers(int[] ids);

    void requestRemoveMembers(int[] ids);

    int getCid();

    ArrayList<Integer> getWhiteList();

}
