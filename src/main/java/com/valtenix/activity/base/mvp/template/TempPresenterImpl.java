package com.valtenix.activity.base.mvp.template;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;

/**
 * 模板MVP中的P实现类
 */
public class TempPresenterImpl extends BaseMvpPresenter<TempView> implements TempPresenter {
}
