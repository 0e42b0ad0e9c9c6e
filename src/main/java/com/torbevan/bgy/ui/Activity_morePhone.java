/*
 * Screen that only inflates aty_phone; its initView and initListener hooks are empty.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;

import com.torbevan.bgy.R;

public class Activity_morePhone extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_phone);
		initView();
		initListener();
    }
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initListener() {
	}

}
