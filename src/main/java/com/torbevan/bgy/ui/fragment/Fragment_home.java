/*
 * Builds the home tab: a header whose layout depends on login state, a total amount that can be
 * masked, a banner, and a list of recommended loan rows. onResume picks one of three paths. It
 * logs in once with the stored lock-pattern credentials, or refreshes the account of a logged-in
 * session, or goes straight to the logged-out layout. Each path ends in LayoutLoginState, which
 * sets visibility and calls startHttpDoIndex. A successful index response rebuilds the rows from
 * index_listMap and then fetches banner images. Pull-to-refresh runs the same chain without the
 * loading dialog, and the index, banner and account callbacks each end the refresh indicator.
 */
package com.torbevan.bgy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.BannerService;
import com.torbevan.bgy.service.ConfigService;
import com.torbevan.bgy.service.HomeIndexService;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Act_MyAccount;
import com.torbevan.bgy.ui.Act_ProductDetial;
import com.torbevan.bgy.ui.Act_guide;
import com.torbevan.bgy.ui.Activity_login;
import com.torbevan.bgy.ui.Activity_msgCenter;
import com.torbevan.bgy.ui.MyAccountSecurity_Activity;
import com.torbevan.bgy.ui.adapter.Home_RecomIndex_adapter;
import com.torbevan.bgy.ui.view.MyBannerShowView;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so that a single onClick handles every header and card tap, switching
 * on the view id.
 */
public class Fragment_home extends Fragment_base implements View.OnClickListener {

	private final String TAG = Fragment_home.class.getSimpleName();

	private Button btn_title_right_2;

	private LinearLayout lv_home_index;

	private RelativeLayout login;
	private PullToRefreshScrollView mPullScrollView;
	private ImageView iv_title_right;
	private RelativeLayout rl_msg;
	//eye 相关
	private ImageView iv_eye_state;
	private RelativeLayout rl_eye_Scope;
	private TextView tv_amount;
	/**
	 * True when the total amount is shown in clear. It is re-read from ConfigService on every
	 * onResume and written back whenever the eye area is tapped.
	 */
	private boolean eye_state;

	/**
	 * Raw unread-count string taken from the logged-in user; LayoutLoginState parses it to set the
	 * badge.
	 */
	private String unReadMsg;
	private LinearLayout ll_notLongin;
	private RelativeLayout ll_isLongin;

	private TextView tv_noviceguide;

	//图片广告
	private MyBannerShowView banner;
	private Home_RecomIndex_adapter mAdapter;


	/**
	 * Application context captured in onAttach; the row click listeners use it to build the
	 * product-detail Intent.
	 */
	private Context mContext;

