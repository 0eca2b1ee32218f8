/*
 * Caps text at maxLen units, where a char up to code 255 counts 1 and any other counts 2; existing
 * text is counted first, then the inserted chars until the limit is passed.
 */
package com.valtenix.util_pack.system.filters;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthInputFilter implements InputFilter {

	private int maxLen = 0;

	public LengthInputFilter(int max) {
		this.maxLen = max;
	}

	/**
	 * Counts a char up to 255 as half and others as one, then rounds; "ab中" gives 2, or 4 with
	 * include.
	 */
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

		int oldCount = 0;
		int sourceCount = 0;
		int i = 0;
		while (oldCount <= maxLen && i < dest.length()) {
			int tmp = (int) dest.charAt(i++);
			if (tmp <= 255) {
				oldCount += 1;
			} else {
				oldCount += 2;
			}
		}
		if (oldCount > maxLen) {
			return "";
		}

		// the source is counted on top of the existing text
		sourceCount = oldCount;
		i = 0;
		while (sourceCount <= maxLen && i < source.length()) {
			int tmp = (int) source.charAt(i++);
			if (tmp <= 255) {
				sourceCount += 1;
			} else {
				sourceCount += 2;
			}
		}
		if (sourceCount > maxLen) {
			// i is one past the char that overflowed, so that char is cut: with maxLen 3, dest "a"
			// and source "bc中", this returns "bc".
			return source.subSequence(0, i - 1);
		}

		return null;
	}

}
