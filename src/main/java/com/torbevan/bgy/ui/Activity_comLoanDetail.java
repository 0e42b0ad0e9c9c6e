/*
 * Shows the detail page of an enterprise loan: it reads a loan id from the launching intent,
 * requests that loan through RequestManagerZK and, in the success callback, fills eleven text
 * fields and a row of thumbnail images from the response. onCreate injects the annotated views,
 * then initView looks up the remaining views and sizes the thumbnails before initData starts the
 * request, so every field that alltvSetData touches is assigned by the time the response arrives.
 * The back button finishes the activity.
 */
package com.torbevan.bgy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.ui.view.View_myUrlImageView;
import com.torbevan.bgy.util.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import net.quavalor.p2p.fep.message.protocol.GetLoanForENTRequest;
import net.quavalor.p2p.fep.message.protocol.GetLoanForENTResponse;

/**
 * 企业借款详情
 */
public class Activity_comLoanDetail extends Activity implements View.OnClickListener {
	/**
	 * Thumbnail side in pixels; the 150 default is replaced in initView before any image is built.
	 */
	private int imgWidth = 150;
	private int imgHeight = 150;
	@ViewInject(R.id.tv_com_loan_detail_prodes)
	private TextView tv_com_loan_detail_prodes;
	@ViewInject(R.id.tv_com_loan_detail_money_fun)
	private TextView tv_com_loan_detail_money_fun;
	@ViewInject(R.id.tv_com_loan_detail_money_source)
	private TextView tv_com_loan_detail_money_source;
	/**
	 * Container for the thumbnails; it is looked up with findViewById in initView rather than
	 * injected.
	 */
	private LinearLayout comImages;
	@ViewInject(R.id.tv_com_loan_detail_com_background)
	private TextView tv_com_loan_detail_com_background;
	@ViewInject(R.id.tv_com_loan_detail_business_range)
	private TextView tv_com_loan_detail_business_range;
	@ViewInject(R.id.tv_com_loan_detail_business_situation)
	private TextView tv_com_loan_detail_business_situation;
	@ViewInject(R.id.tv_com_loan_detail_gurantee_group)
	private TextView tv_com_loan_detail_gurantee_group;
	@ViewInject(R.id.tv_com_loan_detail_guranteegroup_des)
	private TextView tv_com_loan_detail_guranteegroup_des;
	@ViewInject(R.id.tv_com_loan_detail_guarantee_view)
	private TextView tv_com_loan_detail_guarantee_view;
	@ViewInject(R.id.tv_com_loan_detail_thing_des)
	private TextView tv_com_loan_detail_thing_des;
	@ViewInject(R.id.tv_com_loan_detail_control_measure)
	private TextView tv_com_loan_detail_control_measure;
	private Button btn_back;
	private TextView tv_title;

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.com_loan_detail_activty);
			// Must run before initView and the request, because alltvSetData writes to the fields
			// this injection fills.
			ViewUtils.inject(this);
			initView();
		}

	private void initView() {
		// Makes square thumbnails a fifth of the display width; for example, a 1080-pixel-wide
		// display gives 216 by 216.
		imgWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
		imgHeight = imgWidth;
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		comImages = (LinearLayout) findViewById(R.id.comImages);
		btn_back.setOnClickListener(this);
		// Called last so that imgWidth, btn_back, tv_title and comImages are all assigned before
		// the request starts.
		initData();
	}

	/**
	 * Called from the request's success callback; a null or empty picture list only skips the
	 * images, and the text fields are set in every case.
	 */
	public void alltvSetData(GetLoanForENTResponse getLoanForENTResponse) {
		List<GetLoanForENTResponse.ElementEntpicList> entpicList = getLoanForENTResponse.getEntpicList();
		// One LayoutParams instance, with a 10-pixel left gap, is shared by every thumbnail added
		// below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
		params.leftMargin = 10;
		if (entpicList != null && entpicList.size() > 0) {
			for (int i = 0; i < entpicList.size(); i++) {
				View_myUrlImageView view = new View_myUrlImageView(this);
				view.setLayoutParams(params);
				view.setScaleType(ImageView.ScaleType.MATRIX);
				view.setUrl(entpicList.get(i).getEntpic());
				// Each view is appended after whatever comImages already holds.
				comImages.addView(view);
			}
		}
		tv_com_loan_detail_prodes.setText(getLoanForENTResponse.getLoandescr());
		tv_com_loan_detail_money_fun.setText(getLoanForENTResponse.getUse());
		tv_com_loan_detail_money_source.setText(getLoanForENTResponse.getRepayfrom());
		tv_com_loan_detail_com_background.setText(getLoanForENTResponse.getEntdescr());
		tv_com_loan_detail_business_range.setText(getLoanForENTResponse.getEntscope());
		tv_com_loan_detail_business_situation.setText(getLoanForENTResponse.getEntstatus());
		tv_com_loan_detail_gurantee_group.setText(getLoanForENTResponse.getAssurename());
		tv_com_loan_detail_guranteegroup_des.setText(getLoanForENTResponse.getAssuredescr());
		tv_com_loan_detail_guarantee_view.setText(getLoanForENTResponse.getAssureopinion());
		tv_com_loan_detail_thing_des.setText(getLoanForENTResponse.getPawndescr());
		tv_com_loan_detail_control_measure.setText(getLoanForENTResponse.getRiskmeasures());
	}

	private void initData() {
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("借款明细");
		// Expects the "loanId" extra to be a decimal string; Integer.parseInt throws
		// NumberFormatException if it is missing or not a number.
		Integer loanid = Integer.parseInt(getIntent().getStringExtra("loanId"));
		GetLoanForENTRequest request = new GetLoanForENTRequest();
		request.setLoanid(loanid);
		request.setSessionId("");
		// The loading dialog is dismissed in the success callback, after the views are filled.
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("entpicList");
		rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				GetLoanForENTResponse getLoanForENTResponse = response.getLoanForENTResponse;
				alltvSetData(getLoanForENTResponse);
				DialogUtil.dismisLoading();
			}

			@Override
			public void onFailure(Model_responseResult response) {
			}

			@Override
			public void failure() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other id falls to the
		// empty default.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
