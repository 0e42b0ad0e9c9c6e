/*
 * Builds one list row per map. Each row shows a shortened title, a rate, the remaining terms, the
 * sale price and a figure from "tobetotalcollection", plus one of two marker icons chosen by the
 * "type" field. setData only stores the list; rows read from it when they are drawn.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.util.CommonUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class Adapter_bond extends BaseAdapter {
	List<HashMap<String, String>> listMap;
	public Context context;
	/**
	 * These views are reassigned on every getView call and only point at the row being built at
	 * that moment.
	 */
	private TextView tv_title;
	private TextView tv_interest;
	private TextView tv_term;
	private TextView tv_amount;
	private TextView tv_now;
	private ImageView icon1;
	private ImageView icon2;

	public Adapter_bond(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}

	public List<HashMap<String, String>> getData() {
		return listMap;
	}

	@Override
	public int getCount() {
		return listMap != null ? listMap.size() : 0;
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
		// A new row is inflated for every position, and convertView is not reused.
		view = View.inflate(context, R.layout.item_bondadapter, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_interest = (TextView) view.findViewById(R.id.tv_interest);
		tv_term = (TextView) view.findViewById(R.id.tv_term);
		tv_amount = (TextView) view.findViewById(R.id.tv_amount);
		tv_now = (TextView) view.findViewById(R.id.tv_now);
		icon1=(ImageView) view.findViewById(R.id.iv1);
		icon2=(ImageView) view.findViewById(R.id.iv2);
		if (listMap != null) {
			String title = listMap.get(position).get("title");
			String type=listMap.get(position).get("type");
			// Both icons start hidden, so a type other than "2" or "1" shows neither.
			icon1.setVisibility(View.INVISIBLE);
			icon2.setVisibility(View.INVISIBLE);
			if(type.equals("2")){
				icon1.setVisibility(View.VISIBLE);
			}else if(type.equals("1")){
				icon2.setVisibility(View.VISIBLE);
			}
			
			// Titles longer than 12 characters keep the first 12 plus "...", so a 15-character
			// title shows 12 characters and the ellipsis.
			if (title.length() > 12)
				title = title.substring(0, 12) + "...";
			tv_title.setText(title);

			String interestStr = listMap.get(position).get(
					"annualinterestrate");
			// When a "%" is present the last character is dropped, so "12.5%" shows "12.5"; the
			// same trimming applies to a trailing "元" below.
			if (interestStr.contains("%"))
				interestStr = interestStr.substring(0, interestStr.length() - 1);
			tv_interest.setText(interestStr);

			String termStr = listMap.get(position).get("lefttermcount");
			tv_term.setText(termStr);

			String amountStr = listMap.get(position).get("soldprice");
			if (amountStr.contains("元"))
				amountStr = amountStr.substring(0, amountStr.length() - 1);
			tv_amount.setText(amountStr);

			String valueStr = listMap.get(position).get("tobetotalcollection");
			// A blank value leaves tv_now with its layout text.
			if(StringUtil.isNotBlank(valueStr)){
				tv_now.setText(CommonUtil.getNumFromStr(valueStr));
			}
		}
		return view;
	}
}
