/*
 * Binds a list of string maps, one map per row, to rows inflated from item_zhaiquan. Each row's
 * views are kept in a ViewHolder stored as the row's tag, so they are reused. The caller supplies
 * the data through setList_arrow, and getCount reports zero until then. getView reads the keys
 * title, annualinterestrate, lefttermcount, soldprice and nextrepaydate from the map at the row's
 * position.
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
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * @Description  债权适配器生成
 * 
 */
@SuppressLint("NewApi")
public class ZhaiQuan_FragmentAdapter extends BaseAdapter {
	
	 /**
	  * Used only to obtain a LayoutInflater in getView.
	  */
	 private Context context;
	 /**
	  * Stored by reference in setList_arrow, so the adapter reads the caller's own list and any
	  * later change to it shows in the next getView.
	  */
	 private List<HashMap<String, String>> list_arrow;
	 

	 public ZhaiQuan_FragmentAdapter(Context context) {
		  super();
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
		// A null list counts as zero rows, so the list draws nothing before setList_arrow is
		// called.
		return list_arrow != null ? list_arrow.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return list_arrow.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay tied to a row's data only while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Each TextView is looked up once, when a row is first inflated; recycled rows take the
		// holder back from their tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhaiquan, null, false);
			mHolder.name_item_licai = (TextView) convertView.findViewById(R.id.name_item_licai);
			mHolder.yuqinianshouyi_item_licai = (TextView) convertView.findViewById(R.id.yuqinianshouyi_item_licai);
			mHolder.touziqixian_item_licai = (TextView) convertView.findViewById(R.id.touziqixian_item_licai);
			mHolder.xiangmuzonge_item_licai = (TextView) convertView.findViewById(R.id.xiangmuzonge_item_licai);
			mHolder.goumaijieshu_item_licai = (TextView) convertView.findViewById(R.id.goumaijieshu_item_licai);
			mHolder.shengyuKT_item_licai = (TextView) convertView.findViewById(R.id.shengyuKT_item_licai);
			mHolder.mouthOrDay=(TextView)convertView.findViewById(R.id.mouthOrDay);
			mHolder.money_unit=(TextView)convertView.findViewById(R.id.money_unit);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		
		mHolder.name_item_licai.setText(list_arrow.get(position).get("title"));
		String annualinterestrate=list_arrow.get(position).get("annualinterestrate");
		// The rate is written only when it ends in "%", with every "%" removed: "8.5%" shows as
		// "8.5". Any other value leaves whatever a recycled row last showed.
		if(annualinterestrate!=null&&annualinterestrate.endsWith("%"))
			{
				mHolder.yuqinianshouyi_item_licai.setText(annualinterestrate.replace("%", ""));
			}
		String lefttermcount=list_arrow.get(position).get("lefttermcount");
		// Only a term ending in "天" or "个月" is written, e.g. "30天" becomes "30" and "6个月" becomes
		// "6", together with its unit label. Otherwise both fields keep what a recycled row last
		// showed.
		if(lefttermcount!=null&&(lefttermcount.endsWith("天")||lefttermcount.endsWith("个月")))
		{
			mHolder.touziqixian_item_licai.setText(lefttermcount.replace("天", "").replace("个月", ""));
			// The unit depends on whether the term contains "月": "6个月" gives "个月", and "30天" gives
			// "天".
			mHolder.mouthOrDay.setText(list_arrow.get(position).get("lefttermcount").contains("月")?"个月":"天");
			}
		// soldprice goes through exceedTenW2 and then qianfenfu before it is shown, and every row
		// gets the fixed unit label "元".
		String soldprice=StringUtil.exceedTenW2(list_arrow.get(position).get("soldprice"));
		mHolder.money_unit.setText("元");
		mHolder.xiangmuzonge_item_licai.setText(StringUtil.qianfenfu(soldprice));
		// nextrepaydate is shown unchanged.
		mHolder.goumaijieshu_item_licai.setText(list_arrow.get(position).get("nextrepaydate"));
		return convertView;
	}
	
	/**
	 * Caches one inflated row's TextViews; one instance is created per inflated row.
	 */
	class ViewHolder {
		private TextView name_item_licai, yuqinianshouyi_item_licai,touziqixian_item_licai,xiangmuzonge_item_licai,goumaijieshu_item_licai,mouthOrDay,
						 shengyuKT_item_licai,money_unit;

	}
	
}
