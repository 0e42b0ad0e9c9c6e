/*
 * Binds a list of string maps to rows of item_mycreditor_making. Each row shows title, plus
 * soldprice and cheapPrice passed through StringUtil.qianfenfu, and a chexiaoZR text that works as
 * a per-row button. Each bind attaches a fresh click listener, so a recycled row reports the
 * position it currently shows. The listener must be registered with setOnItemBtnClickListener
 * before any chexiaoZR is tapped, because the click handler calls it without a null check.
 */
package com.torbevan.bgy.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyCreditorMakingAdapter extends BaseAdapter {
    private Context context;

    public MyCreditorMakingAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * One map per row; a null list makes getCount return zero.
     */
    private List<HashMap<String, String>> list_arrow;
    private boolean canEditor = false;//给借出项目加的一个判断 标识能否编辑(转让)

    public List<HashMap<String, String>> getList_arrow() {
        return list_arrow;
    }

    public void setList_arrow(List<HashMap<String, String>> list_arrow) {
        this.list_arrow = list_arrow;
    }

    public void setCanEditor(boolean canEditor) {
        this.canEditor = canEditor;
    }

    @Override
    public int getCount() {
        return list_arrow != null ? list_arrow.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a list to have been set; there is no null check as in getCount.
        return list_arrow.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflation and view lookup happen only for new rows; reused rows get their cached views
        // back from the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mycreditor_making, null, false);
            mHolder.zhuanrang_item_mycreditor_making = (TextView) convertView.findViewById(R.id.zhuanrang_item_mycreditor_making);
            mHolder.name_item_mycreditor_making = (TextView) convertView.findViewById(R.id.name_item_mycreditor_making);
            mHolder.zherang_item_mycreditor_making = (TextView) convertView.findViewById(R.id.zherang_item_mycreditor_making);
            mHolder.chexiaoZR = (TextView) convertView.findViewById(R.id.chexiaoZR);
            mHolder.divider = (RelativeLayout) convertView.findViewById(R.id.divider);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.name_item_mycreditor_making.setText(list_arrow.get(position).get("title"));
        mHolder.zhuanrang_item_mycreditor_making.setText(StringUtil.qianfenfu(list_arrow.get(position).get("soldprice")));
        // cheapPrice is formatted as received here, with no unit removal or rounding.
        mHolder.zherang_item_mycreditor_making.setText(StringUtil.qianfenfu(list_arrow.get(position).get("cheapPrice")));
        // Set on every bind rather than only at inflation, so a reused row replaces the listener
        // bound to its earlier position.
        mHolder.chexiaoZR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position as a string, e.g. "2" for the third row.
                mListener.onItemButtonClick(String.valueOf(position));
            }
        });
        // The divider is hidden under the last row only and shown again when that view is reused
        // for another row.
        if (position == list_arrow.size() - 1) {
            mHolder.divider.setVisibility(View.GONE);
        } else {
            mHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches one row's child views for reuse through the view tag.
     */
    class ViewHolder {
        private TextView zhuanrang_item_mycreditor_making, name_item_mycreditor_making, zherang_item_mycreditor_making, chexiaoZR;
        private RelativeLayout divider;
    }

    /**
     * Null until setOnItemBtnClickListener is called.
     */
    private onItemBtnClickListener mListener = null;

    public void setOnItemBtnClickListener(onItemBtnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the tapped row's position as a decimal string.
     */
    public interface onItemBtnClickListener {
        void onItemButtonClick(String position);
    }

}
