/*
 * Generic listener that receives the hosting dialog fragment, the tapped item and its position.
 */
package com.valtenix.util_pack.view.dialog;

import android.support.v4.app.DialogFragment;

public interface OnDialogItemClickListener<T> {
    boolean onItemClick(DialogFragment dialogFragment, T item, int position);
}
