/*
 * Callback that receives the text of the dialog button that was tapped.
 */
package com.valtenix.util_pack.view;

public interface DialogListener {
    public void click(String str);
}
