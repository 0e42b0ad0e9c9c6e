/*
 * Fills list rows from a list of maps, with searchtype choosing which keys feed the title,
 * tvNeedBack and tvDo columns. Four searchtype values are handled: "0", "1", "20" and "21". Each
 * of them hides the sold-price and sold-fee views and shows the title through
 * CommonUtil.getTitleSub. setListMap and setSearchtype only store values, so callers must notify
 * the list for it to redraw.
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

public class Adapter_debtTransfer extends BaseAdapter {
	List<HashMap<String, String>> listMap;
	public Context context;

	public List<HashMap<String, String>> getListMap() {
		return listMap;
	}

	public void setListMap(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}

	String searchtype;

	public String getSearchtype() {
		return searchtype;
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public Adapter_debtTransfer(Context context) {
		super();
		this.context = context;
	}
	private TextView tvTitle;
	private TextView tvNeedBack;
	private TextView tvSoldPrice;
	private TextView tvSoldFee;
	private TextView tvDo;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position instead of reusing convertView, and the
		// TextView fields only point at the row being built.
		View view = View.inflate(context, R.layout.item_debt_transfer, null);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvNeedBack = (TextView) view.findViewById(R.id.tvNeedBack);
		tvSoldPrice = (TextView) view.findViewById(R.id.tvSoldPrice);
		tvSoldFee = (TextView) view.findViewById(R.id.tvSoldFee);
		tvDo = (TextView) view.findViewById(R.id.tvDo);
		if (listMap != null) {
		// searchtype must be set before drawing because equals is called on it; a value outside
		// the four leaves the row as inflated.
		if (searchtype.equals("0"))     //可转让债权
		{
			tvSoldFee.setVisibility(View.GONE);
			tvSoldPrice.setVisibility(View.GONE);
			tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
			// Type "0" shows principal plus interest and the remaining term count.
			tvNeedBack.setText(listMap.get(position).get("principalinterest"));
			tvDo.setText(listMap.get(position).get("lefttermcount"));
		}else if(searchtype.equals("1"))  //转让中债权
		{
			tvSoldFee.setVisibility(View.GONE);
			tvSoldPrice.setVisibility(View.GONE);
			tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
			// Type "1" shows the sale price and the fee.
			tvNeedBack.setText(listMap.get(position).get("soldprice"));
			tvDo.setText(listMap.get(position).get("fee"));
		}else if(searchtype.equals("20")) //已转让债权
		{
			tvSoldFee.setVisibility(View.GONE);
			tvSoldPrice.setVisibility(View.GONE);
			tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
			tvNeedBack.setText(listMap.get(position).get("soldprice"));
			// Types "20" and "21" use the same two keys in swapped columns: "20" puts the price
			// first and the trade time second, and "21" does the reverse.
			tvDo.setText(listMap.get(position).get("tradeTime"));
		}else if(searchtype.equals("21"))  //已转让出去债权
		{
			tvSoldPrice.setVisibility(View.GONE);
			tvSoldFee.setVisibility(View.GONE);
			tvTitle.setText(CommonUtil.getTitleSub(listMap.get(position).get("title")));
			tvNeedBack.setText(listMap.get(position).get("tradeTime"));
			tvDo.setText(listMap.get(position).get("soldprice"));
		}
		}
		return view;
	}
}
