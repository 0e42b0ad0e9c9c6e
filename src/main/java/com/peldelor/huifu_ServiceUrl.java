/*
 * Lists the same seven actions as MelsaNex_ServiceUrl for a second payment channel. Each URL is
 * the configured websiteUrl, a channel-specific path and a trailing "?" for query parameters.
 * Being static finals that call CommonUtil.getValue, they are computed once at class
 * initialization, so a later websiteUrl change is not picked up.
 */
package com.peldelor;

import com.torbevan.bgy.util.CommonUtil;

public class huifu_ServiceUrl {
    public static final String TOPUP = CommonUtil.getValue("websiteUrl") + "/chinapnr/start-recharge?";// 充值
    public static final String TIXIAN = CommonUtil.getValue("websiteUrl") + "/chinapnr/start-cash?";// 提现
    public static final String BINDBANKCARD = CommonUtil.getValue("websiteUrl") + "/chinapnr/start-bindCard?";// 绑卡地址
    public static final String OPENCHARGE = CommonUtil.getValue("websiteUrl") + "/chinapnr/start-userRegister?";// 开通存管
    public static final String INVESTNOW = CommonUtil.getValue("websiteUrl") + "/chinapnr/start-initiativeTender?";// 投资申请
    public static final String PAYMONEY = CommonUtil.getValue("websiteUrl") + "/chinapnr/start-repayment?";// 还款
    public static final String TRANFERNOW = CommonUtil.getValue("websiteUrl") + "/chinapnr/start-creditAssign?";// 债权转让
}
