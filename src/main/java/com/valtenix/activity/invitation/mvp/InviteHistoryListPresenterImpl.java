/*
 * Feeds the shared list presenter with page requests for invitation history. The base class may
 * use either the executor or the RxJava Observable. Both carry the same page param and status, so
 * init must be called before the first page loads. Otherwise status stays 0.
 */
package com.valtenix.activity.invitation.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.list.MvpBaseListPresenterImpl;
import com.valtenix.model.InvitationHistory;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;
import com.valtenix.util_pack.pack_http.invitation_set_code.GetInvitationHistoryExecutor;

import io.reactivex.Observable;

public class InviteHistoryListPresenterImpl extends MvpBaseListPresenterImpl<InviteHistoryListView> implements InviteHistoryListPresenter {

    /**
     * One repository per presenter instance, used only by the Observable path.
     */
    private IUserRepo mUserRepo = new UserRepoImpl();
    private int status;

    @Override
    public void init(int type) {
        status = type;
    }

    @NonNull
    @Override
    public EasyHttpCacheExecutor createGetListHttpExecutor(PageRequestParam param) {
        // A new executor per page, built from the page param and the current status.
        return new GetInvitationHistoryExecutor(param, status);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<InvitationHistory>>> createGetListHttpObservable(PageRequestParam param) {
        return mUserRepo.getInviteList(param, status);
    }
}
