/*
 * String checks and money formatting helpers. Blank means null or whitespace only. The amount
 * methods share toDecimal, which drops every character except digits, '.', 'e', 'E', '+' and '-'
 * and parses the rest as a BigDecimal. When that fails, each method returns the input unchanged,
 * or "" for null.
 */
package com.torbevan.bgy.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、手机号/邮箱格式、金额格式化
 */
public class StringUtil {

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/** 手机号（按号段细查） */
	private static final Pattern PHONE_DETAIL = Pattern
			.compile("^((13[0-9])|(14[5-9])|(15[0-35-9])|(16[2567])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}$");
	/**
	 * The local part starts with a letter or digit, followed by word characters, dots, plus or
	 * hyphen. The domain is dot-separated labels ending in a letters-only label of two or more.
	 */
	private static final Pattern MAIL = Pattern
			.compile("^[A-Za-z0-9][\\w.+-]*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** 手机号格式 */
	public static boolean isLegalPhoneNum(String phone) {
		// Only the length and the leading 1 are checked, and the input is not trimmed.
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 手机号号段检查 */
	public static boolean isLegalPhoneNumDetail(String phone) {
		return phone != null && PHONE_DETAIL.matcher(phone).matches();
	}

	/** 邮箱格式 */
	public static boolean isLegalMailAddress(String mail) {
		return mail != null && MAIL.matcher(mail.trim()).matches();
	}

	/**
	 * 千分符：金额按三位分组并保留两位小数，如 "1234567.5" → "1,234,567.50"。
	 * 已带千分符的也可以；空串原样返回，不是数字的原样返回。
	 */
	public static String qianfenfu(String str) {
		BigDecimal value = toDecimal(str);
		if (value == null) {
			return str == null ? "" : str;
		}
		// "#,##0.00" groups by three and always shows two decimals. Rounding half-up first means
		// DecimalFormat's own half-even rounding never applies: "1,234.565" gives "1,234.57".
		DecimalFormat format = new DecimalFormat("#,##0.00");
		return format.format(value.setScale(2, BigDecimal.ROUND_HALF_UP));
	}

	/**
	 * 四舍五入保留两位小数，如 "1000" → "1000.00"；不是数字的原样返回
	 */
	public static String round(String str) {
		BigDecimal value = toDecimal(str);
		if (value == null) {
			return str == null ? "" : str;
		}
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 超过一万的金额换成以万为单位并加 "万"（如 "150000" → "15万"，"125000.00元" → "12.5万"），
	 * 不足一万的原样返回
	 */
	public static String exceedTenW(String str) {
		BigDecimal value = toDecimal(str);
		// Exactly 10000 is converted: "10000" divides to 1 and becomes "1万".
		if (value == null || value.compareTo(new BigDecimal(10000)) < 0) {
			return str == null ? "" : str;
		}
		return value.divide(new BigDecimal(10000)).stripTrailingZeros().toPlainString() + "万";
	}

	/**
	 * 列表用：金额统一成以元为单位的数字（去掉单位和千分符，"万" 换算成元）
	 */
	public static String exceedTenW2(String str) {
		if (str == null) {
			return "";
		}
		BigDecimal value = toDecimal(str);
		if (value == null) {
			return str;
		}
		// A "万" anywhere in the text multiplies by 10000, so "12.5万" gives 12.5 and then
		// "125000.0".
		if (str.contains("万")) {
			value = value.multiply(new BigDecimal(10000));
		}
		return value.toPlainString();
	}

	/**
	 * 去掉小数部分，如 "1000." → "1000"
	 */
	public static String rawIntStr2IntStr(String str) {
		if (str == null) {
			return "";
		}
		// Everything from the first '.' on is dropped with no rounding, so "99.99" gives "99" and
		// ".5" gives "0".
		int index = str.indexOf(".");
		if (index >= 0) {
			str = str.substring(0, index);
		}
		return str.length() == 0 ? "0" : str;
	}

	/** 去掉千分符、单位等后转成数字，不能转时返回 null */
	private static BigDecimal toDecimal(String str) {
		if (isBlank(str)) {
			return null;
		}
		// Keeping 'e', '+' and '-' allows exponents and signs, but text such as "1-2" survives the
		// stripping, fails to parse and gives null.
		String s = str.replaceAll("[^0-9.eE+\\-]", "");
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
