/*
 * First step of real-name verification: it takes a name and an ID-card number, checks them, and
 * hands them to the host activity's bank-binding step. onCreateView builds the view, and
 * onActivityCreated then looks up the widgets and attaches the listeners, in that order. The host
 * must be RealNameVerified_Activity, because both buttons cast getActivity() to it.
 */
package com.torbevan.bgy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.ui.RealNameVerified_Activity;
import com.torbevan.bgy.util.CommonUtil;
import com.torbevan.bgy.util.IDCardUtil;
import com.torbevan.bgy.util.MyDialogUtil;

/**
 * @describe 实名认证 第一步 实名认证fragment
 */
public class Fragment_RealNameVerified extends Fragment {
    private Button btn_back;
    private Button bt_next;
    private EditText name;
    private EditText idCard;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root gets no layout parameters from a
        // container.
        return inflater.inflate(R.layout.fragment_realnameverfied, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity itself, which the notice dialogs below are given.
        mContext = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        initListener();
    }

    /**
     * setBackground needs API 16, so the lint check for newer APIs is suppressed for this method.
     */
    @SuppressLint("NewApi")
    private void initView(View view) {
        btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setBackground(getResources().getDrawable(R.drawable.title_back));

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("实名认证");

        name = (EditText) view.findViewById(R.id.et_name);
        idCard = (EditText) view.findViewById(R.id.et_idCard);
        bt_next = (Button) view.findViewById(R.id.bt_doNext);
    }

    protected void initListener() {
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so leading and trailing spaces never reach the checks
                // or the next step.
                String nameStr = name.getText().toString().trim();
                String idCardStr = idCard.getText().toString().trim();

                // Checks run in order and stop at the first failure: blank name, illegal name,
                // blank ID number, then invalid ID number. Each failure shows its own notice.
                if (StringUtils.isBlank(nameStr)) {
                    MyDialogUtil.showNotice(mContext, "请输入您的真实姓名");
                    return;
                } else if (!CommonUtil.isLegalName(nameStr)) {
                    MyDialogUtil.showNotice(mContext, "姓名输入有误");
                    return;
                } else if (StringUtils.isBlank(idCardStr)) {
                    MyDialogUtil.showNotice(mContext, "请输入您的身份证号码");
                    return;
                } else if (!IDCardUtil.verify(idCardStr)) {
                    MyDialogUtil.showNotice(mContext, "请输入正确的身份证号码");
                    return;
                }

                RealNameVerified_Activity activity = (RealNameVerified_Activity) getActivity();
                // Reached only when all four checks pass, with the trimmed values.
                activity.goToBankBind(nameStr, idCardStr);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameVerified_Activity activity = (RealNameVerified_Activity) getActivity();
                // Back closes the flow through the host's Finish method.
                activity.Finish();
            }
        });
        
        // 去除姓名中的空格
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (str.contains(" ")) {
                    String stripped = str.replace(" ", "");
                    name.setText(stripped);
                    name.setSelection(stripped.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
