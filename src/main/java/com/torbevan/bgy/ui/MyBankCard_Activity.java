/*
 * Shows the user's linked bank card as a bank name, the last four card digits and a bank icon.
 * When the stored P2P user has no bank name yet, the account data is fetched first through
 * UserDataService and drawn on success; otherwise it is drawn at once.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.BankTypeUtil;
import com.torbevan.bgy.util.DialogUtil;

public class MyBankCard_Activity extends Activity_base {

	private ImageView iv_bankIcon;
	private TextView tv_bankName, tv_bankCardNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybandcard_activity);
		setTitleText("银行卡");
		setTitleBack();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		iv_bankIcon = (ImageView) findViewById(R.id.iv_bankIcon);
		tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		tv_bankCardNum = (TextView) findViewById(R.id.tv_bankCardNum);
	}

	private void initData() {
		// A null bank name is treated as not loaded yet.
		if (ZKBCApplication.getInstance().getP2pUser().getAccountbankname() == null) {
			startHttpDoAccount();
		} else {
			ShowView();
		}
	}

	@Override
	protected void initListener() {

	}

	private void ShowView() {

		UserP2P p2pUser = ZKBCApplication.getInstance().getP2pUser();
		tv_bankName.setText(p2pUser.getAccountbankname());
		// 取银行卡号后四位
		String cardno = p2pUser.getCardno();
		cardno = (String) cardno.subSequence(cardno.length() - 4,
				cardno.length());
		tv_bankCardNum.setText("尾号  " + cardno);
		BankTypeUtil.setBankIcon(p2pUser.getAccountbankname(), iv_bankIcon);

	}

	private void startHttpDoAccount() {
		DialogUtil.showLoading(MyBankCard_Activity.this);
		UserP2P model = ZKBCApplication.getInstance().getP2pUser();
		String sessionId = model.getSessionId();
		UserDataService.startHttpAccount(MyBankCard_Activity.this, sessionId,
				model, new UserDataService.UserCallBack() {

					@Override
					public void onSuccess() {
						// The views are filled before the loading dialog closes; both failure
						// callbacks only close it and leave the views empty.
						ShowView();
						DialogUtil.dismisLoading();
					}

					@Override
					public void onFailure() {
						DialogUtil.dismisLoading();
					}

					@Override
					public void failure() {
						DialogUtil.dismisLoading();
					}
				});
	}

}
