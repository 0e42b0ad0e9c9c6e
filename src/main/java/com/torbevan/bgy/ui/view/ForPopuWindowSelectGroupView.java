/*
 * A clickable row showing a label and icon that, when tapped, opens a full-width list of strings
 * just below itself in a PopupWindow and dims the host Activity's window until the list closes.
 * The constructors set the item strings and styling fields, initView inflates the row and applies
 * that styling, and initListener builds the list, the popup and the click handlers. Picking a row,
 * by a tap or through check, reports the position and string to the registered listener, copies
 * the string into the label and closes the popup. Fields must be set before initView reads them,
 * and initListener must run before check, which uses window.
 */
package com.torbevan.bgy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;

public class ForPopuWindowSelectGroupView extends LinearLayout {

    /**
     * Item strings shown in the popup, indexed by list position; empty unless the strdata
     * attribute supplied them.
     */
    private String[] itemstrs = {};
    private String text;
    private Activity activity;
    private int strdataId = -1;
    private int iconId = -1;
    private int textColorId = -1;
    private String textSizeF;
    private ImageView iv_icon;
    private TextView tv_statement;
    private PopupWindow window;
    private LinearLayout ll;
    private OnMyGroupViewItemSelectedListener listener;

    /**
     * The context must be an Activity: it is cast directly, and its window is dimmed while the
     * list is open. Made this way the view has no strdata, so its list has no items.
     */
    public ForPopuWindowSelectGroupView(Context context) {
        super(context);
        this.activity = (Activity) context;
        initView();
        initListener(context);
    }

    /**
     * Reads the custom attributes by raw name from the res-auto namespace. strdata is required:
     * with the -1 default, getStringArray finds no resource and throws. icon and textColor are
     * resource ids, and -1 means the layout's own value is kept.
     */
    public ForPopuWindowSelectGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        String nameSpace = "http://schemas.android.com/apk/res-auto";
        text = attrs.getAttributeValue(nameSpace, "text");
        iconId = attrs.getAttributeResourceValue(nameSpace, "icon", -1);
        strdataId = attrs.getAttributeResourceValue(nameSpace, "strdata", -1);
        textColorId = attrs.getAttributeResourceValue(nameSpace, "textColor",
                -1);
        textSizeF = attrs.getAttributeValue(nameSpace, "textSize");
        itemstrs = getResources().getStringArray(strdataId);

        initView();
        initListener(context);

    }

    /**
     * 设置下拉单选监听器
     *
     * @param listener
     */
    public void setOnMyGroupViewItemSelectedListener(
            OnMyGroupViewItemSelectedListener listener) {
        this.listener = listener;
    }

    int selectedPositon;

    /**
     * Selects an item from code the same way a tap in the list does: the listener hears it first,
     * then the label and arrow icon are updated. position must be a valid index into itemstrs.
     */
    public void check(int position) {
        if (listener != null) {
            listener.onSelected(position, itemstrs[position]);
        }
        tv_statement.setText(itemstrs[position]);
        iv_icon.setImageResource(R.drawable.xia_la_jb);
        // 隐藏下拉列表
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Inflating with this as root adds the layout's children to this LinearLayout and returns
        // this, so the lookups below search this view.
        View view = View.inflate(getContext(),
                R.layout.view_forpopuwindowselectgroupview, this);
        tv_statement = (TextView) view
                .findViewById(R.id.tv_view_forpopuwindowselectgroupview_statementtext);
        iv_icon = (ImageView) view
                .findViewById(R.id.iv_view_forpopuwindowselectgroupview_icon);

        if (text != null) {
            tv_statement.setText(text);
        }

        if (iconId != -1) {
            iv_icon.setImageResource(iconId);

        }

        if (textColorId != -1) {
            tv_statement.setTextColor(getResources().getColor(textColorId));

        }

        // textSize must be a plain number string: "16" becomes 16 sp, while text that is not a
        // number makes parseFloat throw.
        if (StringUtils.isNotBlank(textSizeF)) {
            Float size = Float.parseFloat(textSizeF);
            tv_statement.setTextSize(size);
        }
    }

    /**
     * 初始化添加事件
     *
     * @param context
     */
    private void initListener(Context context) {
        // params is the Activity window's attribute object; the click listener sets its alpha to
        // 0.7 to dim, and the dismiss listener sets it back to 1, so every way the popup closes
        // undoes the dim.
        final WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();

        ll = (LinearLayout) View.inflate(getContext(), R.layout.popwindow_view,
                null);
        ListView lv_content = (ListView) ll.findViewById(R.id.lvPopuwindow);
        MyViewAdapter adapter = new MyViewAdapter();
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (listener != null) {
                    listener.onSelected(position, itemstrs[position]);
                }
                tv_statement.setText(itemstrs[position]);
                iv_icon.setImageResource(R.drawable.xia_la_jb);
                // 隐藏下拉列表
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        // Focusable, so the open list takes key and touch input; the ColorDrawable with value 0
        // gives it a fully transparent background.
        window = new PopupWindow(ll, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.PopupAnimation);
        window.setBackgroundDrawable(new ColorDrawable(0));

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);

            }
        });

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Puts the popup's top-left at the row's left edge, 15 px below its bottom: for a
                // row at screen y 300 with height 120, the list starts at y 435.
                int[] ints = new int[2];
                ForPopuWindowSelectGroupView.this.getLocationOnScreen(ints);
                window.showAtLocation(ForPopuWindowSelectGroupView.this,
                        Gravity.LEFT | Gravity.TOP, ints[0],
                        ints[1] + getHeight() + 15);
                params.alpha = 0.7f; // 设置透明度
                activity.getWindow().setAttributes(params);

            }
        });

    }

    /**
     * Feeds itemstrs to the popup list; the click listener reads itemstrs directly, so getItem and
     * getItemId are not consulted.
     */
    class MyViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemstrs.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call rather than reusing convertView. A row whose
            // string equals the trimmed label gets a semi-transparent yellow background, e.g. with
            // label "B" and items {"A","B"}, row 1 is highlighted.
            View item_view = View.inflate(getContext(),
                    R.layout.view_forpopuwindowselectgroupview_lv_item, null);
            // 高亮当前选中的项
            if (itemstrs[position].equals(tv_statement.getText().toString()
                    .trim())) {
                item_view.setBackgroundColor(Color.argb(200, 200, 200, 0));
            }

            item_tv_statement = (TextView) item_view
                    .findViewById(R.id.tv_view_forpopuwindowselectgroupview_statementtext);
            item_iv_icon = (ImageView) item_view
                    .findViewById(R.id.iv_view_forpopuwindowselectgroupview_icon);

            item_tv_statement.setText(itemstrs[position]);
            item_iv_icon.setImageResource(R.drawable.xia_la_jb);
            return item_view;
        }
    }

    /**
     * Row views looked up in getView; each call overwrites them, so they only ever refer to the
     * row built last.
     */
    private ImageView item_iv_icon;

    private TextView item_tv_statement;
    /**
     * Receives the picked index into itemstrs and the string at that index.
     */
    public interface OnMyGroupViewItemSelectedListener {
        void onSelected(int select_position, String str);

    }
}
