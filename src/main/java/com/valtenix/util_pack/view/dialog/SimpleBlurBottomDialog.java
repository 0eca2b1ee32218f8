/*
 * Bottom blur dialog whose content is the dialog_roam_like_input layout.
 */
package com.valtenix.util_pack.view.dialog;

import com.valtenix.R;

public class SimpleBlurBottomDialog extends BlurBottomDialogFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_roam_like_input;
    }
}
