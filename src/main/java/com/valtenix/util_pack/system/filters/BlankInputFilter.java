/*
 * Drops an edit whose inserted text equals a single space by returning ""; any other text, such as
 * "a b", is kept via null.
 */
package com.valtenix.util_pack.system.filters;

import android.text.InputFilter;
import android.text.Spanned;

public class BlankInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
        if (!charSequence.equals(" ")) {
            return null; // keep original
        } else {
            return ""; // remove input
        }
    }


}
