/*
 * On each resume, if the user is logged in, asks CommRequest for the invite code. On success it
 * reads the invite description from the cached user and puts it in the text view. A failure with a
 * message shows a toast; a plain failure leaves the text unchanged.
 */
package com.torbevan.bgy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.service.CommRequest;
import com.torbevan.bgy.system.ZKBCApplication;

/**
 * 邀请好友页的第一个标签"邀请好友"：邀请说明，登录后显示服务器给的邀请文字（getInviteCode 的 desc，
 * 与分享按钮分享的是同一段）。
 */
public class Fragment_invite_child1 extends Fragment_base {
	private final String TAG = Fragment_invite_child1.class.getSimpleName();
	/**
	 * Set only in onCreateView, so the callback checks it for null before use.
	 */
	private TextView txt_invite_child1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invite_child1, container, false);
		txt_invite_child1 = (TextView) view.findViewById(R.id.txt_invite_child1);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When logged out nothing is requested, and the layout's default text remains.
		if (ZKBCApplication.getInstance().isHasLogin()) {
			// 已取过的邀请码会缓存在用户信息里，不会重复请求
			CommRequest.getInviteCode(getContext(), new CommRequest.CommCallback() {
				@Override
				public void comeBackSuccess() {
					String desc = ZKBCApplication.getInstance().getP2pUser().getInvitedesc();
					// Skips the update when there is no description or when the view has not been
					// created.
					if (desc != null && txt_invite_child1 != null) {
						txt_invite_child1.setText(desc);
					}
				}

				@Override
				public void comeBackFailure() {
				}

				@Override
				public void comeBackFailureWithMsg(String msg) {
					ToastUtils.ToastShort(getContext(), msg);
				}
			});
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
