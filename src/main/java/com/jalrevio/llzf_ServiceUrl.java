/*
 * Holds the recharge entry URL, built from the configured websiteUrl value.
 */
package com.jalrevio;

import com.torbevan.bgy.util.CommonUtil;

/**
 * 连连支付接口
 */
public class llzf_ServiceUrl {
	public static final String TOPUP=CommonUtil.getValue("websiteUrl")+"/start-recharge?";//充值接口
}
