/*
 * Shows the registration-success screen with an optional red-packet message built from the type
 * and money extras, and sends the user on to gesture-lock setup when the button is pressed.
 * initView calls initData, so the message is styled as soon as the views are bound.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbevan.bgy.R;

public class Activity_registerSuccess extends Activity_base {

	private TextView tv_hbMessage;
	private Button btDoNext;
	private String type;
	private String money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register_success);
		setTitleText("注册成功");
		type = getIntent().getStringExtra("type");
		money = getIntent().getStringExtra("money");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		tv_hbMessage = (TextView) findViewById(R.id.tv_hbMessage);
		btDoNext = (Button) findViewById(R.id.bt_doNext);
		initData();
	}

	@Override
	protected void initListener() {
		btDoNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						SetGestureLockActivity_register.class);
				startActivity(intent);
				// Finishing here means back navigation from the gesture-lock screen does not
				// return to this screen.
				finish();
			}
		});
		
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		
			String meeesge = getString(R.string.regist_hb_message);
			String messageHader = null;
			String messagestyle = null;
			// Type "3" hides the message entirely; the other branches each pick a unit for the
			// amount and a label.
			if("3".equals(type)){
				tv_hbMessage.setVisibility(View.GONE);
			}else{
				if("0".equals(type)){//0现金抵用
					messageHader = money+"元"+"   ";
					messagestyle = "现金抵用红包";
				}else if("1".equals(type)){//1加息
					messageHader = money+"%"+"  ";
					messagestyle = "加息红包";
				}else if("2".equals(type)){//2体验金
					messageHader = money+"元"+"  ";
					messagestyle = "体验金红包";
				}
				SpannableString styledText = new SpannableString(messageHader+messagestyle+ meeesge);
				// With type "0" and money "10", the header "10元   " is 6 characters and is styled
				// red. The label adds 6 more, so the gray span starts at index 11, the label's
				// last character, and runs to the end of the text.
				styledText.setSpan(new TextAppearanceSpan(this,
						R.style.txts_14txtc_red), 0, messageHader.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(this,
						R.style.txts_12txtc_666), (messageHader+messagestyle).length() - 1, 
						(messageHader+messagestyle+ meeesge).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				tv_hbMessage.setText(styledText, TextView.BufferType.SPANNABLE);
			}
			
	}
}
