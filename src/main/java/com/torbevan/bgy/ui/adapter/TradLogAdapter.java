/*
 * Binds a list of string maps to rows of item_tradelog, showing recordtypename, a signed amount,
 * createtime and loantitle. The caller can also fade a row's detail row in or out. getView treats
 * an amount that contains "-" as negative: it prefixes "-" or "+", colors the amount, and picks
 * the matching icon for the show_item_tradLog image. changeViewVisable takes a row view and its
 * position, runs a FadeOutAnimation on that row's visibility_tab, and flips the tab between GONE
 * and VISIBLE when the fade ends. It also swaps the icon to its _up variant or back, using the
 * same sign test. The tab and show_item_tradLog fields hold the views found by the latest
 * changeViewVisable call so its animation listeners can reach them.
 */
package com.torbevan.bgy.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.FadeOutAnimation;
import com.torbevan.bgy.R;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class TradLogAdapter extends BaseAdapter {
    private Context context;

    public TradLogAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * One map per row; null makes getCount return zero, while getItem, getView and
     * changeViewVisable expect a list.
     */
    private List<HashMap<String, String>> list_arrow;
    /**
     * Set by changeViewVisable to the detail row being toggled; the animation listeners read it
     * when the fade ends.
     */
    private TableRow tab;
    /**
     * The toggled row's icon, set alongside tab and read by the same listeners.
     */
    private ImageView show_item_tradLog;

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
        // A row is inflated only when none is offered for reuse; all child views, including the
        // detail rows, are cached in the holder.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_tradelog, null, false);

            mHolder.name_item_tradLog = (TextView) convertView.findViewById(R.id.name_item_tradLog);
            mHolder.money_item_tradlog = (TextView) convertView.findViewById(R.id.money_item_tradlog);
            mHolder.time_item_tradLog = (TextView) convertView.findViewById(R.id.time_item_tradLog);
            mHolder.trade_num_item_tradLog = (TextView) convertView.findViewById(R.id.trade_num_item_tradLog);
            mHolder.name_project_item_tradLog = (TextView) convertView.findViewById(R.id.name_project_item_tradLog);
            mHolder.name_project_detail_item_tradLog = (TextView) convertView.findViewById(R.id.name_project_detail_item_tradLog);

            mHolder.visibility_tab = (TableRow) convertView.findViewById(R.id.visibility_tab);
            mHolder.trad_num_tab = (TableRow) convertView.findViewById(R.id.trad_num_tab);
            mHolder.show_item_tradLog = (ImageView) convertView.findViewById(R.id.show_item_tradLog);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.name_item_tradLog.setText(list_arrow.get(position).get("recordtypename"));

        // amount must be non-null; any "-" anywhere in it marks the entry as negative.
        String amount = list_arrow.get(position).get("amount");
        if (amount.contains("-")) {
            // For "-1200.00" every "-" is removed, the rest trimmed and passed to
            // StringUtil.qianfenfu, then "-" is put back in front, so the sign appears once.
            mHolder.money_item_tradlog.setText("-" + StringUtil.qianfenfu(amount.replace("-", "").trim()));
            mHolder.money_item_tradlog.setTextColor(context.getResources().getColor(R.color.black));
            mHolder.show_item_tradLog.setBackgroundResource(R.drawable.tradlog_item_open_dark);
        } else {
            // For "+50" or "50" any "+" is removed before formatting and a single "+" is prefixed.
            mHolder.money_item_tradlog.setText("+" + StringUtil.qianfenfu(amount.replace("+", "").trim()));
            mHolder.money_item_tradlog.setTextColor(context.getResources().getColor(R.color.custom_color));
            // The icon is reset on each bind to the variant changeViewVisable also uses when the
            // detail row is hidden.
            mHolder.show_item_tradLog.setBackgroundResource(R.drawable.tradlog_item_open_y);
        }
        mHolder.time_item_tradLog.setText(list_arrow.get(position).get("createtime"));
        mHolder.name_project_detail_item_tradLog.setText(list_arrow.get(position).get("loantitle"));

        return convertView;
    }

    /**
     * 点击“展开”按钮时，展开或收起表格
     *
     * @param view     列表项视图
     * @param position 列表项位置
     */
    public void changeViewVisable(View view, int position) {

        // The views are looked up from the row passed in, so it must be inflated from
        // item_tradelog, and position must index the same record in list_arrow.
        tab = (TableRow) view.findViewById(R.id.visibility_tab);
        show_item_tradLog = (ImageView) view.findViewById(R.id.show_item_tradLog);
        // final so the listeners below can capture it; the same "-" test as getView picks the icon
        // family.
        final String amount = list_arrow.get(position).get("amount");
        // Both directions run the same fade and differ only in what happens when it ends; a tab
        // that is INVISIBLE matches neither branch and is left alone.
        if (tab.getVisibility() == View.GONE) {
            new FadeOutAnimation(tab)
                    .setListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The detail row is shown only after the fade completes, and the icon
                            // switches to its _up variant for the current sign.
                            tab.setVisibility(View.VISIBLE);
                            if (amount.contains("-")) {
                                show_item_tradLog.setBackgroundResource(R.drawable.tradlog_item_open_dark_up);
                            } else {
                                show_item_tradLog.setBackgroundResource(R.drawable.tradlog_item_open_y_up);
                            }
                        }
                    }).animate();

        } else if (tab.getVisibility() == View.VISIBLE) {
            new FadeOutAnimation(tab)
                    .setListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The detail row is hidden after the fade, and the icon goes back to
                            // the variant getView sets.
                            tab.setVisibility(View.GONE);
                            if (amount.contains("-")) {
                                show_item_tradLog.setBackgroundResource(R.drawable.tradlog_item_open_dark);
                            } else {
                                show_item_tradLog.setBackgroundResource(R.drawable.tradlog_item_open_y);
                            }
                        }
                    }).animate();
        }

    }


    /**
     * Caches one row's text views, icon and detail rows; created once per inflated row and kept as
     * its tag.
     */
    class ViewHolder {
        private TextView name_item_tradLog, money_item_tradlog, time_item_tradLog, trade_num_item_tradLog, name_project_item_tradLog, name_project_detail_item_tradLog;
        private ImageView show_item_tradLog;
        private TableRow visibility_tab, trad_num_tab;
    }

}
