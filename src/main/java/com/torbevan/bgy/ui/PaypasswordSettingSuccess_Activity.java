/*
 * Confirms that the pay password was set; its single button opens Act_MyAccount and closes this
 * screen.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torbevan.bgy.R;

public class PaypasswordSettingSuccess_Activity extends Activity_base {

	private Button bt_Next;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_paypassword_success);
		setTitleText("设置成功");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		bt_Next = (Button) findViewById(R.id.bt_doNext);
	}
	
	@Override
	protected void initListener() {
		bt_Next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(),Act_MyAccount.class));
				// Finishing here takes this screen off the back stack, so Back from the account
				// screen does not return to it.
				finish();
			}
		});
	}
	
}
