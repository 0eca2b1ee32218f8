package com.valtenix.activity.base.mvp.template;

import com.valtenix.activity.base.mvp.IMvpPresenter;

/**
 * 模板MVP中的P
 */
public interface TempPresenter extends IMvpPresenter<TempView> {
}
