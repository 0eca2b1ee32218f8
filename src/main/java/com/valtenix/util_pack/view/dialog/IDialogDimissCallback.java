/*
 * Declares a no-argument hook that runs when a dialog is closed.
 */
package com.valtenix.util_pack.view.dialog;

public interface IDialogDimissCallback {
    /**
     * 对话框关闭回调
     */
    void onDismiss();
}
