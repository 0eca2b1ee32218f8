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
		// matches() needs the whole source to be one of these chars, so "#" is dropped but "a#"
		// passes.
		if (!m.matches()) {
			return null;
		} else {
			return "";
		}
	}
}
