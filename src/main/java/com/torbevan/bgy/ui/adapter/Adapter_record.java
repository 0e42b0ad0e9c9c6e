/*
 * Fills investment-record rows with the investor, creation time and amount strings of each map in
 * a list set through setListMap. getCount returns zero while no list is set, and getView inflates
 * a new row per call, rebinding three shared TextView fields to its widgets.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.bgy.R;

import java.util.HashMap;
import java.util.List;

public class Adapter_record extends BaseAdapter {
	public Context mContext;
	List<HashMap<String, String>> listMap;
	TextView tvInvestor;
	TextView tvCreatetime;
	TextView tvAmount;

	public List<HashMap<String, String>> getListMap() {
		return listMap;
	}

	public void setListMap(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}

	public Adapter_record(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public int getCount() {
		if (listMap != null) {
			return listMap.size();
		} else
			return 0;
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
		// No recycling: convertView is ignored and each position gets a fresh layout.
		View view = View.inflate(mContext, R.layout.item_invest_record, null);
		tvInvestor = (TextView) view.findViewById(R.id.tvInvestor);
		tvCreatetime = (TextView) view.findViewById(R.id.tvCreatetime);
		tvAmount = (TextView) view.findViewById(R.id.tvAmount);
		if (listMap.size() >= 0) {
			// Values are shown exactly as stored, with no formatting or suffix.
			tvInvestor.setText(listMap.get(position).get("investor"));
			tvCreatetime.setText(listMap.get(position).get("createtime"));
			tvAmount.setText(listMap.get(position).get("amount"));
		}

		return view;
	}
}
