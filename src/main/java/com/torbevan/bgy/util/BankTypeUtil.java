/*
 * Chooses a bank icon by matching substrings of the bank name against a keyword table, sets it on
 * an ImageView, and falls back to a generic card icon.
 */
package com.torbevan.bgy.util;

import android.widget.ImageView;

import com.torbevan.bgy.R;

/**
 * 按银行名称显示银行图标
 */
public class BankTypeUtil {

	/** 银行名称中的关键字和对应图标（"中国银行" 放在其他 "中国XX银行" 之后） */
	private static final Object[][] BANKS = {
			{ new String[] { "工商" }, R.drawable.bank_gonghang_icon },
			{ new String[] { "建设" }, R.drawable.bank_jianhang_icon },
			{ new String[] { "交通" }, R.drawable.bank_jiaohang_icon },
			{ new String[] { "农业" }, R.drawable.bank_nonghang_icon },
			{ new String[] { "招商" }, R.drawable.bank_zhaoshang_icon },
			{ new String[] { "邮政", "邮储" }, R.drawable.bank_youzheng_icon },
			{ new String[] { "光大" }, R.drawable.bank_guangda_icon },
			{ new String[] { "民生" }, R.drawable.bank_zhongguominsheng_icon },
			{ new String[] { "平安" }, R.drawable.bank_pingan_icon },
			{ new String[] { "浦发", "浦东发展" }, R.drawable.bank_pufa_icon },
			{ new String[] { "中信" }, R.drawable.bank_zhongxin_icon },
			{ new String[] { "兴业" }, R.drawable.bank_xingye_icon },
			{ new String[] { "华夏" }, R.drawable.bank_huaxia_icon },
			{ new String[] { "广发", "广东发展" }, R.drawable.bank_guangfa_icon },
			{ new String[] { "中国银行" }, R.drawable.bank_zhongguoyinhang_icon } };

	public static void setBankIcon(String bankName, ImageView imageView) {
		// The generic icon stays when the name is null or matches no keyword.
		int icon = R.drawable.bankcard_icon;
		if (bankName != null) {
			// Rows are checked in table order, and the first keyword found anywhere in the name
			// wins. For example, a name containing either keyword of the 邮政 row gets that row's
			// icon.
			for (Object[] bank : BANKS) {
				for (String key : (String[]) bank[0]) {
					if (bankName.contains(key)) {
						icon = (Integer) bank[1];
						break;
					}
				}
				// The inner break only leaves the keyword loop; a changed icon means a match was
				// found, so the outer loop stops as well.
				if (icon != R.drawable.bankcard_icon) {
					break;
				}
			}
		}
		imageView.setImageResource(icon);
	}
}
