/*
 * Shows one investment record per row from a list of string maps: a 1-based sequence number, the
 * investor, the amount formatted by StringUtil.qianfenfu, and the time. Row views are recycled
 * through a ViewHolder stored in the tag. setList_arrow only replaces the list reference.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 项目的投资记录，行数据是 searchInvestListByLoanid 的 investList：
 * investor 投资人，amount 投资金额，createtime 投资时间；第一列是序号。
 */
public class InvestNumberOfPeopleListAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list_arrow;

	public InvestNumberOfPeopleListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList_arrow(List<HashMap<String, String>> list_arrow) {
		this.list_arrow = list_arrow;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
			// Inflated with a null root, so the row layout's own root parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tzrs, null, false);
			mHolder.theId_tzrs = (TextView) convertView.findViewById(R.id.theId_tzrs);
			mHolder.theName_tzrs = (TextView) convertView.findViewById(R.id.theName_tzrs);
			mHolder.theMoney_tzrs = (TextView) convertView.findViewById(R.id.theMoney_tzrs);
			mHolder.theTime_tzrs = (TextView) convertView.findViewById(R.id.theTime_tzrs);
			// The holder in the tag saves the four lookups when a row is recycled.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list_arrow.get(position);
		// The number is derived from list position, not from the data: position 0 shows "1". It
		// follows whatever order the list has.
		mHolder.theId_tzrs.setText(String.valueOf(position + 1));
		mHolder.theName_tzrs.setText(map.get("investor"));
		// The raw amount string is formatted by qianfenfu before display.
		mHolder.theMoney_tzrs.setText(StringUtil.qianfenfu(map.get("amount")));
		// The time is shown exactly as received.
		mHolder.theTime_tzrs.setText(map.get("createtime"));
		return convertView;
	}

	class ViewHolder {
		private TextView theId_tzrs, theName_tzrs, theMoney_tzrs, theTime_tzrs;
	}
}
