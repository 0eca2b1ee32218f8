/*
 * Holds a show-all flag for the message screen and sends the request that marks every message
 * read. When the reply arrives it closes the wait dialog, then either notifies success or toasts
 * the server error.
 */
package com.valtenix.activity.roam.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.roam.RoamSetAllMessageReadUp;

public class RoamMessagePresenterImpl extends BaseMvpPresenter<RoamMessageView> implements
        RoamMessagePresenter {


    /**
     * Set only by init and read back by isShowAll; no request in this class uses it.
     */
    private boolean showAll;

    @Override
    public void init(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public boolean isShowAll() {
        return showAll;
    }

    @Override
    public void requestSetAllReaded() {
        ifViewAttached(new ViewAction<RoamMessageView>() {
            @Override
            public void run(@NonNull final RoamMessageView view) {
                view.showWaitDialog();
                // The reply is handled through ifViewAttached again rather than through the
                // captured view, so nothing runs if the screen detached while waiting.
                new RoamSetAllMessageReadUp().start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<RoamMessageView>() {
                            @Override
                            public void run(@NonNull RoamMessageView view) {
                                view.hideWaitDialog();
                                if(pDwon.reqSucc){
                                    view.executeOnSetAllReadedSuccess();
                                }else {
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
