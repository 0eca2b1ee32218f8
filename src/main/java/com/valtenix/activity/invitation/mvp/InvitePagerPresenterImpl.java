/*
 * Invite pager presenter built on the shared base presenter; requestMyInviteCode has an empty
 * body, so calling it sends nothing.
 */
package com.valtenix.activity.invitation.mvp;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;

public class InvitePagerPresenterImpl extends BaseMvpPresenter<InvitePagerView> implements InvitePagerPresenter {
    @Override
    public void requestMyInviteCode() {
    }
}
