/*
 * Shows one voucher per row from a list of string maps: the rounded amount, the name, a
 * minimum-spend line, a range note, and an expiry line. Row views are recycled through a
 * ViewHolder kept in the view tag. setList_arrow only swaps the reference, and ChoiceRedBagAdapter
 * reuses all of this.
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
 * 投资券（红包）列表，行数据是 getRedMoneyList 的 redMoneyList：
 * amount 金额，typename 名称，requirement 起用金额，userange 使用范围说明，endtime 到期日。
 */
public class RedBagAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list_arrow;

	public RedBagAdapter(Context context) {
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
			// Inflated with a null root, so the XML root's layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_redbag, null, false);
			mHolder.money_redbag = (TextView) convertView.findViewById(R.id.money_redbag);
			mHolder.name_redbag = (TextView) convertView.findViewById(R.id.name_redbag);
			mHolder.type_redbag = (TextView) convertView.findViewById(R.id.type_redbag);
			mHolder.time_redbag = (TextView) convertView.findViewById(R.id.time_redbag);
			mHolder.type2_redbag = (TextView) convertView.findViewById(R.id.type2_redbag);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list_arrow.get(position);
		// Both the amount and the minimum spend go through StringUtil.round before display.
		mHolder.money_redbag.setText(StringUtil.round(map.get("amount")));
		mHolder.name_redbag.setText(map.get("typename"));
		// The minimum spend is placed between a fixed prefix and suffix to form one sentence.
		mHolder.type_redbag.setText("满" + StringUtil.round(map.get("requirement")) + "元可用");
		// The range note is shown as received.
		mHolder.type2_redbag.setText(map.get("userange"));
		String endtime = map.get("endtime");
		// A missing endtime sets empty text rather than skipping the call, so a recycled row does
		// not show another voucher's date.
		mHolder.time_redbag.setText(endtime == null ? "" : "有效期至" + endtime);
		return convertView;
	}

	class ViewHolder {
		private TextView money_redbag, name_redbag, type_redbag, time_redbag, type2_redbag;
	}
}
