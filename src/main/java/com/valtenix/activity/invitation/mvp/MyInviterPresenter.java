/*
 * Contract for a presenter that loads the user's inviter into a MyInviterView.
 */
package com.valtenix.activity.invitation.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface MyInviterPresenter extends IMvpPresenter<MyInviterView> {
    /**
     * 请求我的邀请人
     */
    void requestMyInviter();
}
