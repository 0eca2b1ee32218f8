package com.valtenix.util_pack.system.filters;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecialCharacterInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend) {
		Pattern pattern = Pattern.compile("[#%&*~]");
		Matcher m = pattern.matcher(source.toString());
		// find() looks for any of these chars anywhere in the source, so both "#" and "a#"
		// are dropped.
		if (!m.find()) {
			return null;
		} else {
			return "";
		}
	}
}
