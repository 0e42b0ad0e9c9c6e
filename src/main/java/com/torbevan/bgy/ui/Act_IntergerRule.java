/*
 * Shows the points usage rules screen by loading the rule layout, keeping a reference to its text
 * view and setting a back-enabled title with the title line hidden.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbevan.bgy.R;

public class Act_IntergerRule extends Activity_base {
    private TextView tv_rule;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torbevan.bgy.R.layout.act_rule);
        initView();
        initTitle();
        titleLineHide();
    }

    private void initTitle() {
        setTitleText("积分使用规则");
        setTitleBack();
    }

    protected void initView() {
        tv_rule = ((TextView) findViewById(R.id.tv_rule));
    }

    protected void initListener() {

    }
}