	private View view_line;//标题底部的线

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:" + savedInstanceState);
		super.onCreate(savedInstanceState);
		// A retained instance keeps fields such as refreshState and index_listMap across activity
		// recreation; onDetach clears only rootView, so views are rebuilt for the new host.
		setRetainInstance(true);
	}

	private View rootView;
	private View home_childView;
	/**
	 * Starts true and is set false only after the stored-credential login in onResume, so that
	 * auto-login runs at most once for this fragment instance.
	 */
	private boolean refreshState = true;
	/**
	 * Holds the latest non-empty index response; each success clears it first, and
	 * addViewForLinearLayout builds one row per entry.
	 */
	private List<HashMap<String, String>> index_listMap = new ArrayList<HashMap<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtils.d(TAG, "onCreateView  ");

		// The view tree is built once per host activity. A later onCreateView in the same activity
		// (back on this tab) reuses the cached rootView; onDetach drops it, so a host recreated
		// around this retained fragment gets views of its own.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, null);
			// The content layout is inflated separately because initView puts it inside the
			// pull-to-refresh scroll view rather than in rootView.
			home_childView = inflater.inflate(R.layout.home_child, null);

			//初始化
			initView(rootView, home_childView, savedInstanceState);
		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Runs on every onCreateView, even for cached views; each setter replaces the earlier
		// listener, so repeated calls do not stack handlers.
		initListener(rootView);


		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the rootView field, so it depends on onCreateView having run first; the title left
		// view gets this fragment as its click listener.
		setTitleImage(rootView, R.drawable.home_logo);
		setTitleLeft(rootView, getResources().getDrawable(R.drawable.home_accountseeting), null, this);
	}

	public void initView(View rootView, View childView, Bundle savedInstanceState) {
		/**
		 * ============================================
		 * 初始化 首页顶部广告滚动 view start
		 * ============================================
		 */
		btn_title_right_2 = (Button) rootView.findViewById(R.id.btn_title_right_2);
		banner = (MyBannerShowView) childView.findViewById(R.id.vp_advert);

		iv_title_right = (ImageView) rootView.findViewById(R.id.iv_title_right);
		rl_msg = (RelativeLayout) rootView.findViewById(R.id.rl_msg);
		view_line = rootView.findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);


		mPullScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.ptr_refresh);
		ScrollView refreshableView = mPullScrollView.getRefreshableView();
		// A ScrollView takes a single direct child, so the whole home_child layout is added as one
		// view.
		refreshableView.addView(home_childView);


		tv_noviceguide = (TextView) childView.findViewById(R.id.tv_noviceguide);
		login = (RelativeLayout) childView.findViewById(R.id.rl_login);

		ll_notLongin = (LinearLayout) childView.findViewById(R.id.ll_notLongin);
		ll_isLongin = (RelativeLayout) childView.findViewById(R.id.ll_isLongin);

		iv_eye_state = (ImageView) childView.findViewById(R.id.iv_eye_state);
		rl_eye_Scope = (RelativeLayout) childView.findViewById(R.id.rl_eye_Scope);
		tv_amount = (TextView) childView.findViewById(R.id.tv_amount);

		//首页推荐项目
		lv_home_index = (LinearLayout) childView.findViewById(R.id.lv_home_index);


	}

	public void initListener(View view) {
		login.setOnClickListener(this);

		btn_title_right_2.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		tv_noviceguide.setOnClickListener(this);
		rl_eye_Scope.setOnClickListener(this);

		ll_isLongin.setOnClickListener(this);

		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				//下拉刷新事件处理
				Refresh();

			}

		});


	}

	@Override
	public void onResume() {
		super.onResume();
		//是否保持登录
		eye_state = ConfigService.getEyeSate(getActivity());

		// Auto-login needs both the saved lock-pattern login flag and a first pass (refreshState
		// still true); afterwards resumes take the session or logged-out branch.
		if (LockPatternService.getLonginState(getActivity()) && refreshState) {
			String loginName = LockPatternService.getPhoneNumber(getActivity());
			String password = LockPatternService.getUserPassword(getActivity());
			//安全登陆
			startHttpDoLoginData(loginName, password);
			// This branch only runs while refreshState is true, so the toggle always leaves it
			// false.
			refreshState = refreshState ? false : true;
		} else {
			if (ZKBCApplication.getInstance() != null && ZKBCApplication.getInstance().isHasLogin()) {
				this.startHttpDoAccount(true);
			} else {
				// Not logged in: the logged-out layout is shown, with a loading dialog while the
				// public index loads.
				LayoutLoginState(true);
			}
		}

	}

	/**
	 * 下拉刷新事件处理
	 * 如果登录就请求用户接口数据，否则请求首页数据接口
	 */
	private void Refresh() {
		// Pull-to-refresh passes false on both paths, so the pull indicator is the only progress
		// shown.
		if (ZKBCApplication.getInstance() != null && ZKBCApplication.getInstance().isHasLogin()) {
			startHttpDoAccount(false);

		} else {
			LayoutLoginState(false);
		}
	}

	/**
	 * 判断是否登录
	 *
	 * @param isLoading 是否需要显示动画
	 */
	public void LayoutLoginState(boolean isLoading) {


		// Re-checks login itself, so callers may pass either state; unlike onResume and Refresh,
		// it does not null-check getInstance().
		if (ZKBCApplication.getInstance().isHasLogin()) {
			rl_msg.setVisibility(View.VISIBLE);
			btn_title_right_2.setVisibility(View.VISIBLE);
			unReadMsg = ZKBCApplication.getInstance().getP2pUser().getMyredmoneycount();
			// Badge rule: "150" shows "99+", "0" hides the badge, "7" shows "7".
			int count = Integer.parseInt(unReadMsg);
			if (count >= 100) {
				btn_title_right_2.setText("99+");
			} else if (count == 0) {
				btn_title_right_2.setVisibility(View.GONE);
			} else {
				btn_title_right_2.setText(unReadMsg);
			}

			ll_isLongin.setVisibility(View.VISIBLE);
			ll_notLongin.setVisibility(View.GONE);
			// Logged in: loads the index with loginState true, then paints the amount according to
			// the current eye_state.
			startHttpDoIndex(true, isLoading);
			initDataShow(eye_state);
		} else {
			rl_msg.setVisibility(View.VISIBLE);
			btn_title_right_2.setVisibility(View.GONE);

			ll_isLongin.setVisibility(View.GONE);
			ll_notLongin.setVisibility(View.VISIBLE);
			startHttpDoIndex(false, isLoading);
		}

	}

	/**
	 * In this file it is called only after an index success, so the banner reloads after each list
	 * refresh; both outcomes end the pull indicator.
	 */
	public void startHttpImageData() {
		BannerService.startHttpImageData(getActivity(), new BannerService.BannerCallBack() {
			@Override
			public void onSuccess(List<HashMap<String, String>> listMap) {
				banner.setData(listMap, Fragment_home.this);
				mPullScrollView.onRefreshComplete();
			}

			@Override
			public void onFailure() {
				mPullScrollView.onRefreshComplete();
			}
		});
	}

	private void startHttpDoIndex(boolean loginState, boolean isLoading) {
		if (isLoading)
			DialogUtil.showLoading(getActivity());
		HomeIndexService.getData(getActivity(), loginState, new HomeIndexService.IndexCallBack() {
			@Override
			public void onSuccess(List<HashMap<String, String>> listMap) {
				index_listMap.clear();
				// A null or empty response leaves index_listMap empty and skips the row rebuild,
				// but the banner is still requested.
				if (listMap != null && listMap.size() != 0) {
					index_listMap.addAll(listMap);
					addViewForLinearLayout();
				}

				startHttpImageData();
				mPullScrollView.onRefreshComplete();
			}

			@Override
			public void onFailure() {
				mPullScrollView.onRefreshComplete();
			}

			@Override
			public void failure() {
				mPullScrollView.onRefreshComplete();
			}
		});

	}

	/**
	 * 登录之后刷新账户信息
	 */
	private void startHttpDoAccount(boolean isLoading) {
		if (isLoading)
			DialogUtil.showLoading(getActivity());
		// Reached only after isHasLogin() was true. The stored user supplies the session id and is
		// passed to the service along with it.
		UserP2P model = ZKBCApplication.getInstance().getP2pUser();
		String sessionId = model.getSessionId();
		UserDataService.startHttpAccount(getActivity(), sessionId, model, new UserDataService.UserCallBack() {
			@Override
			public void onSuccess() {
				// A successful account refresh goes through LayoutLoginState(false), which
				// re-reads the unread count and reloads the index without a second dialog.
				LayoutLoginState(false);
				mPullScrollView.onRefreshComplete();
			}

			@Override
			public void onFailure() {
				mPullScrollView.onRefreshComplete();
				ToastUtils.ToastShort(getContext(), "登录失败，请重新登陆");

				// Both failure kinds show the same toast and clear the application session.
				ZKBCApplication.getInstance().clearSession();
			}

			@Override
			public void failure() {
				mPullScrollView.onRefreshComplete();
				ToastUtils.ToastShort(getContext(), "登录失败，请重新登陆");

				ZKBCApplication.getInstance().clearSession();
			}
		});
	}

	private void startHttpDoLoginData(String loginName, String password) {
		// The dialog is always shown here, so the success and failure callbacks call
		// LayoutLoginState with false to avoid stacking a second one.
		DialogUtil.showLoading(getActivity());
		UserDataService.startHttpDoLogin(false, getActivity(), loginName, password, new UserDataService.UserCallBack() {
			@Override
			public void onSuccess() {
				LayoutLoginState(false);
			}

			// A failed login leaves the user logged out: the home shows that layout and still
			// loads the recommended loans, unless a third-party account's login screen (status 3)
			// has replaced this screen.
			@Override
			public void onFailure() {
				if (!getActivity().isFinishing()) {
					LayoutLoginState(false);
				}
			}

			@Override
			public void failure() {
				LayoutLoginState(false);
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the application context rather than the activity, so row click handlers hold no
		// reference to the host.
		this.mContext = activity.getApplicationContext();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The cached views belong to the activity being left and would keep it alive.
		rootView = null;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 眼睛显示/隐藏
			case R.id.rl_eye_Scope:
				// Flips, persists and repaints in one step, so the stored value and the display
				// stay in step.
				eye_state = !eye_state;
				ConfigService.setEyeState(getActivity(), eye_state);
				initDataShow(eye_state);
				break;


			// 菜单/返回
			case R.id.btn_back:
				// btn_back and rl_left both lead to leftClick, which opens account security or
				// login.
				leftClick();
				break;

			//新手导航
			case R.id.tv_noviceguide:

				Intent intentnovice = new Intent(getActivity(), Act_guide.class);
				startActivity(intentnovice);
				break;
			//登录
			case R.id.rl_login:
				startActivity(new Intent(getActivity(), Activity_login.class));

				break;
			case R.id.ll_isLongin:
				Intent intent = new Intent(getActivity(), Act_MyAccount.class);
				startActivity(intent);
				break;

			// 设置
			case R.id.rl_left:
				leftClick();

				break;
			// 消息, 判断是否已经登录，如果登录才能跳转
			case R.id.iv_title_right:
				if (ZKBCApplication.getInstance().isHasLogin()) {
					Intent intent2 = new Intent(getContext(), Activity_msgCenter.class);
					startActivity(intent2);
				} else {
					startActivity(new Intent(getActivity(), Activity_login.class));
				}
				break;
			case R.id.btn_title_right_2:
				if (ZKBCApplication.getInstance().isHasLogin()) {
					Intent intent2 = new Intent(getContext(), Activity_msgCenter.class);
					startActivity(intent2);
				} else {
					startActivity(new Intent(getActivity(), Activity_login.class));
				}
				break;
		}

	}

	private void leftClick() {
		// Acts only when at least AppConstants.clickTimeMin ms have passed since
		// AppConstants.clickTime; this method reads that timestamp but never updates it.
		if ((System.currentTimeMillis() - AppConstants.clickTime) >= AppConstants.clickTimeMin) {
			if (ZKBCApplication.getInstance().isHasLogin()) {
				startActivity(new Intent(getActivity(), MyAccountSecurity_Activity.class));
			} else {
				startActivity(new Intent(getActivity(), Activity_login.class));
			}

		}

	}

	/**
	 * 显示眼睛处的样式
	 *
	 * @param state
	 */
	private void initDataShow(boolean state) {
		// The true branch reads the logged-in user's total amount and formats it with
		// StringUtil.qianfenfu; the false branch shows fixed asterisks whatever the amount is.
		Drawable drawable;
		if (state) {

			drawable = getResources().getDrawable(R.drawable.eye_open);
			tv_amount.setText(StringUtil.qianfenfu(ZKBCApplication
					.getInstance().getP2pUser().getTotalamount()));
		} else {
			drawable = getResources().getDrawable(R.drawable.eye_colse);
			tv_amount.setText("*********");
		}

		iv_eye_state.setBackgroundDrawable(drawable);
	}

	/**
	 * Groups one row's views while addViewForLinearLayout fills it; each row gets a fresh holder,
	 * and holders are never reused.
	 */
	class ViewHolder {
		TextView tv_type;
		TextView tv_termcount;
		TextView tv_dayOrMonth;
		TextView tv_interest;
		TextView tv_biddingamount;
		TextView bt_invest;
	}

	private void addViewForLinearLayout() {
		if (index_listMap == null)
			return;
		// Rows are rebuilt from scratch each time, with one inflated item per map entry and no
		// view recycling.
		lv_home_index.removeAllViews();
		for (int position = 0; position < index_listMap.size(); position++) {

			final View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_index_item, null);

			final ViewHolder mHolder = new ViewHolder();
			mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mHolder.tv_termcount = (TextView) convertView.findViewById(R.id.tv_termcount);
			mHolder.tv_interest = (TextView) convertView.findViewById(R.id.tv_interest);
			mHolder.tv_dayOrMonth = (TextView) convertView.findViewById(R.id.tv_dayOrMonth);
			mHolder.tv_biddingamount = (TextView) convertView.findViewById(R.id.tv_biddingamount);
			mHolder.bt_invest = (TextView) convertView.findViewById(R.id.tv_invest);

			mHolder.tv_type.setText(index_listMap.get(position).get("type"));
			// Splits the term into number and unit: "6个月" shows "6" with "个月", and "30天" shows
			// "30" with "天".
			mHolder.tv_termcount.setText(index_listMap.get(position).get("termcount").contains("月") ? index_listMap.get(position).get("termcount").replace("个月", "") : index_listMap.get(position).get("termcount").replace("天", ""));
			mHolder.tv_dayOrMonth.setText(index_listMap.get(position).get("termcount").contains("月") ? "个月" : "天");
			mHolder.tv_interest.setText(index_listMap.get(position).get("interest"));
			// "12.5万" has "万" removed, is formatted and shown as "剩余…万元"; an amount without "万" is
			// formatted and shown with "元".
			if (index_listMap.get(position).get("biddingamount").contains("万")) {
				mHolder.tv_biddingamount.setText("剩余" + StringUtil.qianfenfu(index_listMap.get(position).get("biddingamount").replace("万", "")) + "万元");
			} else {
				mHolder.tv_biddingamount.setText("剩余" + StringUtil.qianfenfu(index_listMap.get(position).get("biddingamount")) + "元");
			}
			// Codes 300, 301, 400, 500 and 600 each set their own label, and only 300 gets the
			// yellow invest background; any other code keeps the layout's default text and
			// background.
			String code = index_listMap.get(position).get("status");
			if (code.equals("300")) {
				mHolder.bt_invest.setText("立即投资");
				mHolder.bt_invest.setBackgroundResource(R.drawable.shape_yellow);
			} else if (code.equals("301")) {
				mHolder.bt_invest.setText("未开始");
				mHolder.bt_invest.setBackgroundResource(R.drawable.textview_vf_countback);
			} else if (code.equals("400")) {
				mHolder.bt_invest.setText("满标待放款");
				mHolder.bt_invest.setBackgroundResource(R.drawable.textview_vf_countback);
			} else if (code.equals("500")) {
				mHolder.bt_invest.setText("还款中");
				mHolder.bt_invest.setBackgroundResource(R.drawable.textview_vf_countback);
			} else if (code.equals("600")) {
				mHolder.bt_invest.setText("已还款");
				mHolder.bt_invest.setBackgroundResource(R.drawable.textview_vf_countback);

			}

			// The loan id is stored as the row's tag; the click listener reads it back as investId
			// for the detail screen.
			convertView.setTag(index_listMap.get(position).get("id"));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, Act_ProductDetial.class);
					intent.putExtra("investId", convertView.getTag().toString());
					intent.putExtra("title", "项目详情");
					startActivity(intent);

				}
			});
			lv_home_index.addView(convertView);
		}
	}


}
