/*
 * Loads the messages of one message-center category and marks them read, singly or all together.
 * init must store the category before any list loading, since both list builders and
 * requestSetReadedAll read its id. The base list presenter calls the builders below; read requests
 * run asynchronously and report back only if the view is still attached.
 */
package com.valtenix.activity.message.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.list.MvpBaseListPresenterImpl;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.model.message.MessageCenterItem;
import com.valtenix.model.message.MessageListItem;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;
import com.valtenix.util_pack.pack_http.message.MessageListExecutor;
import com.valtenix.util_pack.pack_http.message.SetMessageReadedAllUp;
import com.valtenix.util_pack.pack_http.message.SetSingleMessageReadedUp;

import io.reactivex.Observable;

public class MessageListPresenterImpl extends MvpBaseListPresenterImpl<MessageListView> implements MessageListPresenter {
    private IUserRepo mUserRepo = new UserRepoImpl();
    /**
     * Category set by init; while it is null, requestSetReadedAll returns early and the list
     * builders throw a NullPointerException.
     */
    private MessageCenterItem item;

    @Override
    public void init(MessageCenterItem item) {
        this.item = item;
    }

    @Override
    public MessageCenterItem getMessage() {
        return item;
    }

    @Override
    public void requestSetReaded(MessageListItem item) {
        ifViewAttached(new ViewAction<MessageListView>() {
            @Override
            public void run(@NonNull MessageListView view) {
                // Here item is the MessageListItem parameter, which shadows the category field
                // inside these anonymous classes.
                SetSingleMessageReadedUp up = new SetSingleMessageReadedUp(item.getId());
                up.start(new EmptyHttpDown(),new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<MessageListView>() {
                            @Override
                            public void run(@NonNull MessageListView view) {
                                if(pDwon.reqSucc){
                                    // The local status changes only after the server confirms, so
                                    // the view can then redraw that row dimmed.
                                    item.setStatus(MessageListItem.STATUS_READED);
                                    view.executeOnSetSingleReadedSuccess(item);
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

    @Override
    public void requestSetReadedAll() {
        // Without a category there is no id to send, so no dialog is shown and no request is made.
        if(item == null)
            return;

        ifViewAttached(new ViewAction<MessageListView>() {
            @Override
            public void run(@NonNull MessageListView view) {
                view.showWaitDialog();

                // The qualified this names the category field explicitly and sends its id, unlike
                // the message center, which sends 0.
                SetMessageReadedAllUp up = new SetMessageReadedAllUp(MessageListPresenterImpl.this.item.getId());
                up.start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown pDwon) {
                        // Re-checks attachment because the view may be gone by the time the
                        // response arrives.
                        ifViewAttached(new ViewAction<MessageListView>() {
                            @Override
                            public void run(@NonNull MessageListView view) {
                                // The dialog is hidden before branching, so it closes on both
                                // success and failure.
                                view.hideWaitDialog();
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

    @NonNull
    @Override
    public EasyHttpCacheExecutor<PageRequestParam, BaseListResult<MessageListItem>> createGetListHttpExecutor(PageRequestParam pageRequestParam) {
        // Both builders add the category id to the page request, so list loading only works after
        // init.
        return new MessageListExecutor(pageRequestParam, item.getId());
    }

    @Override
    public Observable<BaseResponse<BaseListResult<MessageListItem>>> createGetListHttpObservable(PageRequestParam param) {
        return mUserRepo.getMessageList(param, item.getId());
    }
}
