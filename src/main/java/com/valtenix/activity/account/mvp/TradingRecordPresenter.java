/*
 * Trading record presenter contract; it adds nothing to the generic list presenter for its view.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListPresenter;

public interface TradingRecordPresenter extends IMvpBaseListPresenter<TradingRecordView> {
}
