package com.valtenix.util_pack.system.filters;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化数字输入公共filter 包含:
 * <p>
 * 1. 有限数字的最大值
 * <p>
 * 2. 小数的输入
 * <p>
 * 3. 设置整数的最小值
 * <p>
 * 4. 手机号码的输入
 */
public class NumberInputFilter implements InputFilter {

	/**
	 * 默认无
	 */
	private int mType = 0;

	private double mMaxNum;

	private double mMin;

	private int mMaxLength;

	/**
	 * 根据设定的最大值过滤；第一位可以为"-"
	 */
	public static final int TYPE_MAXNUMBER = 1;

	/**
	 * 根据最大长度限制输入
	 */
	public static final int TYPE_MAXLENGTH = 2;

	/**
	 * 输入特殊的小数(允许输入".")
	 */
	public static final int TYPE_DECIMAL = 3;

	/**
	 * 设置整数的最小值
	 */
	public static final int TYPE_MINNUMBER = 4;

	/**
	 * 手机号码过滤
	 */
	public static final int TYPE_PHONENUMBER = 5;

	private Pattern mPattern;

	/**
	 *
	 * @param type
	 *           需要过滤的方案
	 *            采用TYPE_MAXNUMBER 必须调用setMaxNum(int minnum, double maxnum, int maxLen)方法
	 *            采用TYPE_MAXLENGTH 必须调用setMaxNum(int maxLength)方法
	 *            采用TYPE_DECIMAL 必须调用setDecimal(int length)方法
	 *            采用TYPE_MINNUMBER 必须调用setMinnumber(int minnum)方法
	 *            采用TYPE_PHONENUMBER 必须调用setPhone()方法
	 */
	public NumberInputFilter(int type) {
		// Every type but TYPE_MAXLENGTH reads mPattern, which only the setters assign;
		// TYPE_MAXLENGTH reads mMaxLength, which starts at 0.
		mType = type;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend) {
		CharSequence tempCs = source;
		// 判断使用哪个filter
		switch (mType) {
			case TYPE_MAXLENGTH:
				tempCs = filterMaxLength(source, start, end, dest, dstart, dend);
				break;
			case TYPE_MAXNUMBER:
				tempCs = filterMaxNum(source, start, end, dest, dstart, dend);
				break;
			case TYPE_DECIMAL:
				tempCs = filterDecimal(source, dest, dstart, dend);
				break;
			case TYPE_MINNUMBER:
				tempCs = filterMinnum(source, new SpannableStringBuilder(dest).delete(dstart, dend), dstart);
				break;
			case TYPE_PHONENUMBER:
				tempCs = filterPhoneNum(source, new SpannableStringBuilder(dest).delete(dstart, dend), dstart);
				break;
			default:
				break;
		}

		return tempCs;
	}

	/* TYPE_MAXNUMBER */
	/**
	 * 设置最大的输入值，和输入金额的小数位数
	 *
	 * @param minnum
	 *            最小值
	 * @param maxnum
	 *            最大值
	 * @param maxLen
	 *            可输入的小数位数,0表示不控制
	 */
	public NumberInputFilter setMaxNum(int minnum, double maxnum, int maxLen) {
		mMin = minnum;
		mMaxNum = maxnum;
		// setMaxNum(-10, 100, 2) gives ^-?[0-9]*\.?[0-9]{0,2}$, so "-9.25" fits and "1.234" does
		// not; maxLen 0 leaves the decimals unbounded.
		mPattern = Pattern.compile("^" + (minnum < 0 ? "-?" : "")
				+ "[0-9]*\\.?[0-9]" + (maxLen > 0 ? "{0," + maxLen + "}$" : "*"));
		return this;
	}

	/**
	 * 最大值限制
	 */
	private CharSequence filterMaxNum(CharSequence source, int start, int end,
									  Spanned dest, int dstart, int dend) {

		// "." is refused at the start, after a non-digit, or when the text begins with "0".
		if (source.equals(".")) {
			if (dstart == 0) {
				return "";
			} else if (dest.charAt(dstart - 1) >= '0'
					&& dest.charAt(dstart - 1) <= '9' && dest.charAt(0) != '0') {

			} else {
				return "";
			}
		}

		// A "0" cannot be put in front of text that already holds a decimal point.
		if (source.equals("0") && dest.toString().contains(".")
				&& dstart == 0) {
			return "";
		}

		// Builds the text as it would read after the edit, so the pattern and range apply to the
		// result, not to the keystroke.
		StringBuilder sb = new StringBuilder(dest);
		sb.delete(dstart, dend);
		sb.insert(dstart, source);

		if (!mPattern.matcher(sb.toString()).matches()) {
			return "";
		}

		// Empty text or a lone "-" skips the range check, so clearing the field is always allowed.
		if (!TextUtils.isEmpty(sb) && !"-".equals(sb.toString())) {
			double result = Double.parseDouble(sb.toString());

			// The whole insertion is refused if the result leaves [mMin, mMaxNum]; with mMin 10,
			// typing the "1" of "15" is already refused.
			if (result > mMaxNum) {
				return "";
			}

			if (result < mMin) {
				return "";
			}
		}

		return source;
	}

