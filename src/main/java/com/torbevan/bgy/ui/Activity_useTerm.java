/*
 * Terms-of-use page: presets the url and title extras, then lets the parent web screen load them.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;

import com.torbevan.bgy.service.ServiceUrl;

/**
 * 使用条款（立即投资页的协议链接打开），内容是网站上的投资协议页面 ServiceUrl.INVESTAGREEMENT_URL
 */
public class Activity_useTerm extends Act_Web {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", ServiceUrl.INVESTAGREEMENT_URL).putExtra("title", "使用条款");
		super.onCreate(savedInstanceState);
	}
}
