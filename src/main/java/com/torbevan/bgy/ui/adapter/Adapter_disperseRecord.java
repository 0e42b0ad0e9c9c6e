/*
 * Binds a list of string maps to list rows, where the searchtype string chosen by the caller
 * decides which map keys fill each row's time, amount and optional middle column. Callers set the
 * list and the search type through the setters before rows are requested, and getCount falls back
 * to zero while the list is unset. Each row is inflated afresh, and the four TextView fields are
 * reassigned on every getView call, so they only hold the widgets of the row built last.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class Adapter_disperseRecord extends BaseAdapter{
	public Context context;
	List<HashMap<String, String>> listMap;
	TextView tvTitle,tvTime,tvAmount,tvMiddle;
	/**
	 * Selects the row content in getView: "1" and "2" hide the middle column and "3" shows it; it
	 * must be non-null by then because it is compared with equals.
	 */
	String searchtype;
	public List<HashMap<String, String>> getListMap() {
		return listMap;
	}
	public void setListMap(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}
	public String getSearchtype() {
		return searchtype;
	}
	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}
	public Adapter_disperseRecord(Context context) {
		super();
		this.context = context;
	}
	@Override
	public int getCount() {
		int count=0;
		if (listMap!=null) {
			count=listMap.size();
		}
		return count;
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
		// convertView is ignored, so a new row layout is inflated for every position.
		View view = View.inflate(context, R.layout.item_disterse_record, null);
		tvTitle=(TextView) view.findViewById(R.id.tvTitle);
		tvTime=(TextView) view.findViewById(R.id.tvTime);
		tvAmount=(TextView) view.findViewById(R.id.tvAmount);
		tvMiddle=(TextView) view.findViewById(R.id.tvMiddle);
		if (listMap.size()>0) {
			tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title"))); //从公用的工具类中获得 title
			// Type 1 shows investamount with the 元 suffix and investdate formatted by
			// CommonUtil.getDate mode 2; any value other than "1", "2" or "3" sets only the title.
			if (searchtype.equals("1")) {
				tvMiddle.setVisibility(View.GONE);
				tvAmount.setText(listMap.get(position).get("investamount")+"元");
				String time=listMap.get(position).get("investdate");
				tvTime.setText(CommonUtil.getDate(time,2));
			} 												 
			else if (searchtype.equals("2")) {
				// Type 2 shows the next repayment: nextrepaydate formatted with mode 1 and
				// nextamount.
				tvMiddle.setVisibility(View.GONE);	
				String time=listMap.get(position).get("nextrepaydate");
				tvTime.setText(CommonUtil.getDate(time,1));
				tvAmount.setText(listMap.get(position).get("nextamount")+"元");
				
			}else if (searchtype.equals("3")) {
				// Type 3 puts the invested amount in the middle column and netincome on the right,
				// e.g. investamount "1000" shows as "1000元".
				tvMiddle.setVisibility(View.VISIBLE);
				tvMiddle.setText(listMap.get(position).get("investamount")+"元");  //投资金额
				String time=listMap.get(position).get("investdate");
				tvTime.setText(CommonUtil.getDate(time,2));
				tvAmount.setText(listMap.get(position).get("netincome")+"元");     //净收益
			}
		}else {
			tvTitle.setText("");
			tvTime.setText("");
			tvAmount.setText("");
			tvMiddle.setText("");
		}
		
		
		return view;
	}
}
