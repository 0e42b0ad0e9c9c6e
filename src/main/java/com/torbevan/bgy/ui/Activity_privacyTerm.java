/*
 * Privacy terms page: presets the web screen's url and title extras so the parent displays a fixed
 * page.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;

import com.torbevan.bgy.service.ServiceUrl;

/**
 * 隐私条款（立即投资页的协议链接打开），内容是网站上的理财协议页面 ServiceUrl.FINANCIALAGREEMENT_URL
 */
public class Activity_privacyTerm extends Act_Web {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, which reads these extras.
		getIntent().putExtra("url", ServiceUrl.FINANCIALAGREEMENT_URL).putExtra("title", "隐私条款");
		super.onCreate(savedInstanceState);
	}
}
