/*
 * Everything a presenter may ask of its view beyond the lifecycle provider from IMvpView: toasts,
 * a waiting dialog, a network check and the loading, empty and error states.
 */
package com.valtenix.activity.base.mvp.lce;

import android.support.annotation.StringRes;

import com.valtenix.activity.base.mvp.IMvpView;
import com.valtenix.util_pack.view.dialog.IDialogDimissCallback;

public interface MvpLceView extends IMvpView {

  void showToast(@StringRes int id);

  void showToast(String msg);

  /**
   * Each hide variant returns a boolean to the caller instead of nothing.
   */
  boolean hideWaitDialog();

  void showWaitDialog();

  void showWaitDialog(@StringRes int id);

  void showWaitDialog(String msg);

  void showWaitDialog(String msg, boolean cancelable);

  void showWaitDialog(@StringRes int id, boolean cancelable);

  /**
   * The success variants take the message as a string resource id or plain text, optionally with
   * an IDialogDimissCallback, in every combination.
   */
  boolean hideWaitingDialogWithSuccess();

  boolean hideWaitingDialogWithSuccess(@StringRes int id);

  boolean hideWaitingDialogWithSuccess(String successMsg);

  boolean hideWaitingDialogWithSuccess(IDialogDimissCallback callback);

  boolean hideWaitingDialogWithSuccess(@StringRes int id, IDialogDimissCallback callback);

  boolean hideWaitingDialogWithSuccess(String successMsg, IDialogDimissCallback callback);

  /**
   * 检查当前是否有网络连接
   *
   * @return true为网络连接成功，false为失败
   */
  boolean isNetworkConnected();

  /** 显示一个加载状态 */
  void showLoading();

  /** 显示一个空界面自定义图标状态 */
  void showEmpty(int resId, String text);

  /** 显示一个网络错误自定义图标状态 */
  void showError(int resId, String text);

  /** 隐藏正在加载状态 */
  void hideLoading();
}
