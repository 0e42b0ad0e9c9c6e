/*
 * Checks mainland resident ID numbers by format and birth date, and 18-digit numbers also by their
 * check character. verify trims and upper-cases the input, so a lowercase 'x' is accepted. It
 * picks the rule by length and rejects any other length.
 */
package com.torbevan.bgy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验：18 位（出生日期 + 校验码）和 15 位旧号码（出生日期）
 */
public class IDCardUtil {

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以 11 的余数对应的校验码 */
	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean verify(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase();
		if (id.length() == 18) {
			if (!id.matches("^[1-9]\\d{16}[0-9X]$")) {
				return false;
			}
			if (!isDate(id.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Each of the first 17 digits is multiplied by its weight; sum % 11, a value from
				// 0 to 10, indexes CHECK_CODE, and that character must equal the last one.
				sum += (id.charAt(i) - '0') * WEIGHT[i];
			}
			return CHECK_CODE[sum % 11] == id.charAt(17);
		} else if (id.length() == 15) {
			if (!id.matches("^[1-9]\\d{14}$")) {
				return false;
			}
			// A 15-digit number holds only a two-digit year, which is taken to be in the 1900s.
			return isDate("19" + id.substring(6, 12));
		}
		return false;
	}

	/** yyyyMMdd 是否为 1900 年以后、今天以前的有效日期 */
	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			// Strict parsing rejects dates such as 20230230. 19000101 itself fails, as does any
			// date later than the current moment; today passes because its midnight lies before
			// now.
			return date.after(format.parse("19000101")) && date.before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
