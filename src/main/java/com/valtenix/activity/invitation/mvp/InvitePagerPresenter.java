/*
 * Invite pager presenter contract with one request for the user's invite code.
 */
package com.valtenix.activity.invitation.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface InvitePagerPresenter extends IMvpPresenter<InvitePagerView> {
    /**
     * 获取我的邀请码
     */
    void requestMyInviteCode();
}
