/*
 * Binds a list of string maps to rows of item_mycreditor. Each row shows the map's title,
 * lefttermcount and annualinterestrate, plus investamount and interest passed through
 * StringUtil.qianfenfu. The caller supplies the rows with setList_arrow and the edit flag with
 * setCanEditor, and both are read again on every getView call. When the flag is true, each row's
 * txtOrBtn becomes a clickable "转让" button that reports its row position to the listener from
 * setOnItemBtnClickListener. When it is false, the text reads "还款中" and the view is disabled.
 * Inflated rows are reused through a ViewHolder kept as the view tag.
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
public class MyCreditorAdapter extends BaseAdapter {
    private Context context;

    public MyCreditorAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Backing rows, one map per item, keyed by the names read in getView; a null list is allowed
     * and makes getCount report zero rows.
     */
    private List<HashMap<String, String>> list_arrow;
    /**
     * Read on each getView call, so changing it only affects rows drawn afterwards.
     */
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
        // Unlike getCount, this has no null check and expects setList_arrow to have been given a
        // list.
        return list_arrow.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A row is inflated only when the list view offers none to recycle; the child views found
        // here are cached in the holder so reused rows skip findViewById.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mycreditor, null, false);
            mHolder.name_item_mycreditor = (TextView) convertView.findViewById(R.id.name_item_mycreditor);
            mHolder.txtOrBtn = (TextView) convertView.findViewById(R.id.txtOrBtn);
            mHolder.shengyuts_item_mycreditor = (TextView) convertView.findViewById(R.id.shengyuts_item_mycreditor);
            mHolder.daishouxi_item_mycreditor = (TextView) convertView.findViewById(R.id.daishouxi_item_mycreditor);
            mHolder.nianlilv_item_mycreditor = (TextView) convertView.findViewById(R.id.nianlilv_item_mycreditor);
            mHolder.touzije_item_mycreditor = (TextView) convertView.findViewById(R.id.touzije_item_mycreditor);
            mHolder.divider = (RelativeLayout) convertView.findViewById(R.id.divider);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.name_item_mycreditor.setText(list_arrow.get(position)
                .get("title"));
        mHolder.shengyuts_item_mycreditor.setText(list_arrow.get(position)
                .get("lefttermcount"));
        mHolder.nianlilv_item_mycreditor.setText(list_arrow.get(position)
                .get("annualinterestrate"));
        mHolder.touzije_item_mycreditor.setText(StringUtil
                .qianfenfu(list_arrow.get(position).get(
                        "investamount")));
        mHolder.daishouxi_item_mycreditor
                .setText(StringUtil.qianfenfu(list_arrow.get(position)
                        .get("interest")));


        // Text and background are set in both branches because a recycled row keeps whatever the
        // previous row put there.
        if (canEditor) {
            mHolder.txtOrBtn.setText("转让");
            mHolder.txtOrBtn.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow));
            mHolder.txtOrBtn.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.txtOrBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is sent as a string, so row 3 reports "3"; mListener is
                        // read at click time, so a listener set after the rows were drawn still
                        // receives clicks.
                        mListener.onItemButtonClick(position + "");
                    }
                }
            });
        } else {
            mHolder.txtOrBtn.setText("还款中");
            mHolder.txtOrBtn.setBackground(null);
        }
        // In the non-editable branch a recycled row may still carry an older click listener;
        // disabling the view stops touches from triggering it.
        mHolder.txtOrBtn.setEnabled(canEditor);


        // The divider is hidden only under the last row, e.g. with 4 items only at position 3; the
        // else branch shows it again on a recycled row that was once last.
        if (position == list_arrow.size() - 1) {
            mHolder.divider.setVisibility(View.GONE);
        } else {
            mHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches one row's child views; created once per inflated row and found again through the view
     * tag.
     */
    class ViewHolder {
        private TextView name_item_mycreditor, shengyuts_item_mycreditor,
                nianlilv_item_mycreditor, touzije_item_mycreditor,
                daishouxi_item_mycreditor;
        private TextView txtOrBtn;
        private RelativeLayout divider;
    }

    /**
     * Null until setOnItemBtnClickListener is called; button clicks are ignored while it is null.
     */
    private onItemBtnClickListener mListener = null;

    public void setOnItemBtnClickListener(onItemBtnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the clicked row's position as a decimal string, which has to be parsed back to an
     * int to index list_arrow.
     */
    public interface onItemBtnClickListener {
        void onItemButtonClick(String position);
    }

}
