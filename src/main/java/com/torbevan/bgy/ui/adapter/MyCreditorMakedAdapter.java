/*
 * Binds a list of string maps to rows of item_mycreditor_maked. Each row shows title, soldprice
 * through StringUtil.qianfenfu, a cheapPrice with "万" removed and rounded to two places, and
 * tradeTime. A divider appears under every row except the last. The caller supplies the rows with
 * setList_arrow, and getView reads them again on each call. Child views are cached in a ViewHolder
 * stored as the row tag.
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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyCreditorMakedAdapter extends BaseAdapter {
    private Context context;

    public MyCreditorMakedAdapter(Context context) {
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
        // No null check here, so a list must be set before rows are requested.
        return list_arrow.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row is inflated only when nothing is offered for reuse; its child views are looked
        // up once and kept in the holder.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mycreditor_maked, null, false);
            mHolder.zhuanrang_item_mycreditor_maked = (TextView) convertView.findViewById(R.id.zhuanrang_item_mycreditor_maked);
            mHolder.name_item_mycreditor_maked = (TextView) convertView.findViewById(R.id.name_item_mycreditor_maked);
            mHolder.zherang_item_mycreditor_maked = (TextView) convertView.findViewById(R.id.zherang_item_mycreditor_maked);
            mHolder.time_item_mycreditor_maked = (TextView) convertView.findViewById(R.id.time_item_mycreditor_maked);
            mHolder.divider = (RelativeLayout) convertView.findViewById(R.id.divider);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.name_item_mycreditor_maked.setText(list_arrow.get(position).get("title"));
        // soldprice is handed to StringUtil.qianfenfu exactly as stored in the map.
        mHolder.zhuanrang_item_mycreditor_maked.setText(StringUtil.qianfenfu(list_arrow.get(position).get("soldprice")));

        // cheapPrice must be non-null and, once every "万" is removed, a plain decimal; otherwise
        // the BigDecimal constructor throws NumberFormatException.
        String cheapPrice = list_arrow.get(position).get("cheapPrice");
        cheapPrice = cheapPrice.replace("万", "");
        // Rounds half up to two places before formatting: "1.235万" becomes "1.235", then 1.24, and
        // "1.24" goes to StringUtil.qianfenfu. The removed unit is not added back.
        mHolder.zherang_item_mycreditor_maked.setText(StringUtil.qianfenfu(new BigDecimal(cheapPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

        mHolder.time_item_mycreditor_maked.setText(list_arrow.get(position).get("tradeTime"));

        // Only the last row hides its divider; the else branch restores it on recycled rows that
        // were last before.
        if (position == list_arrow.size() - 1) {
            mHolder.divider.setVisibility(View.GONE);
        } else {
            mHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds one row's child views so a recycled row can be rebound without searching the
     * hierarchy.
     */
    class ViewHolder {
        private TextView zhuanrang_item_mycreditor_maked, name_item_mycreditor_maked, zherang_item_mycreditor_maked, time_item_mycreditor_maked;
        private RelativeLayout divider;
    }

    private onItemBtnClickListener mListener = null;

    public void setOnItemBtnClickListener(onItemBtnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Carries a row position encoded as a decimal string.
     */
    public interface onItemBtnClickListener {
        void onItemButtonClick(String position);
    }


}