	/* TYPE_MAXLENGTH */
	/**
	 * 设置允许输入内容的最大长度
	 *
	 * @param maxLength
	 */
	public NumberInputFilter setMaxNum(int maxLength) {
		mMaxLength = maxLength;
		return this;
	}

	/**
	 * 最大长度限制
	 *
	 * @param source
	 * @param start
	 * @param end
	 * @param dest
	 * @param dstart
	 * @param dend
	 */
	private CharSequence filterMaxLength(CharSequence source, int start,
										 int end, Spanned dest, int dstart, int dend) {
		// Room left once the replaced span is removed; maxLength 11 with 10 chars and nothing
		// replaced gives 1.
		int keep = mMaxLength - (dest.length() - (dend - dstart));

		if (keep <= 0) {
			return "";
		} else if (keep >= end - start) {
			return null;
		}

		keep += start;
		// A trailing high surrogate is dropped so a surrogate pair is never split; if nothing is
		// left the insertion is refused.
		if (Character.isHighSurrogate(source.charAt(keep - 1))) {
			--keep;
			if (keep == start) {
				return "";
			}
		}

		return source.subSequence(start, keep);
	}

	/* TYPE_DECIMAL */
	/**
	 * 设置小数的位数限制,0表示无限制
	 *
	 * @param length
	 */
	public NumberInputFilter setDecimal(int length) {
		// No sign is allowed here; with length 2, "12.34" fits and "12.345" does not.
		mPattern = Pattern.compile("^[0-9]*\\.?[0-9]"
				+ (length > 0 ? "{0," + length + "}$" : "*"));
		return this;
	}

	/**
	 * 小数限制
	 *
	 * @param source
	 * @param dest
	 * @param dstart
	 * @param dend
	 */
	private CharSequence filterDecimal(CharSequence source, Spanned dest,
									   int dstart, int dend) {
		// Same "." rule as in filterMaxNum.
		if (source.equals(".")) {
			if (dstart == 0) {
				return "";
			} else if (dest.charAt(dstart - 1) >= '0'
					&& dest.charAt(dstart - 1) <= '9' && dest.charAt(0) != '0') {

			} else {
				return "";
			}
		}

		if (source.equals("0") && dest.toString().contains(".")
				&& dstart == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder(dest);
		sb.delete(dstart, dend);
		sb.insert(dstart, source);

		if (!mPattern.matcher(sb.toString()).matches()) {
			return "";
		}

		return source;
	}

	/* TYPE_MINNUMBER */
	/**
	 * 过滤单價的输入，最小值
	 * @param minnum
	 */
	public NumberInputFilter setMinnumber(int minnum) {
		// minnum only decides whether a leading "-" is allowed; no numeric minimum is checked.
		mPattern = Pattern.compile("^" + (minnum < 0 ? "-?" : "") + "[0-9]*$");
		return this;
	}

	/**
	 * 過濾整數的輸入
	 *
	 * @param source
	 * @param dest
	 * @param dstart
	 */
	private CharSequence filterMinnum(CharSequence source, Spanned dest,
									  int dstart) {
		StringBuilder sb = new StringBuilder(dest);
		sb.insert(dstart, source);

		if (!mPattern.matcher(sb.toString()).matches()) {
			return "";
		}

		return source;
	}

	/* TYPE_PHONENUMBER */
	/**
	 * 设置过滤手机号码
	 */
	public NumberInputFilter setPhone() {
		mPattern = Pattern
				.compile("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(1[57]))\\d{8}$");
		return this;
	}

	/**
	 * 手機號碼限制
	 *
	 * @param source
	 * @param dest
	 * @param dstart
	 */
	private CharSequence filterPhoneNum(CharSequence source, Spanned dest,
										int dstart) {
		StringBuilder sb = new StringBuilder(dest);
		sb.insert(dstart, source);

		int len = sb.length();
		// A lone first digit is accepted only if it is "1".
		if (len == 1) {
			if (sb.charAt(0) == '1') {
				return source;
			} else {
				return "";
			}
		}

		// Text of 2 to 10 chars must be a prefix of the pattern, 11 chars must match it fully;
		// anything longer is refused.
		if (len > 0 && len <= 11) {
			Matcher m = mPattern.matcher(sb.toString());
			if (!m.matches() && (len == 11 || !m.hitEnd())) {
				return "";
			}
		} else {
			return "";
		}

		return source;
	}

}
