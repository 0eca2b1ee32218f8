package com.valtenix.activity.invitation.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.api.GetMyChargeInviteCodeResult;

/**
 * The presenter calls these only through ifViewAttached, so a detached view receives none of them.
 */
public interface InviteCodeView extends MvpLceView {
    /**
     * 加载我自己的邀请码
     * @param myInviteCode 默认的邀请码
     */
    void executeOnLoadMyCode(String myInviteCode);
    /**
     * 加载充值邀请码
     * @param inviteType 邀请码类型
     * @param myInviteCode 充值邀请码
     */
    void executeOnLoadChargeInviteCode(int inviteType, GetMyChargeInviteCodeResult myInviteCode);
    /**
     * 加载邀请码
     * @param inviteType 邀请码类型
     * @param inviteCode 邀请码
     */
    void executeOnLoadInviteCode(int inviteType, String inviteCode, int money);
    /**
     * 没有邀请码
     */
    void executeOnNoChargeInviteCode(int inviteType);
    /**
     * 钻石不够
     */
    void showNotEnoughDiamond(String tips);
}
