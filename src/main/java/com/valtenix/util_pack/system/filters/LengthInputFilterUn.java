/*
 * Truncates each inserted chunk to its first maxLen chars, each char counting as one; the existing
 * text in dest is not counted.
 */
package com.valtenix.util_pack.system.filters;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthInputFilterUn implements InputFilter {

	private int maxLen = 0;

	public LengthInputFilterUn(int max) {
		this.maxLen = max;
	}

	public static int calculateLength(CharSequence c, boolean include) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp <= 255) {
				len += 0.5;
			} else {
				len++;
			}
		}

		return (int) (include ? Math.round(len * 2) : Math.round(len));
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend) {

		// With maxLen 3, pasting "abcde" keeps "abc"; "ab" passes unchanged.
		if (source.length() > maxLen) {
			return source.subSequence(0, maxLen);
		}
		return null;
	}

}
