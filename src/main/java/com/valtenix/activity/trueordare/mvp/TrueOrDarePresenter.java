/*
 * Result screen presenter contract: init sets the id, and loadDetail fetches its detail.
 */
package com.valtenix.activity.trueordare.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface TrueOrDarePresenter extends IMvpPresenter<TrueOrDareResultView> {
    void init(String id);
    void loadDetail();

}
