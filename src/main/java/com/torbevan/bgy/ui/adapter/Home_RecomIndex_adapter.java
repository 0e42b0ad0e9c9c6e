/*
 * Binds recommended-product rows from a list passed at construction: type, a term split into
 * number and unit, interest, the remaining amount, and an action label whose text and background
 * follow a numeric status code. Rows are recycled through a ViewHolder stored as the view tag, so
 * widget lookups happen once per inflated row. getCount reads the list directly, so the list must
 * be non-null from construction on. ConfigService.getEyeSate is read into eye_state on every bind.
 */
package com.torbevan.bgy.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.service.ConfigService;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class Home_RecomIndex_adapter extends BaseAdapter {

	private List<HashMap<String, String>> listMap;
	private Context context;
	private LayoutInflater mInflater;
	private boolean eye_state;

	public Home_RecomIndex_adapter(Context context,
			List<HashMap<String, String>> listMap) {
		this.context = context;
		this.listMap = listMap;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Widgets are looked up only for a newly inflated row and cached in the holder; recycled
		// rows fetch the holder back with getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_index_item, null); 
			mHolder = new ViewHolder();
			mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mHolder.tv_termcount = (TextView) convertView
					.findViewById(R.id.tv_termcount);
			mHolder.tv_interest = (TextView) convertView
					.findViewById(R.id.tv_interest);
			mHolder.tv_dayOrMonth = (TextView) convertView
					.findViewById(R.id.tv_dayOrMonth);
			mHolder.tv_biddingamount = (TextView) convertView
					.findViewById(R.id.tv_biddingamount);
			mHolder.bt_invest = (TextView) convertView
					.findViewById(R.id.tv_invest);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		eye_state = ConfigService.getEyeSate(context);
		mHolder.tv_type.setText(listMap.get(position).get("type"));
		// Terms containing 月 have 个月 stripped and all others have 天 stripped, e.g. "6个月" shows 6
		// and "30天" shows 30; termcount must be present.
		mHolder.tv_termcount.setText(listMap.get(position).get("termcount")
				.contains("月") ? listMap.get(position).get("termcount")
				.replace("个月", "") : listMap.get(position).get("termcount")
				.replace("天", ""));
		// The unit label follows the same 月 test, so number and unit always agree.
		mHolder.tv_dayOrMonth.setText(listMap.get(position).get("termcount")
				.contains("月") ? "个月" : "天");
		mHolder.tv_interest.setText(listMap.get(position).get("interest"));
		// The remaining amount is formatted by StringUtil.qianfenfu and wrapped as 剩余…元.
		mHolder.tv_biddingamount.setText("剩余"
				+ StringUtil.qianfenfu(listMap.get(position)
						.get("biddingamount")) + "元");

		/*
		 * 状态 status 与按钮文字：300:立即投资 301:未开始 400:满标待放款 500:还款中 600:已还款
		 */
		String code = listMap.get(position).get("status");
		// Only 300 gets the yellow background; the other four codes share textview_vf_countback.
		// Status must be non-null, and a code outside these five changes nothing, so a recycled
		// row keeps its previous label and background.
		if (code.equals("300")) {
			mHolder.bt_invest.setText("立即投资");
			mHolder.bt_invest.setBackgroundResource(R.drawable.shape_yellow);
		} else if (code.equals("301")) {
			mHolder.bt_invest.setText("未开始");
			mHolder.bt_invest
					.setBackgroundResource(R.drawable.textview_vf_countback);
		} else if (code.equals("400")) {
			mHolder.bt_invest.setText("满标待放款");
			mHolder.bt_invest
					.setBackgroundResource(R.drawable.textview_vf_countback);
		} else if (code.equals("500")) {
			mHolder.bt_invest.setText("还款中");
			mHolder.bt_invest
					.setBackgroundResource(R.drawable.textview_vf_countback);
		} else if (code.equals("600")) {
			mHolder.bt_invest.setText("已还款");
			mHolder.bt_invest
					.setBackgroundResource(R.drawable.textview_vf_countback);
		}

		return convertView;
	}

	/**
	 * Caches the six row widgets for reuse on recycled rows.
	 */
	class ViewHolder {
		TextView tv_type, tv_termcount, tv_interest, tv_dayOrMonth,
				tv_biddingamount, bt_invest;
	}

}
