/*
 * Contract for a screen that switches between loading, empty and error states, with default empty
 * icon, empty text and error icon kept for later use.
 */
package com.valtenix.activity.base.mvp.lce;

import android.support.annotation.DrawableRes;

/** LCE数模型中的View协议，声明了L-C-E，在此基础上实现Empty/Error支持类型的指定。 */
public interface ILceView {

  /**
   * 设置一个默认的空界面图标
   */
  void setDefEmptyIcon(@DrawableRes int resId);

  /** 设置一个默认的显示文字 */
  void setDefEmptyText(int resId);

  /**
   * String form of the default empty text, for text not held in resources.
   */
  void setDefEmptyText(String emptyText);

  /**
   * 设置一个默认的错误图标
   */
  void setDefErrorIcon(@DrawableRes int resId);

  /** 显示一个加载状态 */
  void showLoading();

  /** 显示一个空界面自定义图标状态 */
  void showEmpty(int resId, String text);

  /** 显示一个网络错误自定义图标状态 */
  void showError(int resId, String text);

  /** 隐藏正在加载状态 */
  void hideLoading();
}
