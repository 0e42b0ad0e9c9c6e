/*
 * Shows the signed-in user's account page: a pull-to-refresh scroll view holding balance figures
 * and action rows, under a title bar with a message badge. The layout is built in onCreateView
 * through initView, and onViewCreated and onResume trigger startHttpDoAccount. That method sends
 * logged-out users to login and otherwise fetches the account through UserDataService. On success
 * the formatted amounts are written as both text and view tags, then initData applies the saved
 * show/hide preference, which reads those tags back. onClick routes taps to other screens, and
 * onActivityResult handles a cancelled login and a completed pay-account opening.
 */
package com.torbevan.bgy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.ConfigService;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Act_MyAccount;
import com.torbevan.bgy.ui.Act_MyCreditor;
import com.torbevan.bgy.ui.Act_MyLicaiPro;
import com.torbevan.bgy.ui.Act_MyReward;
import com.torbevan.bgy.ui.Act_TradeLog;
import com.torbevan.bgy.ui.Activity_login;
import com.torbevan.bgy.ui.Activity_msgCenter;
import com.torbevan.bgy.ui.MyAccountSecurity_Activity;
import com.torbevan.bgy.ui.TabHostActivity;
import com.torbevan.bgy.ui.TiXianActivity;
import com.torbevan.bgy.ui.TopUpActivity;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshScrollView;
import com.torbevan.bgy.ui.widget.Dialog_OpenCharge;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.StringUtil;

public class Fragment_mine extends Fragment_base implements View.OnClickListener {
	private String TAG = Act_MyAccount.class.getSimpleName();

	private TableRow inviteFriends;
	private TableRow myLicai, zhaiquanZR;// 我的理财
	private TableRow myReward;// 我的奖励
	private TableRow tradeLog;// 交易记录
	private View rootView;
	private View mine_childView;
	private PullToRefreshScrollView mPullScrollView;
	private TableRow tb_acount;
	private ImageView iv_eye_state;
	private RelativeLayout rl_eye_Scope, rl_acount, rl_msg;

	/**
	 * True means amounts are shown; it is loaded from ConfigService in initData and flipped and
	 * saved on each eye tap.
	 */
	private boolean eye_state;

	private Button btn_title_right_2;
	private TextView tv_topup;
	private TextView tv_allMoney;
	private TextView tv_keyongYE;
	private TextView tv_leijiSY;

