/*
 * Bind-mobile contract: load selectable areas and track the picked one by index, expose their
 * options and display text, then request a verification code and update the mobile with it.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.login.ItemArea;

import java.util.ArrayList;

public interface BindMobilePresenter extends IMvpPresenter<BindMobileView> {
    void loadAreas();
    void setPickAreaIndex(int index);
    ArrayList<String> getAreaOptions();
    String getCurrentAreaDisplay();
    ItemArea getCurrentArea();

    void requestCode(String mobile);
    void requestUpdateMobile(String mobile, String code);
}
