/*
 * Shows one reward per row from a list of string maps: the invited user, the reward type, and the
 * amount formatted by StringUtil.qianfenfu. Row views are recycled through a ViewHolder kept in
 * the view tag, and setList_arrow only swaps the list reference without refreshing.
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
 * 邀请奖励列表，行数据是 getRewardList 的 rewardList：
 * username 被邀请人，type 奖励类型，amount 奖励金额。列表可以是 null（0 行）。
 */
public class InviteChild2Adapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list_arrow;

	public InviteChild2Adapter(Context context) {
		super();
		this.context = context;
	}

	public void setList_arrow(List<HashMap<String, String>> list_arrow) {
		this.list_arrow = list_arrow;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_child2, null, false);
			mHolder.userName = (TextView) convertView.findViewById(R.id.userName_item_invite_child2);
			mHolder.type = (TextView) convertView.findViewById(R.id.type_item_invite_child2);
			mHolder.money = (TextView) convertView.findViewById(R.id.money_item_invite_child2);
			// With the holder in the tag, recycled rows reuse the three looked-up views.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list_arrow.get(position);
		// Name and type are shown as received; only the amount is formatted.
		mHolder.userName.setText(map.get("username"));
		mHolder.type.setText(map.get("type"));
		// The amount string goes through qianfenfu before display.
		mHolder.money.setText(StringUtil.qianfenfu(map.get("amount")));
		return convertView;
	}

	class ViewHolder {
		private TextView userName, type, money;
	}
}
