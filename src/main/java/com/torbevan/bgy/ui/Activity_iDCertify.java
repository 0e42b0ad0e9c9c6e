package com.torbevan.bgy.ui;

/**
 * 身份认证：绑定手机/邮箱成功后进入。与 RealNameVerified_Activity 是同一个实名认证流程
 * （姓名 + 身份证号，然后绑定银行卡）。
 */
public class Activity_iDCertify extends RealNameVerified_Activity {
}
