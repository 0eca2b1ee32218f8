/*
 * Plugs the coin trading record list into the generic list presenter base. It supplies two
 * factories for a page request: one returns a caching HTTP executor, the other a repository
 * Observable.
 */
package com.valtenix.activity.account.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.list.MvpBaseListPresenterImpl;
import com.valtenix.model.CoinTradingRecord;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.pack_http.account.CoinTradingRecordListExecutor;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import io.reactivex.Observable;

public class TradingRecordPresenterImpl extends MvpBaseListPresenterImpl<TradingRecordView> implements TradingRecordPresenter {

    /**
     * Repository used only by the Observable factory; the executor factory builds its request
     * without it.
     */
    IUserRepo mUserRepo = new UserRepoImpl();

    @NonNull
    @Override
    public EasyHttpCacheExecutor<PageRequestParam, BaseListResult<CoinTradingRecord>> createGetListHttpExecutor(PageRequestParam param) {
        // Both factories pass the same fixed 0 alongside the page parameters, so the two paths ask
        // for the same records. Keep them in step if that argument changes.
        return new CoinTradingRecordListExecutor(param, 0);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<CoinTradingRecord>>> createGetListHttpObservable(PageRequestParam param) {
        return mUserRepo.getTradingRecordList(param, 0);
    }
}
