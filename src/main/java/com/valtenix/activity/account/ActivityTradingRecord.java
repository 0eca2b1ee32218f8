/*
 * List screen of trading records built on the recycler base activity, which uses
 * AdapterTradingRecord for the rows, TradingRecordPresenterImpl for the data and the layout
 * resource for the view. Apart from goRecords starting it from any Context and canBack returning
 * true, all behaviour comes from those parts.
 */
package com.valtenix.activity.account;

import android.content.Context;
import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.account.adpater.AdapterTradingRecord;
import com.valtenix.activity.account.mvp.TradingRecordPresenter;
import com.valtenix.activity.account.mvp.TradingRecordPresenterImpl;
import com.valtenix.activity.account.mvp.TradingRecordView;
import com.valtenix.activity.base.core.RoofBaseRecyclerActivity;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;

public class ActivityTradingRecord extends RoofBaseRecyclerActivity<TradingRecordView,
        TradingRecordPresenter, RoofBaseRecyclerAdapter> implements TradingRecordView {

    public static void goRecords(Context context) {
        Intent intent = new Intent(context, ActivityTradingRecord.class);
        context.startActivity(intent);
    }

    @Override
    protected RoofBaseRecyclerAdapter generateAdapter() {
        return new AdapterTradingRecord();
    }

    @Override
    protected TradingRecordPresenter createPresenter() {
        return new TradingRecordPresenterImpl();
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_trading_record;
    }
}
