/*
 * Builds web page addresses by appending fixed paths to a base site address read once through
 * CommonUtil.getValue("websiteUrl"). The constants are evaluated when the class is initialised, so
 * a later change to that value is not picked up. COMMUNITY_URL is a fixed absolute address that
 * does not depend on the base.
 */
package com.torbevan.bgy.service;

import com.torbevan.bgy.util.CommonUtil;

public class ServiceUrl {
	/**
	 * Every relative constant below concatenates this value, e.g. base "B" gives "B/helpcenter".
	 */
	public static final String URL = CommonUtil.getValue("websiteUrl");
	public static final String SERVICEARGUEMENT_URL = URL+"/registerAgreement";
	public static final String NOVICEGUIDE_URL = URL+"/noviceguide";
	public static final String HELPCENTER_URL = URL+"/helpcenter";
	public static final String ABOUTUS_URL = URL+"/aboutus";
	public static final String INVESTAGREEMENT_URL = URL+"/investagreement";
	public static final String CLAIMSAGREEMENT_URL = URL+"/claimsagreement";
    public static final String FINANCIALAGREEMENT_URL = URL+"/financialagreement";
    public static final String COMMUNITY_URL = "http://203.0.113.55:10017/static/sthtml/community.html";
}
