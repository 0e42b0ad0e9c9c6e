/*
 * Shows four text sections of a project description (description, fundsUse, repaymentSource,
 * riskMeasures). The map comes from the intent extra "investDetial", and the screen title comes
 * from "title". onCreate binds the text views first and then fills them from that map through
 * setData2View. requestZqDetail loads the same kind of map from the server for loanid, stores it
 * in investDetial and refills the views through the same method.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.SearchLoanDetailRequest;

public class Act_Project_description extends Activity_base {
	private HashMap<String, String> investDetial;
	private String loanid;
	private String title;
	private String TAG = Act_Project_description.class.getSimpleName();
	private TextView txt1_pro_des;
	private TextView txt3_pro_des;
	private TextView txt5_pro_des;
	private TextView txt7_pro_des;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_project_description);
		// The extra must hold a HashMap of String to String, and setData2View reads from it
		// straight away, so the caller has to supply it.
		investDetial = (HashMap<String, String>) getIntent().getSerializableExtra("investDetial");
		title = getIntent().getStringExtra("title");
		setTitleText(title);
		setTitleBack();
		initView();
		initListener();
		// Must follow initView, because setData2View writes into the text views that initView
		// looks up.
		setData2View(investDetial);
	}

	@Override
	protected void initView() {
		txt1_pro_des = (TextView) findViewById(R.id.txt1_pro_des);
		txt3_pro_des = (TextView) findViewById(R.id.txt3_pro_des);
		txt5_pro_des = (TextView) findViewById(R.id.txt5_pro_des);
		txt7_pro_des = (TextView) findViewById(R.id.txt7_pro_des);
	}

	@Override
	protected void initListener() {
	}

	private void requestZqDetail() {
		DialogUtil.showLoading(getContext());
		SearchLoanDetailRequest loanDetailRequest = new SearchLoanDetailRequest();
		// Integer.parseInt throws NumberFormatException when loanid is null or not a decimal
		// number.
		loanDetailRequest.setLoanid(Integer.parseInt(loanid));
		// The session id is attached only for a logged-in user; otherwise the request goes without
		// one.
		if (ZKBCApplication.getInstance().isHasLogin()) {
			loanDetailRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		}
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(getContext(), loanDetailRequest, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// The server's map replaces whatever map the intent supplied.
				investDetial = response.responseMap;
				setData2View(investDetial);
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// A notice is shown only when the trimmed status message is non-blank.
				if (!StringUtil.isBlank(response.statusMessage.toString().trim())) {
					MyDialogUtil.showNotice(getContext(), response.statusMessage);
				}
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}

	/**
	 * A key missing from the map gives null, and TextView shows null text as empty.
	 */
	private void setData2View(HashMap<String, String> map) {
		txt1_pro_des.setText(map.get("description"));
		txt3_pro_des.setText(map.get("fundsUse"));
		txt5_pro_des.setText(map.get("repaymentSource"));
		txt7_pro_des.setText(map.get("riskMeasures"));
	}

}
