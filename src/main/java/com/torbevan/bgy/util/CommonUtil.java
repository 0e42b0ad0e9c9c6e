/*
 * Static helpers for app settings, asset bytes, and turning server strings into dates, numbers and
 * short labels. config is loaded once from config.properties on the classpath when the class
 * loads, and getValue reads it afterwards. The number helpers strip every character except digits,
 * '.', 'e', 'E', '+' and '-' before parsing. They fall back to 0 or an empty string instead of
 * throwing.
 */
package com.torbevan.bgy.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;

/**
 * 公用工具：配置读取、资源文件读取、日期和数字的转换
 */
public class CommonUtil {

	/** 按屏幕算出的字体大小 */
	public static int textSize;

	/** 类路径上的 config.properties */
	private static final Properties config = new Properties();

	static {
		InputStream in = null;
		try {
			in = CommonUtil.class.getClassLoader().getResourceAsStream("config.properties");
			if (in != null) {
				config.load(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 读取配置项（websiteUrl、uploadUrl、apiHost），没有时返回空串
	 */
	public static String getValue(String key) {
		return config.getProperty(key, "");
	}

	/**
	 * 读取 assets 下的文件，出错时返回空数组
	 */
	public static byte[] getData(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 日期格式化：type 1 只显示日期（yyyy-MM-dd），type 2 显示日期和时间（yyyy-MM-dd HH:mm）。
	 * 不能解析的原样返回。
	 */
	public static String getDate(String date, int type) {
		if (StringUtil.isBlank(date)) {
			return "";
		}
		// Patterns are tried in order and the first strict parse wins; with lenient parsing off, a
		// month of 13 is rejected rather than rolled into the next year. For example, "2021-03-05
		// 14:30:00" with type 1 gives "2021-03-05".
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd" };
		Date d = null;
		for (String p : patterns) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
				f.setLenient(false);
				d = f.parse(date.trim());
				break;
			} catch (ParseException e) {
			}
		}
		// Text that no pattern matches is returned as given, without the trim.
		if (d == null) {
			return date;
		}
		// Any type other than 2 gives the date-only form.
		String out = type == 2 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		return new SimpleDateFormat(out, Locale.CHINA).format(d);
	}

	/**
	 * 金额转 double：去掉千分符、单位等，空或不能转时为 0
	 */
	public static double changeToDouble(String str) {
		if (StringUtil.isBlank(str)) {
			return 0;
		}
		try {
			// For example, "¥1,234.50元" becomes "1234.50" and then 1234.5; text still unparseable
			// after stripping, such as "12-34", gives 0.
			return Double.parseDouble(str.replaceAll("[^0-9.eE+\\-]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 保留两位小数，不加千分符，如 "1234.5" → "1234.50"
	 */
	public static String getTwoPoint(String str) {
		// new BigDecimal(double) keeps the exact binary value of the double, and the half-up
		// rounding to two places is applied to that value; blank or unparseable input gives
		// "0.00".
		return new BigDecimal(changeToDouble(str)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 取文字中的数字部分，如 "12个月" → "12"，"1,000.00元" → "1000.00"
	 */
	public static String getNumFromStr(String str) {
		if (str == null) {
			return "";
		}
		// Takes the first run of digits, with an optional fraction and leading minus, after commas
		// are removed; text with no digits gives "".
		Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(str.replace(",", ""));
		return m.find() ? m.group() : "";
	}

	/** 列表中标题最多显示的字数 */
	private static final int TITLE_MAX = 12;

	/**
	 * 列表用的短标题，超长时截断并加 "..."
	 */
	public static String getTitleSub(String title) {
		if (title == null) {
			return "";
		}
		if (title.length() > TITLE_MAX) {
			// For example, a 15-character title becomes its first 12 characters plus "...".
			return title.substring(0, TITLE_MAX) + "...";
		}
		return title;
	}

	/**
	 * 真实姓名：2 到 15 个汉字（可带少数民族姓名的间隔点）
	 */
	public static boolean isLegalName(String name) {
		// The middle dots may only sit between ideographs, never at the start or end, and the
		// check runs on the trimmed name.
		return name != null && name.trim().matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·•]{0,13}[\\u4e00-\\u9fa5]$");
	}
}
