package com.valtenix.util_pack.view.dialog.listener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Wraps the provided Dialog OnShowListener such that it can be
 * garbage collected once the Dialog is no longer attached. This helps avoid
 * memory leaks from the DialogInterface.OnShowListener in the AlertDialog
 * keeping the entire Activity(or fragment) alive.
 *
 */
public class DetachableDialogShowListener implements DialogInterface.OnShowListener {
    /**
     * Holds the wrapped listener until its first call or a window detach, and is null afterwards,
     * so the wrapper keeps nothing alive.
     */
    private DialogInterface.OnShowListener delegateOrNull;

    public static DetachableDialogShowListener wrap(DialogInterface.OnShowListener delegate) {
        return new DetachableDialogShowListener(delegate);
    }

    private DetachableDialogShowListener(DialogInterface.OnShowListener delegate) {
        this.delegateOrNull = delegate;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The null check makes the delegate run at most once, even when both show and detach
        // happen.
        if (null != delegateOrNull) {
            delegateOrNull.onShow(dialog);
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
                        // If the window detaches before any show, the delegate still gets one
                        // onShow call here and is then dropped.
                        if (delegateOrNull != null) {
                            delegateOrNull.onShow(dialog);
                            delegateOrNull = null;
                        }
                    }
                }
        );
    }
}
