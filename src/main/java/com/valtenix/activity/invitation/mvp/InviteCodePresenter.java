/*
 * Presenter contract for the invite code screen. init picks an invite type; the requests then load
 * the default code or look up or generate charge codes, and getChargeInviteCode exposes the last
 * charge code found.
 */
package com.valtenix.activity.invitation.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.model.api.GetMyChargeInviteCodeResult;

public interface InviteCodePresenter extends IMvpPresenter<InviteCodeView> {
    /**
     * 初始化
     * @param inviteType 邀请码类型
     */
    void init(int inviteType);
    /**
     * 请求我的邀请码
     */
    void requestMyCode();
    /**
     * 请求一个专享邀请码
     */
    void requestShareCode(int inviteType);
    /**
     * 生成充值邀请码
     */
    void requestShareChargeCode(int money);
    /**
     * 返回获取到的充值邀请码
     */
    GetMyChargeInviteCodeResult getChargeInviteCode();
}
