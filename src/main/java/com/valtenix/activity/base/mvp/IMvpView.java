package com.valtenix.activity.base.mvp;

import android.support.annotation.NonNull;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * MVP模式中的V层接口基类
 * <p>声明了所有V层必须实现的功能。
 *
 * @see com.valtenix.activity.base.mvp.lce.MvpLceView
 */
public interface IMvpView {

  /**
   * 获取当前V的LifecycleProvider
   */
  @NonNull
  <T> LifecycleProvider<T> getLifecycleProvider();

}
