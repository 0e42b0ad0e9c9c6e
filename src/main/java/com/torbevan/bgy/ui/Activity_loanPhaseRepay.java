/*
 * Loads the repayment phases of the loan named by the "loanId" intent extra, lists them, and turns
 * the first unpaid phase into a pay button. A tap on that button goes one of two ways, chosen by
 * AppConstants.PAYTYPE. One way posts a RepayRequest and closes the screen on success. The other
 * opens TopUpTiXian_WebActivity, and its result comes back through onActivityResult, which reloads
 * the list when the status is "1". The hasShowPayState and payPosition fields are shared between
 * getView and onActivityResult so the button stays on one row across redraws and moves after a
 * reload.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.peldelor.huifu_ServiceUrl;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.RepayRequest;
import net.quavalor.p2p.fep.message.protocol.SearchLoanphaseListRequest;

/**
 * 
 * @discription 分期还款情况
 */
public class Activity_loanPhaseRepay extends Activity_base {
	TextView tv_title;
	ListView lvListView;
	List<HashMap<String, String>> listMap;
	protected static final int REQUEST_CODE_PAY = 0;
	/**
	 * Set once a row has become the pay button, so later unpaid rows keep their plain state; it
	 * must be cleared before reloading.
	 */
	boolean hasShowPayState=false;;
	// 显示还款的那一行，重画时仍显示还款
	int payPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loanpahse_repay);
		setTitleText("还款明细");
		setTitleBack();
		lvListView = (ListView) findViewById(R.id.lv_loanphase_repay_showdetail);
		requestData();

	}

	/**
	 * Fetches the phases for the loanId extra and installs a new adapter over the returned rows.
	 */
	private void requestData() {
		SearchLoanphaseListRequest request = new SearchLoanphaseListRequest();
		String jieKuaiLoanId = getIntent().getStringExtra("loanId");
		request.setLoanid(jieKuaiLoanId);

		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("phaseList");
		rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				List<HashMap<String, String>> responseListMap = response.responseListMap;
				DialogUtil.dismisLoading();
				// On a null or empty result, listMap and the current adapter are left as they
				// were, so rows already shown stay on screen.
				if (responseListMap != null && responseListMap.size() > 0) {
					listMap = responseListMap;
					lvListView.setAdapter(new LoanPhaseRepayAdapter());
				}
			}

			@Override
			public void onFailure(Model_responseResult response) {

			}

			@Override
			public void failure() {

			}
		});

	}

	class LoanPhaseRepayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HashMap<String, String> map = listMap.get(position);

			// A fresh row view is inflated on every call rather than reusing convertView, so a
			// blue background or click listener set on one row is never carried over to another.
			View item = View.inflate(getApplicationContext(), R.layout.lv_item_loanphaserepay, null);
			TextView tv_lvitem_phasenumber = (TextView) item.findViewById(R.id.tv_lvitem_pahsenumber);// 期数
			TextView tv_lvitem_plannedtermamount = (TextView) item.findViewById(R.id.tv_lvitem_plannedtermamount);// 本期还款金额
			TextView tv_lvitem_repaydate = (TextView) item.findViewById(R.id.tv_lvitem_repaydate);// 还款日期
			TextView tv_lvitem_statetext = (TextView) item.findViewById(R.id.tv_lvitem_statetext);// 状态
			// The number shown is the list position plus one, so position 0 shows "1"; the
			// "phasenumber" field is what the payment paths send.
			tv_lvitem_phasenumber.setText(position + 1 + "");// 期数
			tv_lvitem_plannedtermamount.setText(map.get("plannedtermamount") + "元");
			tv_lvitem_repaydate.setText(map.get("repaydate"));
			String state=map.get("stattext");
			//只将第一条未还的状态改为还款
			if (state.equals("未还") && (!hasShowPayState || position == payPosition)) {
				state="还款";
				tv_lvitem_statetext.setBackgroundColor(getResources().getColor(R.color.light_blue));
				hasShowPayState=true;
				payPosition=position;
				tv_lvitem_statetext.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The session id is read when the button is tapped, from the user held by
						// the application.
						String sessionId = ZKBCApplication.getInstance().getP2pUser().sessionId;
						// With "llzf" the repayment is requested in-app, with "hftx" a web page is
						// opened, and with any other value the tap does nothing.
						if(AppConstants.PAYTYPE.equals("llzf")){
							requestPayMoney(sessionId,position);
						}else if(AppConstants.PAYTYPE.equals("hftx")){
							// The query string carries the session id, the loan id and the row's
							// phasenumber field as parseNumber.
							String url=huifu_ServiceUrl.PAYMONEY+"sessionId="+sessionId+"&loanId="+
							getIntent().getStringExtra("loanId")+"&parseNumber="+listMap.get(position).get("phasenumber");
							Intent intent=new Intent(Activity_loanPhaseRepay.this, TopUpTiXian_WebActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("title", "还款");
							startActivityForResult(intent, REQUEST_CODE_PAY);
						}
					}

				});
			}
			tv_lvitem_statetext.setText(state);
			return item;
		}

		/**
		 * The loanId extra is parsed with Integer.valueOf, so a non-numeric extra throws
		 * NumberFormatException. On success this path closes the screen instead of reloading the
		 * list.
		 */
		protected void requestPayMoney(String sessionId,int position) {
			RepayRequest request=new RepayRequest();
			
			request.setLoanid(Integer.valueOf(getIntent().getStringExtra("loanId")));
			request.setSessionId(sessionId);
			request.setPhasenumber(listMap.get(position).get("phasenumber"));
			DialogUtil.showLoading(Activity_loanPhaseRepay.this);
			RequestManagerZK  zk =new RequestManagerZK();
			zk.startHttpRequest(Activity_loanPhaseRepay.this, request, new RequestManagerZK.IResponseCallBack() {
				
				@Override
				public void onSuccess(Model_responseResult response) {
			       DialogUtil.dismisLoading();
			       ToastUtils.ToastShort(Activity_loanPhaseRepay.this, "还款成功");
			       finish();
				}
				
				@Override
				public void onFailure(Model_responseResult response) {
				
				  ToastUtils.ToastShort(Activity_loanPhaseRepay.this, response.statusMessage);
				}
				
				@Override
				public void failure() {
					
				}
			});
		}
	}

	/**
	 * Only results for REQUEST_CODE_PAY are handled. A status of "1" means the payment succeeded,
	 * and any other status shows the returned message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PAY:
			switch (resultCode) {
			case RESULT_OK:
				String status = data.getStringExtra("status");
				String message = data.getStringExtra("message");
				if ("1".equals(status)) {
					Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_LONG).show();

					// 刷新
					hasShowPayState=false;
					requestData();
				} else
					try {
						// The message arrives URL-encoded and is decoded before display. If
						// decoding throws, the error is only printed and no toast appears.
						Toast.makeText(getApplicationContext(), URLDecoder.decode(message), Toast.LENGTH_LONG)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				break;
			case RESULT_CANCELED:
				break;
			}
			break;
		}
	}
  
	/**
	 * Left empty because onCreate finds the list view itself and the click handlers are attached
	 * per row in getView.
	 */
	@Override
	protected void initView() {
	  
		
	}
	@Override
	protected void initListener() {
		
	}
}
