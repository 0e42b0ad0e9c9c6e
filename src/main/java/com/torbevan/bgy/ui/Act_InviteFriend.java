/*
 * Shows the invite-friends screen. The layout's frame is filled with one child fragment given a
 * "load" argument of true, and a share icon is placed on the title bar. When a logged-in user taps
 * the icon, the invite code is fetched first, and only after that request succeeds are the stored
 * user's code and description passed to showShare. A user who is not logged in sees a short notice
 * and is sent to the login screen.
 */
package com.torbevan.bgy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.CommRequest;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.fragment.Fragment_invite_child2;
import com.torbevan.bgy.util.MyDialogUtil;

@SuppressLint("NewApi")
public class Act_InviteFriend extends Activity_base implements View.OnClickListener {
    private String TAG = Act_InviteFriend.class.getSimpleName();
    private FrameLayout fl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinvitefriend);
        setTitleText("邀请好友");
        setTitleBack();
        setTitleRight();
        initView();
    }

    @Override
    protected void initView() {
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        FragmentManager mManager = getSupportFragmentManager();
        FragmentTransaction transaction = mManager
                .beginTransaction();

        Fragment_invite_child2 fragment = new Fragment_invite_child2();
        Bundle bd = new Bundle();
        bd.putBoolean("load", true);
        fragment.setArguments(bd);
        // replace, not add, so any fragment already in fl_content, such as one restored by
        // super.onCreate after recreation, is removed rather than left under the new one.
        transaction.replace(R.id.fl_content, fragment);
        transaction.commit();
    }

    private void setTitleRight() {
        setTitleRight(getResources().getDrawable(R.drawable.share), null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ZKBCApplication.getInstance().getP2pUser();
                        boolean hasLogin = ZKBCApplication.getInstance()
                                .isHasLogin();
                        // Login state is read from the application object at tap time, so a login
                        // made on the login screen counts from the next tap on.
                        if (hasLogin) {
                            // 已经登陆了
                            CommRequest.getInviteCode(getContext(),
                                    new CommRequest.CommCallback() {

                                        @Override
                                        public void comeBackSuccess() {
                                            // The code and description are read from the
                                            // application's current user, not from the callback,
                                            // once the invite code request reports success.
                                            UserP2P p2pUser = ZKBCApplication
                                                    .getInstance()
                                                    .getP2pUser();
                                            showShare(true,
                                                    p2pUser.getInvitecode(),
                                                    p2pUser.getInvitedesc());
                                        }

                                        @Override
                                        public void comeBackFailure() {
                                            // A failure without a server message gets a fixed
                                            // short toast; one with a message shows that message
                                            // in a notice dialog.
                                            ToastUtils
                                                    .ToastShort(getContext(),
                                                            "请求邀请链接失败，请重试");
                                        }

                                        @Override
                                        public void comeBackFailureWithMsg(
                                                String msg) {
                                            MyDialogUtil.showNotice(
                                                    getContext(), msg);
                                        }
                                    });
                        } else {
                            // 未登录
                            Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT)
                                    .show();
                            startActivity(new Intent(getContext(),
                                    Activity_login.class));
                        }
                    }
                });
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

}
