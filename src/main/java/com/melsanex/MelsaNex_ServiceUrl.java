/*
 * Defines entry URLs for recharge, withdrawal, card binding, account opening, tender, repayment
 * and credit transfer on one payment channel. Each constant joins
 * CommonUtil.getValue("websiteUrl") with a channel path ending in "?", so callers append query
 * parameters. The values are fixed once, when the class is first initialized.
 */
package com.melsanex;

import com.torbevan.bgy.util.CommonUtil;

/**
 * 中金接口
 */
public class MelsaNex_ServiceUrl {
	public static final String TOPUP = CommonUtil.getValue("websiteUrl") + "/cpcn/start-recharge?";// 充值
	public static final String TIXIAN = CommonUtil.getValue("websiteUrl") + "/cpcn/start-cash?";// 提现
	public static final String BINDBANKCARD = CommonUtil.getValue("websiteUrl") + "/cpcn/start-bindCard?";// 绑卡地址
	public static final String OPENCHARGE = CommonUtil.getValue("websiteUrl") + "/cpcn/start-userRegister?";// 开通存管
	public static final String INVESTNOW = CommonUtil.getValue("websiteUrl") + "/cpcn/start-initiativeTender?";// 投资申请
	public static final String PAYMONEY = CommonUtil.getValue("websiteUrl") + "/cpcn/start-repayment?";// 还款
	public static final String TRANFERNOW = CommonUtil.getValue("websiteUrl") + "/cpcn/start-creditAssign?";// 债权转让
	
}
