/*
 * Loads the current user's inviter with GetMyInviterExecutor and hands the first entry of the
 * returned list to the view. Nothing is sent when no view is attached. The result is delivered
 * through a second attachment check, because the view may detach before the callback runs.
 */
package com.valtenix.activity.invitation.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.InvitationHistory;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.BaseRequestParam;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.invitation_set_code.GetMyInviterExecutor;

public class MyInviterPresenterImpl extends BaseMvpPresenter<MyInviterView> implements MyInviterPresenter {
    @Override
    public void requestMyInviter() {
        ifViewAttached(new ViewAction<MyInviterView>() {
            @Override
            public void run(@NonNull final MyInviterView view) {
                new GetMyInviterExecutor()
                        .setCallback(new EasyHttpCacheExecutor.IExecuteCallback<BaseRequestParam, BaseListResult<InvitationHistory>>() {
                    @Override
                    public void onSuccess(BaseRequestParam param, boolean fromCache, final BaseListResult<InvitationHistory> o) {
                        ifViewAttached(new ViewAction<MyInviterView>() {
                            @Override
                            public void run(@NonNull MyInviterView view) {
                                // Only the first entry is used; a null or empty list leaves the
                                // view without any callback.
                                if (o.getLoadItems() != null && o.getLoadItems().size() > 0) {
                                    view.executeOnLoadInviter(o.getLoadItems().get(0));
                                }
                            }
                        });
                    }

                    // Errors are dropped, and the view receives no callback on failure.
                    @Override
                    public void onError(BaseRequestParam param, int errorCode, String errorMsg) {

                    }
                })
                        .execute();
            }
        });
    }
}
