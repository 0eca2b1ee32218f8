package com.valtenix.util_pack.view.dialog.listener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Wraps the provided Dialog OnDismissListener such that it can be
 * garbage collected once the Dialog is no longer attached. This helps avoid
 * memory leaks from the DialogInterface.OnDismissListener in the AlertDialog
 * keeping the entire Activity(或者Fragment) alive.
 */
public final class DetachableDialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Holds the wrapped listener until its first call or a window detach, and is null afterwards,
     * so the wrapper keeps nothing alive.
     */
    private DialogInterface.OnDismissListener delegateOrNull;

    public static DetachableDialogDismissListener wrap(DialogInterface.OnDismissListener delegate) {
        return new DetachableDialogDismissListener(delegate);
    }

    private DetachableDialogDismissListener(DialogInterface.OnDismissListener delegate) {
        this.delegateOrNull = delegate;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs the delegate at most once, even when both dismiss and detach happen.
        if (null != delegateOrNull) {
            delegateOrNull.onDismiss(dialog);
            delegateOrNull = null;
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
                        // A window that goes away without a dismiss still reports one dismiss,
                        // then the delegate is dropped.
                        if (delegateOrNull != null) {
                            delegateOrNull.onDismiss(dialog);
                            delegateOrNull = null;
                        }
                    }
                }
        );
    }
}
