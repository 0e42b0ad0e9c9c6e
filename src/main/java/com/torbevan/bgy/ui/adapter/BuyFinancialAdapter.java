/*
 * Feeds a ListView from a list of string maps, one row per map, reusing row views through a
 * ViewHolder kept in the view tag. setList_arrow only stores the reference and does not refresh
 * the list itself.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.bgy.R;

import java.util.HashMap;
import java.util.List;

/**
 * 购买成功页的产品信息列表。每行 "item_title" 和 "item_msg"；第 0 行是产品名称（item_msg 为空），加粗显示。
 */
public class BuyFinancialAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list_arrow;

	public BuyFinancialAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList_arrow(List<HashMap<String, String>> list_arrow) {
		this.list_arrow = list_arrow;
	}

	@Override
	public int getCount() {
		// A list that was never set gives zero rows, so getItem and getView are not reached with a
		// null list.
		return list_arrow != null ? list_arrow.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list_arrow.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// Inflating with a null root means the row's own root layout parameters from the XML
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buyfinancial, null, false);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list_arrow.get(position);
		mHolder.tv_name.setText(map.get("item_title"));
		mHolder.tv_des.setText(map.get("item_msg"));
		// Both branches set the typeface because a recycled row may still carry bold from row 0.
		mHolder.tv_name.setTypeface(position == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name, tv_des;
	}
}
