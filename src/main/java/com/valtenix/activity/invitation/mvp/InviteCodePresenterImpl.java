/*
 * Drives the invite code screen over HTTP packets. Each request starts only if a view is attached,
 * and its listener checks attachment again before touching the view, since the view can detach
 * while the request is in flight. init must run before requestMyCode because the stored type
 * selects between the default-code request and the charge-code list. The share requests follow a
 * lookup-then-generate flow: fetch the charge code list, reuse a non-empty code of the wanted
 * type, and otherwise generate a new one. mChargeCode is written by both lookups and read through
 * getChargeInviteCode.
 */
package com.valtenix.activity.invitation.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.api.GetMyChargeInviteCodeResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.invitation_get_code.PackInvitationGenerateCodeDown;
import com.valtenix.util_pack.pack_http.invitation_get_code.PackInvitationGenerateCodeUp;
import com.valtenix.util_pack.pack_http.invitation_my.PackGetInvitationChargeCodeDown;
import com.valtenix.util_pack.pack_http.invitation_my.PackGetInvitationChargeCodeUp;
import com.valtenix.util_pack.pack_http.invitation_my.PackInvitationGetCodeDown;
import com.valtenix.util_pack.pack_http.invitation_my.PackInvitationMyCodeUp;
import com.valtenix.util_pack.system.ListUtils;

import java.util.ArrayList;

public class InviteCodePresenterImpl extends BaseMvpPresenter<InviteCodeView> implements InviteCodePresenter {
    /**
     * Set only by init; stays 0 until then, so an early requestMyCode fetches the default code.
     */
    private int type;
    private String mMyCode;
    /**
     * Last matching charge code entry from a lookup, or null when the last lookup found none or
     * failed; it is not updated by generateInviteCode.
     */
    private GetMyChargeInviteCodeResult mChargeCode;

    @Override
    public void init(int inviteType) {
        // Not validated: any value other than 0, 1 or 2 makes requestMyCode do nothing.
        type = inviteType;
    }

