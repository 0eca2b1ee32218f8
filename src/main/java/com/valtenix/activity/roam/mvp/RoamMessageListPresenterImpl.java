/*
 * Loads pages of roam messages for one type and marks messages read. The type set by initType is
 * passed into both list-fetch builders, so it must be set before the first load; until then it is
 * 0. Marking one message shows no wait dialog and shows nothing on failure. Marking all shows a
 * dialog and toasts the error.
 */
package com.valtenix.activity.roam.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.list.MvpBaseListPresenterImpl;
import com.valtenix.model.RoamFeedMessage;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.repo.roam.IRoamRepo;
import com.valtenix.repo.roam.RoamRepoImpl;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;
import com.valtenix.util_pack.pack_http.roam.RoamFeedMessageListExecutor;
import com.valtenix.util_pack.pack_http.roam.RoamSetAllMessageReadUp;
import com.valtenix.util_pack.pack_http.roam.RoamSetMessageReadDown;
import com.valtenix.util_pack.pack_http.roam.RoamSetMessageReadUp;

import io.reactivex.Observable;

public class RoamMessageListPresenterImpl extends MvpBaseListPresenterImpl<RoamMessageListView> implements
        RoamMessageListPresenter {


    private IRoamRepo mRoamRepo = new RoamRepoImpl();
    /**
     * Message type sent with every page request; it stays at the int default of 0 if initType is
     * never called.
     */
    private int type;

    /**
     * Executor and observable forms of the same page fetch, each given the page param and the
     * current type.
     */
    @Override
    public EasyHttpCacheExecutor<PageRequestParam, BaseListResult<RoamFeedMessage>> createGetListHttpExecutor(PageRequestParam param) {
        return new RoamFeedMessageListExecutor(param,getType());
    }

    @Override
    public Observable<BaseResponse<BaseListResult<RoamFeedMessage>>> createGetListHttpObservable(PageRequestParam param) {
        return mRoamRepo.getRoamMessageList(param,getType());
    }

    private int getType() {
        return type;
    }

    @Override
    public void initType(int type) {
        this.type = type;
    }

    @Override
    public void requestSetReaded(final RoamFeedMessage message) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamMessageListView>() {
            @Override
            public void run(@NonNull final RoamMessageListView view) {
                // Uses RoamSetMessageReadDown as the reply holder instead of EmptyHttpDown. Only a
                // successful reply reaches the view, which gets back the same message object that
                // was passed in.
                new RoamSetMessageReadUp(message.getId()).start(new RoamSetMessageReadDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        // The reply is handled through ifViewAttached again, so a view detached
                        // during the request gets no callback.
                        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamMessageListView>() {
                            @Override
                            public void run(@NonNull RoamMessageListView view) {
                                if(pDwon.reqSucc){
                                    view.executeOnSetReadedSuccess(message);

                                }
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Marks every message read on the server. This presenter does not change any list itself; it
     * only notifies the view on success.
     */
    @Override
    public void requestSetAllReaded() {
        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamMessageListView>() {
            @Override
            public void run(@NonNull final RoamMessageListView view) {
                view.showWaitDialog();
                new RoamSetAllMessageReadUp().start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamMessageListView>() {
                            @Override
                            public void run(@NonNull RoamMessageListView view) {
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
