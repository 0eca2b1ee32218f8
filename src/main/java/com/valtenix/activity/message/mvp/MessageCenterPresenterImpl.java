/*
 * Loads the message-center category list through the shared list presenter base as a single page,
 * and handles marking all messages read. The base class drives loading through either the executor
 * or the repository observable built here. requestSetReadedAll sends two independent requests and
 * reports each result to the view only while it is still attached.
 */
package com.valtenix.activity.message.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.list.MvpBaseListPresenterImpl;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.model.message.MessageCenterItem;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;
import com.valtenix.util_pack.pack_http.message.GetMessageCenterExecutor;
import com.valtenix.util_pack.pack_http.message.SetMessageReadedAllUp;
import com.valtenix.util_pack.pack_http.roam.RoamSetAllMessageReadUp;

import io.reactivex.Observable;

public class MessageCenterPresenterImpl extends MvpBaseListPresenterImpl<MessageCenterView> implements MessageCenterPresenter{
    /**
     * Repository that supplies the observable form of the message-center request.
     */
    private IUserRepo mUserRepo = new UserRepoImpl();

    @NonNull
    @Override
    public EasyHttpCacheExecutor<PageRequestParam, BaseListResult<MessageCenterItem>> createGetListHttpExecutor(PageRequestParam pageRequestParam) {
        return new GetMessageCenterExecutor(pageRequestParam);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<MessageCenterItem>>> createGetListHttpObservable(PageRequestParam param) {
        return mUserRepo.getMessageCenter(param);
    }

    @Override
    public boolean isNeedLoadMore() {
        // Returning false tells the base list presenter that the whole category list arrives in
        // one page.
        return false;
    }


    @Override
    public void requestSetReadedAll(){
        ifViewAttached(new ViewAction<MessageCenterView>() {
            @Override
            public void run(@NonNull MessageCenterView view) {
                // The wait dialog is shown once here and hidden only by the first request's
                // callback.
                view.showWaitDialog();

                // Passes 0 as the id, whereas the per-category list presenter passes its
                // category's id.
                SetMessageReadedAllUp up = new SetMessageReadedAllUp(0);
                up.start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown pDwon) {
                        // The callback re-checks attachment because the view may have been
                        // detached while the request ran.
                        ifViewAttached(new ViewAction<MessageCenterView>() {
                            @Override
                            public void run(@NonNull MessageCenterView view) {
                                view.hideWaitDialog();
                                // reqSucc selects between the success hook and a toast of the
                                // returned error string.
                                if(pDwon.reqSucc){
                                    view.executeOnSetReadedSuccess();
                                }else{
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });

                // This second request runs alongside the first; because each success calls
                // executeOnSetReadedSuccess, the view can receive that call twice, and two toasts
                // if both fail.
                RoamSetAllMessageReadUp roamSetAllMessageReadUp = new RoamSetAllMessageReadUp();
                roamSetAllMessageReadUp.start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<MessageCenterView>() {
                            @Override
                            public void run(@NonNull MessageCenterView view) {
                                if(pDwon.reqSucc){
                                    view.executeOnSetReadedSuccess();
                                }else{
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
