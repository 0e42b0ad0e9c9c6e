/*
 * Renders tender rows: each map in the list supplied through setData yields a shortened title, the
 * interest, a term split into number and unit, an amount and a round progress bar labelled with
 * the status. getItem returns the map and getItemId the position. getView inflates a new row for
 * every call and keeps its widgets in instance fields replaced each time. dip2px is a standalone
 * static conversion from density-independent pixels to pixels.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.ui.view.View_roundProgressBar;
import com.torbevan.bgy.util.CommonUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/***
 * 投资列表适配器
 * 
 */
public class Adapter_tender extends BaseAdapter {
	public Context context;
	private View_roundProgressBar roundProgressBar;

	public Adapter_tender(Context context) {
		super();
		this.context = context;
	}

	private List<HashMap<String, String>> listMap;

	public void setData(List<HashMap<String, String>> listMap) {
		this.listMap = listMap;
	}

	public List<HashMap<String, String>> getData() {
		return listMap;
	}

	@Override
	public int getCount() {
		if (listMap != null) {
			return listMap.size();
		} else
			return 0;
	}

	/**
	 * Adds 0.5 before the int cast to round to nearest, e.g. 3dp at density 1.5 gives 4.5 + 0.5 =
	 * 5.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private TextView tv_title, tv_interest, tv_term, tv_amount, termUnit;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("getview");
		View view = View.inflate(context, R.layout.item_tenderadapter, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_interest = (TextView) view.findViewById(R.id.tv_interest);
		tv_term = (TextView) view.findViewById(R.id.tv_term);
		tv_amount = (TextView) view.findViewById(R.id.tv_amount);
		termUnit = (TextView) view.findViewById(R.id.termUnit);
		roundProgressBar = (View_roundProgressBar) view
				.findViewById(R.id.roundProgressBar);
		if (listMap != null) {
			String title = "";
			try {
				// If the lookup throws, title keeps its empty default.
				title = listMap.get(position).get("title");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String type = listMap.get(position).get("type");
			// Titles over 12 characters keep the first 12 and gain "...", e.g. 15 characters show
			// 12 plus the ellipsis; exactly 12 shows whole.
			if (title.length() > 12) {
				title = new StringBuilder()
						.append(title.substring(0, 12))
						.append("...").toString();
			}
			tv_title.setText(title);
			tv_interest.setText(listMap.get(position).get("interest"));

			String strTerm = listMap.get(position).get("term");
			// The unit label is 天 when the term contains it and 个月 otherwise, while tv_term gets
			// only the number extracted by CommonUtil.getNumFromStr.
			if (strTerm.contains("天"))
				termUnit.setText("天");
			else
				termUnit.setText("个月");
			tv_term.setText(CommonUtil.getNumFromStr(strTerm));

			String strAmount = listMap.get(position).get("amount");
			// An amount containing a decimal point loses its final character before
			// StringUtil.rawIntStr2IntStr converts it, e.g. "5000.0" is passed as "5000.".
			if (strAmount.contains(".")) {
				strAmount = StringUtil.rawIntStr2IntStr(strAmount.substring(0,
						strAmount.length() - 1));
			}
			tv_amount.setText(strAmount);
			String progressStr = listMap.get(position).get("progress");
			// Progress is cut at the decimal point before parsing, e.g. "66.7" becomes 66; a
			// non-numeric value makes parseInt throw NumberFormatException.
			if (progressStr.contains(".")) {
				progressStr = progressStr.substring(0, progressStr.indexOf("."));
			}

			int progress = Integer.parseInt(progressStr);
			String string = listMap.get(position).get("status");
			// A missing status falls back to a no-data label on the progress bar.
			if (string == null) {
				string = "暂无数据";
			}
			roundProgressBar.setText1(string);
			roundProgressBar.setProgress(progress);

		}
		return view;
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
