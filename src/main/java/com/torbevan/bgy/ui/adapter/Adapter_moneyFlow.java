/*
 * Fills money-flow rows from a list of string maps, taking the record type name, creation time,
 * loan title and amount from fixed keys. The list is supplied through setListMap, and getCount
 * reports zero until then. getView inflates a fresh row on each call and stores the looked-up
 * widgets in fields that the next call replaces.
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

public class Adapter_moneyFlow extends BaseAdapter {
	public Context context;
	List<HashMap<String, String>> listMap;
	TextView tvTitle, tvTime, tvProject, tvAmount;
	String recordtype;

	public List<HashMap<String, String>> getListMap() {
		return listMap;
	}

	public void setListMap(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}

	public String getRecordtype() {
		return recordtype;
	}

	public void setRecordtype(String recordtype) {
		this.recordtype = recordtype;
	}

	public Adapter_moneyFlow(Context context) {
		super();
		this.context = context;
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
		View view = View.inflate(context, R.layout.item_money_flow, null);
		// This local shadows the recordtype field; the value read from the map stays here and does
		// not change what the row shows.
		String recordtype = "";
		if (listMap != null) {
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTime = (TextView) view.findViewById(R.id.tvTime);
			tvProject = (TextView) view.findViewById(R.id.tvProject);
			tvAmount = (TextView) view.findViewById(R.id.tvAmount);
			recordtype = listMap.get(position).get("recordtype");
			tvTitle.setText(listMap.get(position).get("recordtypename"));
			tvTime.setText(listMap.get(position).get("createtime"));
			// Titles shorter than eight characters show whole; any longer or equal keep the first
			// eight plus "...", so an eight-character title also gains the ellipsis. The loantitle
			// key must be present.
			tvProject
					.setText(listMap.get(position).get("loantitle").length() < 8 ? listMap
							.get(position).get("loantitle")
							: new StringBuilder().append(
									listMap.get(position).get("loantitle")
											.substring(0, 8)).append("...")
									.toString());
			tvAmount.setText(listMap.get(position).get("amount"));
		}

		return view;
	}

}
