/*
 * Trading record view; it uses the generic list view contract with nothing added.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListView;

public interface TradingRecordView extends IMvpBaseListView {
}
