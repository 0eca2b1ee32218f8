/*
 * Static helpers that ask the system InputMethodManager to show or hide the soft keyboard for a
 * view. Each needs a non-null Context to look the service up.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
    /**
     * 打开软键盘
     */
    public static void showKeyboard(EditText mEditText,Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests input for this EditText, then follows with a forced toggle that acts on the
        // keyboard's current state rather than on the given view.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     */
    public static void hideKeyboard(EditText edit,Context context) {
        // A null view returns quietly with nothing hidden.
        if (edit == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        im.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
    /**
     * Same as above for any View; an EditText argument picks the narrower overload, to identical
     * effect.
     */
    public static void hideKeyboard(View edit,Context context) {
        if (edit == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        im.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
