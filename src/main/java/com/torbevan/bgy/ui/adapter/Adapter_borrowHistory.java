/*
 * Draws borrowing-history rows whose layout and fields depend on searchType, which must be "1",
 * "2", "3" or "4" before the list draws. Type "1" rows show the next repay date and the planned
 * term amount with "元" appended. They also offer two actions: tapping the left area opens
 * Act_ProductFile for the loan with borrower info hidden, and the repay button opens
 * Activity_loanPhaseRepay. The other types use a second layout with a progress or rate figure.
 * Every type fills the title through CommonUtil.getTitleSub, and types other than "1" also show
 * "amount".
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.ui.Act_ProductFile;
import com.torbevan.bgy.ui.Activity_loanPhaseRepay;
import com.torbevan.bgy.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class Adapter_borrowHistory extends BaseAdapter {
	List<HashMap<String, String>> listMap;
	public Context context;
	public Adapter_borrowHistory(Context context) {
		super();
		this.context = context;
	}
	/**
	 * getView calls equals on this value, so it must be set before the first row is drawn.
	 */
	String searchType;
	private Button bt_repay;
	LinearLayout linearlayout;
	public String getSearchType() {
		return searchType;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	TextView tvTitle;
	TextView tvAmount;
	TextView tvTime;
	TextView tvInterest;
	
	public List<HashMap<String, String>> getListMap() {
		return listMap;
	}
	public void setListMap(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}
	@Override
	public int getCount() {
		return listMap!=null?listMap.size():0;
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Each branch inflates a fresh row, and convertView is not reused.
		if(searchType.equals("1")){
			view = View.inflate(context, R.layout.item_borrowhistory_adapter, null);
			tvTime=(TextView) view.findViewById(R.id.tvTime);
			tvTime.setText(listMap.get(position).get("nextrepaydate"));
			bt_repay = (Button) view.findViewById(R.id.bt_repay);
			linearlayout= (LinearLayout)view.findViewById(R.id.ll_item_borrow_leftcontainer);
			linearlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loan id is read at the moment of the tap, from whatever list the adapter
					// holds then.
					String loanId = listMap.get(position).get("loanid");
					Intent intent = new Intent(context, Act_ProductFile.class);
					intent.putExtra("loanId", loanId);
					intent.putExtra("showBorrowPersonInfo",false);
					context.startActivity(intent);
				}
			});
			bt_repay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,Activity_loanPhaseRepay.class);
					intent.putExtra("loanId",listMap.get(position).get("loanid"));
					context.startActivity(intent);
				}
			});
			tvAmount = (TextView) view.findViewById(R.id.tvAmount);
			tvAmount.setText(listMap.get(position).get("plannedtermamount")+"元");
		}else if(searchType.equals("2")){
			view = View.inflate(context, R.layout.item_borrowhistory_adapter1, null);
			tvInterest=(TextView) view.findViewById(R.id.tvInterest);
			// Type "2" shows "progress" as given, while types "3" and "4" append "%" to "intrest",
			// so "9.6" shows "9.6%".
			tvInterest.setText(listMap.get(position).get("progress"));
		}else if(searchType.equals("3")){
			view = View.inflate(context, R.layout.item_borrowhistory_adapter1, null);
			tvInterest=(TextView) view.findViewById(R.id.tvInterest);
			tvInterest.setText(listMap.get(position).get("intrest")+"%");
		}else if(searchType.equals("4")){
			view = View.inflate(context, R.layout.item_borrowhistory_adapter1, null);
			tvInterest=(TextView) view.findViewById(R.id.tvInterest);
			tvInterest.setText(listMap.get(position).get("intrest")+"%");
		}
		
		
		tvTitle=(TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
		// Type "1" has already filled tvAmount with the planned term amount, so only the other
		// types overwrite it with "amount".
		if (!searchType.equals("1")) {
			tvAmount=(TextView) view.findViewById(R.id.tvAmount);
			tvAmount.setText(listMap.get(position).get("amount"));
		}
		
		return view;
	}
}
