/*
 * Lists the investment records of the loan whose id comes in the "loanId" extra. One request is
 * sent, and on success the rows from responseListMap go into the list adapter. The noLog panel is
 * shown instead when the list is null or empty, or when either failure callback fires. Every path
 * dismisses the loading dialog.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.ui.adapter.InvestNumberOfPeopleListAdapter;
import com.torbevan.bgy.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.SearchInvestListByLoanidRequest;

/**
 * 投资记录活动
 * 
 */
public class Activity_InvestNumberOfPeople extends Activity_base {

	private LinearLayout noLog;
	/**
	 * Created in initView with no data; rows arrive later through setList_arrow.
	 */
	private InvestNumberOfPeopleListAdapter adapter;
	private ListView lv_tzrs;
	private List<HashMap<String, String>> list_arrow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tzrs);
		
		// Parsed as an int in the request; a missing or non-numeric extra throws before anything
		// is sent.
		String loanId = getIntent().getStringExtra("loanId");
		requestInvestListPeople(loanId);
		initTitle();
		initView();
		
	}
	
	@Override
	protected void initView() {
		lv_tzrs = (ListView) findViewById(R.id.lv_tzrs);
		adapter = new InvestNumberOfPeopleListAdapter(this);
		lv_tzrs.setAdapter(adapter);
		noLog = (LinearLayout) findViewById(R.id.noLog);
		initListener();
	}
	@Override
	protected void initListener() {

	}
	
	private void initTitle(){
		setTitleText("投资记录");
		setTitleBack();
	}

	/**
	 * 网络请求投资用户列表接口
	 */
	private void requestInvestListPeople(String loanId){
		SearchInvestListByLoanidRequest request = new SearchInvestListByLoanidRequest();
		request.setLoanid(Integer.parseInt(loanId));
		
		RequestManagerZK zk = new RequestManagerZK();
		zk.setListFlag("investList");
		DialogUtil.showLoading(getContext());
		zk.startHttpRequest(getContext(), request, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// A null list and an empty list are treated alike: both show noLog and leave the
				// adapter with no rows set.
				if(response.responseListMap!=null&&response.responseListMap.size()>0){
					list_arrow = response.responseListMap ;
					adapter.setList_arrow(list_arrow);
					adapter.notifyDataSetChanged();
					// Hides the empty-state panel only after the adapter has been given the rows
					// and notified.
					noLog.setVisibility(View.GONE);
				}else{
					noLog.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				noLog.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void failure() {
				// This failure path carries no response, yet it too shows the empty-state panel,
				// so the user always sees either rows or noLog.
				DialogUtil.dismisLoading();
				noLog.setVisibility(View.VISIBLE);
			}
		});
	}
	
}
