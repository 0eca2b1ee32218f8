package com.valtenix.util_pack.view.dialog.listener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Wraps the provided Dialog OnCancelListener such that it can be
 * garbage collected once the Dialog is no longer attached. This helps avoid
 * memory leaks from the DialogInterface.OnCancelListener in the AlertDialog
 * keeping the entire Activity(或者Fragment) alive.
 *
 */
public class DetachableDialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Holds the wrapped listener until its first call or just after a window detach, and is null
     * afterwards, so the wrapper keeps nothing alive.
     */
    private DialogInterface.OnCancelListener delegateOrNull;

    public static DetachableDialogCancelListener wrap(DialogInterface.OnCancelListener delegate) {
        return new DetachableDialogCancelListener(delegate);
    }

    private DetachableDialogCancelListener(DialogInterface.OnCancelListener delegate) {
        this.delegateOrNull = delegate;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The null check makes the delegate run at most once.
        if (null != delegateOrNull) {
            delegateOrNull.onCancel(dialog);
            delegateOrNull = null; // 这里破坏了dialog对引用，
        }
    }

    /**
     * Installs a listener to be called when the dialog's decor view is no longer
     * attached to a window.
     */
    public void clearOnDetach(final Dialog dialog) {
        final View decor = dialog.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnWindowAttachListener(
                new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        // Dialog.cancel posts its cancel message and then detaches the window at
                        // once, so the delegate is dropped only after messages already queued. A
                        // cancel still reaches onCancel; a plain dismiss runs no cancel handling.
                        new Handler(Looper.myLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                delegateOrNull = null;
                            }
                        });
                    }
                }
        );
    }
}
