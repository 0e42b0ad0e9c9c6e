package com.torbevan.bgy.ui;

/**
 * 第三方账号注册：与 Activity_register0 是同一个注册页，读同样的 extras
 * "accessToken"（String）和 "tokenType"（int）。
 */
public class Activity_register extends Activity_register0 {
}
