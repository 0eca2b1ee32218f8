package com.valtenix.activity.base.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

/**
 * MVP模式中的Presenter接口基类
 *
 * <p>1、声明了Presenter通用生命周期函数；
 *
 * <p>2、在V与P之间建立了通讯的桥梁；
 *
 * <p>3、P层统一使用V层。
 *
 */
public interface IMvpPresenter<V extends IMvpView> {

  /**
   * 当P与V连接时会被调用
   */
  @UiThread
  void attachView(@NonNull V view);

  /** 当P与V脱离时会被调用 */
  @UiThread
  void detachView();
}
