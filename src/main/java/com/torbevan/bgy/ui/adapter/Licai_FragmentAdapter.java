/*
 * Binds wealth-product rows: title, interest without its percent sign, a term split into number
 * and unit, total and remaining amounts passed through StringUtil scaling and grouping, and a
 * round progress bar plus a date line chosen by a status text. The list comes from setList_arrow,
 * and getCount reports zero while it is unset. Rows are recycled through a ViewHolder tag, so each
 * of the five status branches sets the progress value, both progress-bar texts, the date label and
 * the date again rather than trusting the recycled row.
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
import com.torbevan.bgy.ui.view.View_roundProgressBar;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class Licai_FragmentAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list_arrow;

	public Licai_FragmentAdapter(Context context) {
		this.context = context;
	}

	public List<HashMap<String, String>> getList_arrow() {
		return list_arrow;
	}

	public void setList_arrow(List<HashMap<String, String>> list_arrow) {
		this.list_arrow = list_arrow;
	}

	@Override
	public int getCount() {
		if (list_arrow != null) {
			return list_arrow.size();
		} else {
			return 0;
		}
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
		// Widgets are looked up once per newly inflated row; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_licai, null, false);
			mHolder.name_item_licai = (TextView) convertView
					.findViewById(R.id.name_item_licai);
			mHolder.yuqinianshouyi_item_licai = (TextView) convertView
					.findViewById(R.id.yuqinianshouyi_item_licai);
			mHolder.touziqixian_item_licai = (TextView) convertView
					.findViewById(R.id.touziqixian_item_licai);
			mHolder.xiangmuzonge_item_licai = (TextView) convertView
					.findViewById(R.id.xiangmuzonge_item_licai);
			mHolder.goumaijieshu_item_licai = (TextView) convertView
					.findViewById(R.id.goumaijieshu_item_licai);
			mHolder.shengyuKT_item_licai = (TextView) convertView
					.findViewById(R.id.shengyuKT_item_licai);
			mHolder.roundProgressBar = (View_roundProgressBar) convertView
					.findViewById(R.id.roundProgressBar);
			mHolder.txt1_item_licai = (TextView) convertView
					.findViewById(R.id.txt1_item_licai);
			mHolder.mouthOrDay = (TextView) convertView
					.findViewById(R.id.mouthOrDay);
			mHolder.money_unit = (TextView) convertView
					.findViewById(R.id.money_unit);
			// Both progress-bar texts start cleared; each known status overwrites them on bind.
			mHolder.roundProgressBar.setText1("");
			mHolder.roundProgressBar.setText2("");
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.name_item_licai.setText(list_arrow.get(position).get("title"));
		// Only the percent sign is removed, e.g. "8.5%" displays as 8.5.
		mHolder.yuqinianshouyi_item_licai.setText(list_arrow.get(position)
				.get("interest").replace("%", ""));
		// Terms containing 月 lose 个月 and all others lose 天, e.g. "12个月" shows 12 and "30天" shows
		// 30; mouthOrDay gets the matching unit.
		mHolder.touziqixian_item_licai.setText(list_arrow.get(position)
				.get("term").contains("月") ? list_arrow.get(position)
				.get("term").replace("个月", "") : list_arrow.get(position)
				.get("term").replace("天", ""));
		mHolder.mouthOrDay.setText(list_arrow.get(position).get("term")
				.contains("月") ? "个月" : "天");
		// The total passes through StringUtil.exceedTenW2 and then qianfenfu; the unit label below
		// is fixed at 元 whatever exceedTenW2 returns.
		String zonge_money = StringUtil.exceedTenW2(list_arrow.get(position)
				.get("amount"));
		mHolder.xiangmuzonge_item_licai.setText(StringUtil
				.qianfenfu(zonge_money));
		// 计算单位 元
		mHolder.money_unit.setText("元");
		// The remaining amount follows the same two steps, with 元 appended inline instead of in a
		// separate label.
		String shengyuKT = StringUtil.exceedTenW2(list_arrow.get(position).get(
				"subjectamount"));
		mHolder.shengyuKT_item_licai.setText(StringUtil.qianfenfu(shengyuKT)
				+ "元");
		// Status must be non-null; texts other than the five matched leave the recycled row's bar
		// and date as they were.
		String status = list_arrow.get(position).get("status");
		if (status.equals("未开始")) {
			// Not started: a full ring labelled with the status, and the opening time under a
			// purchase-start label.
			mHolder.roundProgressBar.setProgress(100);
			mHolder.roundProgressBar.setText1(status);
			mHolder.roundProgressBar.setText2("");
			mHolder.txt1_item_licai.setText("购买开始");
			mHolder.goumaijieshu_item_licai.setText(list_arrow.get(position)
					.get("opentime"));
		} else if (status.equals("投标中")) {
			// Only bidding draws real progress: the string is parsed as float and truncated, e.g.
			// "45.8" draws 45 while the ring text shows the raw "45.8" and the second text the
			// invest-now prompt.
			float progress = Float
					.parseFloat(list_arrow.get(position).get("progress"));
			mHolder.roundProgressBar.setProgress((int) progress);

			mHolder.roundProgressBar.setText1(list_arrow.get(position).get(
					"progress"));
			mHolder.roundProgressBar.setText2("立即投资");
			mHolder.txt1_item_licai.setText("购买结束");
			mHolder.goumaijieshu_item_licai.setText(list_arrow.get(position)
					.get("endtime"));
		} else if (status.equals("满标")) {
			// Full, repaying and repaid all draw a full ring with the status text; they differ
			// only in the date label and key: endtime, nextRepayDate or lastRepayDate.
			mHolder.roundProgressBar.setProgress(100);
			mHolder.roundProgressBar.setText1(status);
			mHolder.roundProgressBar.setText2("");
			mHolder.txt1_item_licai.setText("购买结束");
			mHolder.goumaijieshu_item_licai.setText(list_arrow.get(position)
					.get("endtime"));
		} else if (status.equals("还款中")) {
			mHolder.roundProgressBar.setProgress(100);
			mHolder.roundProgressBar.setText1(status);
			mHolder.roundProgressBar.setText2("");
			mHolder.txt1_item_licai.setText("下一还款日");
			mHolder.goumaijieshu_item_licai.setText(list_arrow.get(position)
					.get("nextRepayDate"));
		} else if (status.equals("已还款")) {
			mHolder.roundProgressBar.setProgress(100);
			mHolder.roundProgressBar.setText1(status);
			mHolder.roundProgressBar.setText2("");
			mHolder.txt1_item_licai.setText("到期日");
			mHolder.goumaijieshu_item_licai.setText(list_arrow.get(position)
					.get("lastRepayDate"));
		}
		return convertView;
	}

	/**
	 * Created only for newly inflated rows and stored as the view tag; holds the nine text views
	 * and the progress bar.
	 */
	class ViewHolder {
		// mouthOrDay: 个月或者天; money_unit: 项目总额的单位
		private TextView name_item_licai, yuqinianshouyi_item_licai,
				touziqixian_item_licai, xiangmuzonge_item_licai,
				goumaijieshu_item_licai, shengyuKT_item_licai, txt1_item_licai,
				mouthOrDay, money_unit;
		private View_roundProgressBar roundProgressBar;
	}
}
