/*
 * Refuses a lone "0" entered while the field is empty by returning ""; any other input, including
 * "0" into non-empty text, is kept via null.
 */
package com.valtenix.util_pack.system.filters;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class NoZeroNumberInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend) {
		final String target;
		final boolean zero = "0".equals(source);
		if (zero && TextUtils.isEmpty(dest)) {
			target = "";
		} else {
			target = null;
		}

		return target;
	}
}