    @Override
    public void requestMyCode() {
        if (type == 0) {
            ifViewAttached(new ViewAction<InviteCodeView>() {
                @Override
                public void run(@NonNull InviteCodeView view) {
                    // The listener may fire after the view detached, which is why the result is
                    // wrapped in a second ifViewAttached instead of using the outer view.
                    new PackInvitationMyCodeUp().start(new PackInvitationGetCodeDown(), new HttpRunable.HttpListener<PackInvitationGetCodeDown>() {
                        @Override
                        public void result(PackInvitationGetCodeDown pDwon) {
                            ifViewAttached(new ViewAction<InviteCodeView>() {
                                @Override
                                public void run(@NonNull InviteCodeView view) {
                                    if (pDwon.reqSucc) {
                                        mMyCode = pDwon.getInviteCode();
                                        // Also stores the code in the user info held by the
                                        // ConfigInfo singleton, which handleGetInviteCode does not
                                        // do.
                                        ConfigInfo.getInstance().getUserInfo().setInvite_code(mMyCode);
                                        view.executeOnLoadMyCode(pDwon.getInviteCode());
                                    } else {
                                        view.showToast(pDwon.errStr);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } else if (type == 1 || type == 2) {
            // Types 1 and 2 share one charge-code list request and differ only in the
            // invite_type_id they filter on.
            handleGetMyChargeCode();
        }
    }

    /**
     * 获取我的充值邀请码
     */
    private void handleGetMyChargeCode() {
        // Unlike getInviteCode, this lookup shows no wait dialog and never generates a code.
        ifViewAttached(new ViewAction<InviteCodeView>() {
            @Override
            public void run(@NonNull InviteCodeView view) {
                new PackGetInvitationChargeCodeUp().start(new PackGetInvitationChargeCodeDown(), new HttpRunable.HttpListener<PackGetInvitationChargeCodeDown>() {
                    @Override
                    public void result(PackGetInvitationChargeCodeDown pDwon) {
                        ifViewAttached(new ViewAction<InviteCodeView>() {
                            @Override
                            public void run(@NonNull InviteCodeView view) {
                                if (pDwon.reqSucc) {
                                    ArrayList<GetMyChargeInviteCodeResult> dataList = pDwon.getData();
                                    if (!ListUtils.isEmpty(dataList)) {
                                        // Takes the first item whose invite_type_id equals type
                                        // and whose code is non-empty. With type 1 and items [(1,
                                        // ""), (2, "AB"), (1, "CD")], the first is skipped for its
                                        // empty code and "CD" is delivered.
                                        for (GetMyChargeInviteCodeResult item : dataList) {
                                            if (type == 1 && item.getInvite_type_id() == 1) {
                                                if (!TextUtils.isEmpty(item.getInvite_code())) {
                                                    mChargeCode = item;
                                                    view.executeOnLoadChargeInviteCode(type, item);
                                                    return;
                                                }
                                            }
                                            if (type == 2 && item.getInvite_type_id() == 2 && !TextUtils.isEmpty(item.getInvite_code())) {
                                                mChargeCode = item;
                                                view.executeOnLoadChargeInviteCode(type, item);
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached on a failed request, an empty list or no match alike, so
                                // a network error is reported to the view as "no charge code"
                                // rather than as a toast.
                                mChargeCode = null;
                                view.executeOnNoChargeInviteCode(type);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestShareCode(int inviteType) {
        // Type 0 fetches the default code; type 1 looks up or generates a type 1 code with money
        // 0; any other value is ignored.
        if (inviteType == 0) {
            handleGetInviteCode(true);
        } else if (inviteType == 1) {
            getInviteCode(inviteType, 0);
        }
    }

    @Override
    public void requestShareChargeCode(int money) {
        // Always uses type 2, and the amount is used only if no existing type 2 code is found.
        getInviteCode(2, money);
    }

    @Override
    public GetMyChargeInviteCodeResult getChargeInviteCode() {
        // Null until a lookup finds a match, and again after a lookup finds none.
        return mChargeCode;
    }

    /**
     * 获取充值邀请码: 这里分两步:
     * 1. 获取自己的充值邀请码 如果没有邀请码 调2
     * 2. 生成一个邀请码
     */
    private void getInviteCode(final int inviteType, int money) {
        ifViewAttached(new ViewAction<InviteCodeView>() {
            @Override
            public void run(@NonNull InviteCodeView view) {
                // The dialog opened here is closed in the response handler on every path, before
                // generateInviteCode opens its own.
                view.showWaitDialog();
                new PackGetInvitationChargeCodeUp().start(new PackGetInvitationChargeCodeDown(), new HttpRunable.HttpListener<PackGetInvitationChargeCodeDown>() {
                    @Override
                    public void result(PackGetInvitationChargeCodeDown pDwon) {
                        ifViewAttached(new ViewAction<InviteCodeView>() {
                            @Override
                            public void run(@NonNull InviteCodeView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    ArrayList<GetMyChargeInviteCodeResult> dataList = pDwon.getData();
                                    if (!ListUtils.isEmpty(dataList)) {
                                        for (GetMyChargeInviteCodeResult item : dataList) {
                                            if (inviteType == 1 && item.getInvite_type_id() == 1) {
                                                if (!TextUtils.isEmpty(item.getInvite_code())) {
                                                    mChargeCode = item;
                                                    view.executeOnLoadChargeInviteCode(inviteType, item);
                                                    // Reports the money stored on the existing item, not
                                                    // the money argument of this call.
                                                    view.executeOnLoadInviteCode(inviteType, item.getInvite_code(), item.getMoney());
                                                    return;
                                                }
                                            }
                                            if (inviteType == 2 && item.getInvite_type_id() == 2 && !TextUtils.isEmpty(item.getInvite_code())) {
                                                mChargeCode = item;
                                                view.executeOnLoadChargeInviteCode(inviteType, item);
                                                view.executeOnLoadInviteCode(inviteType, item.getInvite_code(), item.getMoney());
                                                return;
                                            }
                                        }
                                    }
                                    // Reached only on a successful lookup without a match. For
                                    // example, requestShareChargeCode(100) with no non-empty type
                                    // 2 code leads to generateInviteCode(2, 100).
                                    mChargeCode = null;
                                    generateInviteCode(inviteType, money);
                                } else {
                                    // On a failed lookup nothing is generated; only the error text
                                    // is shown.
                                    mChargeCode = null;
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 获取自己的默认邀请码
     */
    private void handleGetInviteCode(boolean notify) {
        // Differs from the type 0 branch of requestMyCode: it shows a wait dialog, leaves
        // ConfigInfo untouched and reports through executeOnLoadInviteCode with type 0 and the
        // returned money.
        ifViewAttached(new ViewAction<InviteCodeView>() {
            @Override
            public void run(@NonNull InviteCodeView view) {
                view.showWaitDialog();
                new PackInvitationMyCodeUp().start(new PackInvitationGetCodeDown(), new HttpRunable.HttpListener<PackInvitationGetCodeDown>() {
                    @Override
                    public void result(PackInvitationGetCodeDown pDwon) {
                        ifViewAttached(new ViewAction<InviteCodeView>() {
                            @Override
                            public void run(@NonNull InviteCodeView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    mMyCode = pDwon.getInviteCode();
                                    view.executeOnLoadInviteCode(0, pDwon.getInviteCode(), pDwon.getMoney());
                                } else {
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 生成邀请码
     * @param inviteType 邀请码类型
     * @param money 金额
     */
    private void generateInviteCode(int inviteType, int money) {
        ifViewAttached(new ViewAction<InviteCodeView>() {
            @Override
            public void run(@NonNull InviteCodeView view) {
                view.showWaitDialog();
                // The type and amount travel in the upload packet; the response carries the new
                // code and its money.
                new PackInvitationGenerateCodeUp(inviteType, money).start(new PackInvitationGenerateCodeDown(), new HttpRunable.HttpListener<PackInvitationGenerateCodeDown>() {
                    @Override
                    public void result(PackInvitationGenerateCodeDown pDwon) {
                        ifViewAttached(new ViewAction<InviteCodeView>() {
                            @Override
                            public void run(@NonNull InviteCodeView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    view.executeOnLoadInviteCode(inviteType, pDwon.inviteCode, pDwon.money);
                                } else if (pDwon.code == -9) {
                                    view.showNotEnoughDiamond("");
                                } else {
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