	private ImageView iv_title_right;
	private TextView tv_tixian;
	/**
	 * Shared by several onClick cases; each case assigns a fresh Intent before starting it.
	 */
	private Intent intent = null;
	private UserP2P userP2P = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it the account fields, across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment is retained, so the fields outlive its views. The layout is inflated and
		// wired once per host activity and then reused on later calls; onDetach drops it, since
		// its views belong to the activity being left.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_mine, null);
			mine_childView = inflater.inflate(R.layout.caifu_content, null);
			initView(rootView, mine_childView, savedInstanceState);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		rootView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(view, "我的账户");
		setTitleLeft(view,
				getResources().getDrawable(R.drawable.home_accountseeting),
				null, this);
		// When logged in, the badge shows the unread count from the cached user; when logged out
		// the badge is hidden but the message icon stays, and its taps lead to login.
		if (ZKBCApplication.getInstance().isHasLogin()) {
			rl_msg.setVisibility(View.VISIBLE);
			btn_title_right_2.setVisibility(View.VISIBLE);
			String unReadMsg = ZKBCApplication.getInstance().getP2pUser()
					.getMyredmoneycount();
			// Counts of 100 or more are capped at "99+", 0 hides the badge, and a count of 7 shows
			// "7".
			int count = Integer.parseInt(unReadMsg);
			if (count >= 100) {
				btn_title_right_2.setText("99+");
			} else if (count == 0) {
				btn_title_right_2.setVisibility(View.GONE);
			} else {
				btn_title_right_2.setText(unReadMsg);
			}
		} else {
			rl_msg.setVisibility(View.VISIBLE);
			btn_title_right_2.setVisibility(View.GONE);
		}
		titleLineHide(view);
		// Each time the view is created, fresh figures are fetched behind the loading dialog.
		startHttpDoAccount(true);
	}

	public void initView(View rootView, View v, Bundle savedInstanceState) {
		mPullScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.ptr_refresh);
		// The content layout goes inside the pull-to-refresh's inner ScrollView, so it scrolls and
		// can be pulled. Amounts and rows are then looked up in that child, while the badge and
		// message icon come from the outer layout.
		ScrollView refreshableView = mPullScrollView.getRefreshableView();
		refreshableView.addView(mine_childView);
		tv_topup = (TextView) v.findViewById(R.id.tv_topup);
		tv_tixian = (TextView) v.findViewById(R.id.tv_tixian);
		iv_eye_state = (ImageView) v.findViewById(R.id.iv_eye_state);
		rl_eye_Scope = (RelativeLayout) v.findViewById(R.id.rl_eye_Scope);
		inviteFriends = (TableRow) v.findViewById(R.id.inviteFriends);
		myLicai = (TableRow) v.findViewById(R.id.myLicai);
		zhaiquanZR = (TableRow) v.findViewById(R.id.zhaiquanZR);
		myReward = (TableRow) v.findViewById(R.id.myReward);
		tradeLog = (TableRow) v.findViewById(R.id.tradingLog);
		tb_acount = (TableRow) v.findViewById(R.id.tb_acount);// 账户总额列表
		rl_acount = (RelativeLayout) v.findViewById(R.id.rl_acount);
		tv_allMoney = (TextView) v.findViewById(R.id.txt_allmoney_caifu);
		tv_keyongYE = (TextView) v.findViewById(R.id.tv_keyongYE);
		tv_leijiSY = (TextView) v.findViewById(R.id.tv_leijiSY);

		btn_title_right_2 = (Button) rootView
				.findViewById(R.id.btn_title_right_2);
		iv_title_right = (ImageView) rootView
				.findViewById(R.id.iv_title_right);
		rl_msg = (RelativeLayout) rootView.findViewById(R.id.rl_msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_eye_Scope:
			// Flipping, persisting and reapplying together keep the shown state and the stored
			// preference in step, so the next initData restores the same choice.
			eye_state = !eye_state;
			ConfigService.setEyeState(getContext(), eye_state);
			changeTxtState(eye_state);
			break;
		// btn_back is the title's left button, wired to this listener by setTitleLeft in
		// onViewCreated; it opens account security when logged in and login otherwise.
		case R.id.btn_back:
			if (ZKBCApplication.getInstance().isHasLogin()) {
				startActivity(new Intent(getActivity(),
						MyAccountSecurity_Activity.class));
			} else {
				startActivity(new Intent(getActivity(), Activity_login.class));
			}
			break;
		case R.id.rl_acount:
			startActivity(new Intent(getActivity(), Act_MyAccount.class));
			break;
		case R.id.tb_acount:
			startActivity(new Intent(getActivity(), Act_MyAccount.class));
			break;
		case R.id.tv_topup:
			// Top-up, withdrawal and invitations require an opened pay account; when
			// checkOpenCharge shows the opening dialog instead, the click ends here.
			if (!checkOpenCharge()) {
				return;
			}
			startActivityForResult(new Intent(getContext(),
					TopUpActivity.class), REQUEST_TOPUP);
			break;
		case R.id.tv_tixian:
			if (!checkOpenCharge()) {
				return;
			}
			startActivityForResult(new Intent(getContext(),
					TiXianActivity.class), REQUEST_TIXIAN);
			break;
		case R.id.myLicai:
			intent = new Intent(getContext(), Act_MyLicaiPro.class);
			startActivity(intent);
			break;
		case R.id.zhaiquanZR:
			intent = new Intent(getContext(), Act_MyCreditor.class);
			startActivity(intent);
			break;
		case R.id.myReward:
			intent = new Intent(getContext(), Act_MyReward.class);
			startActivity(intent);
			break;
		case R.id.tradingLog:
			intent = new Intent(getContext(), Act_TradeLog.class);
			startActivity(intent);
			break;
		case R.id.inviteFriends:
			if (!checkOpenCharge()) {
				return;
			}
			intent = new Intent(getContext(), Fragment_Invite.class);
			startActivity(intent);
			break;
		// The message icon and the unread badge lead to the same place.
		case R.id.iv_title_right:
			if (ZKBCApplication.getInstance().isHasLogin()) {
				startActivity(new Intent(getContext(), Activity_msgCenter.class));
			} else {
				startActivity(new Intent(getActivity(), Activity_login.class));
			}
			break;
		case R.id.btn_title_right_2:
			if (ZKBCApplication.getInstance().isHasLogin()) {
				startActivity(new Intent(getContext(), Activity_msgCenter.class));
			} else {
				startActivity(new Intent(getActivity(), Activity_login.class));
			}
			break;
		}
	}

	/**
	 * Runs after each successful fetch, once the tags hold the amounts, because changeTxtState
	 * restores text from those tags. The eye listener is attached only here, so the eye toggle
	 * responds after the first successful fetch.
	 */
	protected void initData() {
		userP2P = ZKBCApplication.getInstance().getP2pUser();
		eye_state = ConfigService.getEyeSate(getContext());
		changeTxtState(eye_state);
		rl_eye_Scope.setOnClickListener(this);
	}

	/**
	 * Swaps the eye icon and masks or unmasks all three amounts together.
	 */
	private void changeTxtState(boolean state) {
		Drawable drawable;
		if (state) {
			drawable = getResources().getDrawable(R.drawable.eye_open2);
		} else {
			drawable = getResources().getDrawable(R.drawable.eye_colse2);
		}
		iv_eye_state.setBackgroundDrawable(drawable);
		hiddenOrVisible9(tv_allMoney, state);
		hiddenOrVisible9(tv_leijiSY, state);
		hiddenOrVisible9(tv_keyongYE, state);
	}

	/**
	 * Called from onResume when a refresh is due; calling it again replaces each view's previous
	 * listener with this fragment or a new refresh listener.
	 */
	protected void initListener() {
		rl_acount.setOnClickListener(this);
		tb_acount.setOnClickListener(this);
		tv_tixian.setOnClickListener(this);
		tv_topup.setOnClickListener(this);
		inviteFriends.setOnClickListener(this);
		myLicai.setOnClickListener(this);

		btn_title_right_2.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		zhaiquanZR.setOnClickListener(this);
		myReward.setOnClickListener(this);
		tradeLog.setOnClickListener(this);
		mPullScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull refreshes without the loading dialog; each callback of
						// startHttpDoAccount closes the pull header.
						startHttpDoAccount(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}

				});
	}

	/**
	 * showLoading chooses between the modal dialog (view creation, resume) and a silent reload
	 * (pull). Logged-out users are sent to login with request code 1, which onActivityResult
	 * watches for a cancel.
	 */
	private void startHttpDoAccount(boolean showLoading) {
		if (!ZKBCApplication.getInstance().isHasLogin()) {
			startActivityForResult(new Intent(getContext(), Activity_login.class), 1);
			return;
		}
		// onSuccess reads the amounts from this same cached object after the service reports
		// success.
		final UserP2P model = ZKBCApplication.getInstance().getP2pUser();
		String sessionId = model.getSessionId();
		if (showLoading)
			DialogUtil.showLoading(getContext());
		UserDataService.startHttpAccount(getContext(), sessionId, model,
				new UserDataService.UserCallBack() {

					@Override
					public void onSuccess() {
						DialogUtil.dismisLoading();
						// Each amount is formatted by qianfenfu and stored as both text and tag;
						// the tag keeps the figure while the text may later be replaced by
						// asterisks.
						tv_keyongYE.setText(StringUtil.qianfenfu(model
								.getBalamount()));
						tv_keyongYE.setTag(StringUtil.qianfenfu(model
								.getBalamount()));
						tv_allMoney.setText(StringUtil.qianfenfu(model
								.getTotalamount()));
						tv_allMoney.setTag(StringUtil.qianfenfu(model
								.getTotalamount()));
						tv_leijiSY.setText(StringUtil.qianfenfu(model
								.getActualloanamount()));
						tv_leijiSY.setTag(StringUtil.qianfenfu(model
								.getActualloanamount()));

						// initData must come after the tags are set, since reapplying the mask
						// reads them.
						initData();
						mPullScrollView.onPullDownRefreshComplete();
					}

					@Override
					public void onFailure() {
						// Both failure paths only end the pull animation.
						mPullScrollView.onPullDownRefreshComplete();
					}

					@Override
					public void failure() {
						mPullScrollView.onPullDownRefreshComplete();
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result for request code 1 (login) switches the host TabHostActivity to its
		// first tab; other non-OK results are ignored.
		if (resultCode != Activity.RESULT_OK){
			if (requestCode == 1) {
				((TabHostActivity) getActivity()).setCurrentTab(0);
			}
			return;
		}
		switch (requestCode) {
		// After the pay account is opened, the dialog shown by checkOpenCharge is closed; the
		// field stays null until that method first shows it.
		case Dialog_OpenCharge.REQUEST_OPEN_CHARGE:
			if (dialog_OpenCharge != null) {
				dialog_OpenCharge.dismiss();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ZKBCApplication.getInstance().isHasLogin()) {
			 long currSystemTime = System.currentTimeMillis();
			 // fragment_Refresh_Max is in seconds and is scaled to milliseconds in long
			 // arithmetic. For example, a value of 60 refreshes only when more than 60000 ms have
			 // passed since AppConstants.minefragment_Refresh.
			 if (currSystemTime - AppConstants.minefragment_Refresh > AppConstants.fragment_Refresh_Max*1000L) {
				 initListener();
				 startHttpDoAccount(true);
			 }
		}
	}

	/**
	 * Request codes for top-up and withdrawal; startHttpDoAccount uses 1 for login.
	 */
	public final static int REQUEST_TOPUP = 33;
	public final static int REQUEST_TIXIAN = 2;
	Dialog_OpenCharge dialog_OpenCharge;

	/**
	 * Shows the amount stored in the view's tag, or nine asterisks when hidden.
	 */
	private void hiddenOrVisible9(TextView textView, boolean isVisible) {
		// Hiding writes the same nine asterisks whatever the amount, so its length reveals
		// nothing; showing puts back whatever string the tag holds.
		if (!isVisible) {
			StringBuilder hiddenTxt = new StringBuilder();
			for (int i = 0; i < 9; i++) {
				hiddenTxt.append("*");
			}
			textView.setText(hiddenTxt.toString());
		} else {
			textView.setText(textView.getTag().toString());
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	/**
	 * A missing user, or a pay-account status other than the exact string 已注册, counts as not
	 * opened. The dialog is kept in dialog_OpenCharge so onActivityResult can dismiss it later.
	 */
	private boolean checkOpenCharge() {
		boolean isOpen = true;
		UserP2P userP2P = ZKBCApplication.getInstance().getP2pUser();
		if (userP2P == null || !"已注册".equals(userP2P.getPayaccountstat())) {// 未开通账户，需重新开通
			isOpen = false;
			dialog_OpenCharge = Dialog_OpenCharge.getInstance(this);
			dialog_OpenCharge.show(getFragmentManager(), "tag11");
		}
		return isOpen;
	}
}
