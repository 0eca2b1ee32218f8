/*
 * View contract that receives the user's inviter as an InvitationHistory record.
 */
package com.valtenix.activity.invitation.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.InvitationHistory;

public interface MyInviterView extends MvpLceView {
    /**
     * 加载我的邀请人
     */
    void executeOnLoadInviter(InvitationHistory model);
}
