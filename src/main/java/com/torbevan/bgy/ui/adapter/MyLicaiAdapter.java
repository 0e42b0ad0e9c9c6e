/*
 * Binds a list of string maps to rows of item_mylicai. Each row shows title, a state text, a term
 * or day count, investamount through StringUtil.qianfenfu, and interest as a percentage drawn in
 * two text styles. The status entry picks the state text and the count shown. A missing status
 * gives "已完成" with the term. "0" gives "融资中" with the term, and any other number gives "收益中" with
 * the day entry. The list comes from setList_arrow and is read on each getView call, and child
 * views are cached in a ViewHolder stored as the row tag.
 */
package com.torbevan.bgy.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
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
public class MyLicaiAdapter extends BaseAdapter {
    private Context context;

    public MyLicaiAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * One map per row; null makes getCount return zero, while getItem and getView expect a list.
     */
    private List<HashMap<String, String>> list_arrow;

    public List<HashMap<String, String>> getList_arrow() {
        return list_arrow;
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
        // New rows are inflated and their views looked up once; recycled rows take the cached
        // holder from the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mylicai, null, false);
            mHolder.name_item_mylicai = (TextView) convertView.findViewById(R.id.name_item_mylicai);
            mHolder.licaiState_mylicai = (TextView) convertView.findViewById(R.id.licaiState_mylicai);
            mHolder.touzijine_item_mylicai = (TextView) convertView.findViewById(R.id.touzijine_item_mylicai);
            mHolder.shengyutianshu = (TextView) convertView.findViewById(R.id.shengyutianshu);
            mHolder.yuqinianshouyi_item_mylicai = (TextView) convertView.findViewById(R.id.yuqinianshouyi_item_mylicai);
            mHolder.txt1_item_myLicai = (TextView) convertView.findViewById(R.id.txt1_item_myLicai);
            mHolder.divider = (RelativeLayout) convertView.findViewById(R.id.divider);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.name_item_mylicai.setText(list_arrow.get(position)
                .get("title"));

        String status = list_arrow.get(position).get("status");
        // No status entry: the state reads "已完成" and the term value fills the count field.
        if (status==null){
            mHolder.licaiState_mylicai.setText("已完成");
            mHolder.shengyutianshu
                    .setText(list_arrow.get(position).get("term"));
        }else {
            // status must parse as an int, or Integer.parseInt throws NumberFormatException. 0
            // selects "融资中" with label "投资周期" and term; any other value selects "收益中" with "剩余天数"
            // and day.
            int state = Integer.parseInt(list_arrow.get(position).get("status"));
            mHolder.licaiState_mylicai.setText(state==0?"融资中":"收益中");
            mHolder.txt1_item_myLicai.setText(state==0?"投资周期":"剩余天数");
            mHolder.shengyutianshu
                    .setText(state==0?list_arrow.get(position).get("term"):list_arrow.get(position).get("day"));
        }


        // investamount is formatted by StringUtil.qianfenfu before display.
        String jine = StringUtil.qianfenfu(list_arrow
                .get(position).get("investamount"));
        mHolder.touzijine_item_mylicai.setText(jine);

        String shouyi;
        // interest must be non-null. A value ending in "%" has every "%" removed, so the sign is
        // added back exactly once below: "8.5%" and "8.5" both give shouyi "8.5".
        if (list_arrow
                .get(position).get("interest").endsWith("%")){
            shouyi = list_arrow.get(position)
                    .get("interest").replace("%", "");
        }else{
            shouyi = list_arrow.get(position)
                    .get("interest");
        }
        // For shouyi "8.5" the text is "8.5%"; this span puts txts_17txtc_custom on indices 0 to
        // 3, the number alone.
        SpannableString styledshouyi = new SpannableString(shouyi + "%");
        styledshouyi.setSpan(new TextAppearanceSpan(context,
                        R.style.txts_17txtc_custom),
                0, shouyi.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The start is the full length minus one, which is always the appended "%", so
        // txts_14txtc_custom covers only the sign, e.g. indices 3 to 4.
        styledshouyi.setSpan(new TextAppearanceSpan(context,
                        R.style.txts_14txtc_custom),
                (shouyi + "%").length() - 1,
                (shouyi + "%").length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // BufferType.SPANNABLE keeps the text as a Spannable so the styles set above are applied.
        mHolder.yuqinianshouyi_item_mylicai
                .setText(styledshouyi, TextView.BufferType.SPANNABLE);
        // The last row hides its divider; the else branch restores it when a former last row is
        // reused.
        if (position == list_arrow.size() - 1) {
            mHolder.divider.setVisibility(View.GONE);
        } else {
            mHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, reached through the row's tag.
     */
    class ViewHolder {
        private TextView name_item_mylicai, licaiState_mylicai,
                touzijine_item_mylicai, shengyutianshu,
                yuqinianshouyi_item_mylicai, txt1_item_myLicai;
        private RelativeLayout divider;
    }

}
