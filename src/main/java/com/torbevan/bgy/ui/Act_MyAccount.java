/*
 * Shows the user's asset breakdown in a pull-to-refresh scroll view and lets an eye toggle mask
 * the amounts. startHttpDoAccount asks UserDataService for the account, then writes five formatted
 * amounts into their text views. Each view's tag also keeps its real text, so hiding and showing
 * can restore it. initData then re-reads the saved eye state from ConfigService, masks or unmasks
 * every amount, and attaches the toggle's click listener. As a result, the toggle works only after
 * the first successful load.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.ConfigService;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.service.UserDataService.UserCallBack;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase.OnRefreshListener;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshScrollView;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.StringUtil;

public class Act_MyAccount extends Activity_base implements OnClickListener {

	private ImageView iv_eye_state;
	private String TAG = Act_MyAccount.class.getSimpleName();
	private Intent intent = null;

	/** 总资产 */
	private TextView tv_allmoney_caifu;
	/** 账户余额 */
	private TextView tv_balamount;
	/**待收利息*/
	private TextView tv_interest;
	/**待收本金 */
	private TextView tv_capital;
	/**账户冻结**/
	private TextView tv_dongjie;

	/** 眼睛的布局 */
	private RelativeLayout rl_eye_Scope;

	private UserP2P userP2P = null;

	private PullToRefreshScrollView mPullScrollView;
	
	private TableRow balamount;
	private TableRow capital;
	private TableRow interest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_zichan);
		seTitle();
		initView();
		initListener();
		titleLineHide();
		startHttpDoAccount(true);
	}

	private void seTitle() {
		setTitleText("资产明细");
		setTitleBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_eye_Scope:
			// The flipped state is saved with ConfigService before it is applied, so later loads
			// start with the same visibility.
			eye_state = !eye_state;
			ConfigService.setEyeState(this, eye_state);
			changeTxtState(eye_state);
			break;

		default:
			break;
		}
	}

	/**
	 * True means the amounts are shown. It is loaded in initData and flipped by the eye toggle.
	 */
	private boolean eye_state;

	@Override
	protected void initView() {
		// The content layout is inflated into the refreshable scroll view, so every view lookup in
		// this method must go through conView.
		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.ptr_refresh);
		ScrollView mScrollView = mPullScrollView.getRefreshableView();
		View conView = LayoutInflater.from(this).inflate(
				R.layout.activity_caifu, null);
		mScrollView.addView(conView);

		iv_eye_state = (ImageView) conView.findViewById(R.id.iv_eye_state);
		rl_eye_Scope = (RelativeLayout) conView.findViewById(R.id.rl_eye_Scope);
		tv_allmoney_caifu = (TextView) conView.findViewById(R.id.tv_allmoney_caifu);
		tv_balamount = (TextView) conView.findViewById(R.id.tv_balamount);
		tv_interest = (TextView) conView.findViewById(R.id.tv_interest);
		tv_capital = (TextView) conView.findViewById(R.id.tv_capital);
		tv_dongjie = (TextView) conView.findViewById(R.id.tv_dongjie);

	}

	/**
	 * 数据的填充
	 */
	protected void initData() {
		userP2P = ZKBCApplication.getInstance().getP2pUser();
		eye_state = ConfigService.getEyeSate(getApplicationContext());
		changeTxtState(eye_state);
		rl_eye_Scope.setOnClickListener(this);
	}

	/**
	 * 根据state的状态改变金额的显示
	 * 
	 * @param state
	 */
	private void changeTxtState(boolean state) {
		Drawable drawable;
		if (state == true) {
			drawable = getResources().getDrawable(R.drawable.eye_open2);
		} else {
			drawable = getResources().getDrawable(R.drawable.eye_colse2);
		}

		iv_eye_state.setBackgroundDrawable(drawable);
		hiddenOrVisible9(tv_allmoney_caifu, state);
		hiddenOrVisible9(tv_interest, state);
		hiddenOrVisible9(tv_balamount, state);
		hiddenOrVisible9(tv_capital, state);
		hiddenOrVisible9(tv_dongjie, state);
	}

	@Override
	protected void initListener() {
		mPullScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull-down reloads without the loading dialog, since the pull header
						// already shows progress.
						startHttpDoAccount(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});

	}


	/**
	 * The flag only decides whether the loading dialog opens. Both the first load and every
	 * pull-down refresh come through here.
	 */
	private void startHttpDoAccount(boolean isLoadingShow) {
		final UserP2P model = ZKBCApplication.getInstance().getP2pUser();
		String sessionId = model.getSessionId();
		if (isLoadingShow) {
			DialogUtil.showLoading(this);
		}
		// The callback reads the amounts from the same model object that was passed to the
		// service, which is the application's shared user.
		UserDataService.startHttpAccount(this, sessionId, model,
				new UserCallBack() {

					@Override
					public void onSuccess() {
						DialogUtil.dismisLoading();
						tv_allmoney_caifu.setText(StringUtil.qianfenfu(model
								.getTotalamount()));
						// The tag keeps the formatted real text, because masking overwrites the
						// visible text with asterisks.
						tv_allmoney_caifu.setTag(StringUtil.qianfenfu(model
								.getTotalamount()));

						tv_interest.setText(StringUtil.qianfenfu(model
								.getInterest()));
						tv_interest.setTag(StringUtil.qianfenfu(model
								.getInterest()));

						tv_balamount.setText(StringUtil.qianfenfu(model
								.getBalamount()));
						tv_balamount.setTag(StringUtil.qianfenfu(model
								.getBalamount()));

						tv_capital.setText(StringUtil.qianfenfu(model
								.getPrincipal()));
						tv_capital.setTag(StringUtil.qianfenfu(model
								.getPrincipal()));
						
						tv_dongjie.setText(StringUtil.qianfenfu(model
								.getFrozenamount()));
						tv_dongjie.setTag(StringUtil.qianfenfu(model
								.getFrozenamount()));
						// This runs after the real values are written, so a hidden state masks the
						// freshly loaded amounts again. It also reattaches the eye listener on
						// every success.
						initData();
						// The pull header is finished in every callback, so a failed refresh does
						// not leave it spinning.
						mPullScrollView.onPullDownRefreshComplete();
					}

					@Override
					public void onFailure() {
						mPullScrollView.onPullDownRefreshComplete();
					}

					@Override
					public void failure() {
						mPullScrollView.onPullDownRefreshComplete();
					}
				});

	}

	/**
	 * 隐藏或者展示tv9个 *
	 * 
	 * @param tv
	 * @param visible
	 */
	private void hiddenOrVisible9(TextView tv, boolean visible) {
		// Shown means restoring the text from the tag; a view whose tag is still null gets only a
		// short toast. Hidden means replacing the text with exactly nine asterisks, whatever the
		// amount's length.
		if (visible) {

			if (tv.getTag() != null) {
				tv.setText(tv.getTag().toString());
			} else {
				ToastUtils.ToastShort(this, "textView.getTag()是空的");
			}

		} else {

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 9; i++) {
				sb.append("*");
			}

			tv.setText(sb.toString());

		}
	}
}
