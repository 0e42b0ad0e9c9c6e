/*
 * Turns a list of Model_msg into rows of content, send time and an envelope icon, reusing row
 * views through a ViewHolder kept in the tag.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.model.Model_msg;

import java.util.ArrayList;

/**
 * 站内信列表。列表由消息中心持有并直接修改，改完调 notifyDataSetChanged。
 * isread 为 "1" 是已读（信封打开），否则未读。
 */
public class MsgAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Model_msg> datas;

	/**
	 * A null list gives zero rows through getCount.
	 */
	public MsgAdapter(Context context, ArrayList<Model_msg> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, null, false);
			mHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Model_msg msg = datas.get(position);
		mHolder.tv_content.setText(msg.getContent());
		mHolder.tv_time.setText(msg.getSendtime());
		// Calling equals on the constant means a null isread gives the unread icon instead of an
		// exception. Any value other than "1" counts as unread, and the icon is set on every bind
		// so recycled rows do not keep the old one.
		mHolder.iv_icon.setImageResource("1".equals(msg.getIsread()) ? R.drawable.iv_letter_1 : R.drawable.iv_letter);
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_content, tv_time;
	}
}
