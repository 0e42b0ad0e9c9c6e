/*
 * Hosts the real-name verification fragment and the bank-card binding fragment in
 * R.id.fl_contanier, switching between them with hide/show/add transactions. mTag records which
 * fragment is showing, and every switch hides the fragment that mTag names. goToBankBind passes
 * the verified name and ID card number to the binding fragment as arguments. The back key returns
 * from bank binding to real-name, or closes the activity from real-name. Finish() closes the
 * activity with RESULT_OK.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.torbevan.bgy.R;
import com.torbevan.bgy.ui.fragment.Fragment_BankCardBind;
import com.torbevan.bgy.ui.fragment.Fragment_RealNameVerified;

/**
 * 实名认证
 * 此Activity中有两个Fragment：实名认证和绑定银行卡
 */
public class RealNameVerified_Activity extends Activity_base {
	/***********************fragment 控制start***************************/
	private FragmentManager mManager;
	/**
	 * Tag of the fragment currently showing. onKeyDown compares it by reference, so it must only
	 * ever hold one of the two constants below.
	 */
	public String mTag;
	public static final String TAG_REALNAME = "realname";
	public static final String TAG_BANKBIND = "bankbind";
	/***********************fragment 控制end***************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realnameverified_activity);
		mManager = getSupportFragmentManager();
		// 重建时（如旋转）Fragment 已由系统恢复，不再新加；当前页按恢复的绑卡页是否显示
		if (savedInstanceState == null) {
			FragmentTransaction transaction = mManager.beginTransaction();
			Fragment_RealNameVerified realNameFrag = new Fragment_RealNameVerified();
			transaction.add(R.id.fl_contanier, realNameFrag, TAG_REALNAME);
			transaction.addToBackStack(TAG_REALNAME);
			transaction.commit();
		}
		Fragment bankBind = mManager.findFragmentByTag(TAG_BANKBIND);
		// After a rebuild, bank binding counts as current only if it exists and is not hidden; in
		// every other case real-name is current.
		mTag = bankBind != null && !bankBind.isHidden() ? TAG_BANKBIND : TAG_REALNAME;
	}

	@Override
	protected void initView() {		
		
	}

	@Override
	protected void initListener() {
		
	}
	
	/*
	 * 跳到实名认证
	 */
	public void goToRealName(){
		/*********************fragment控制**********************/
		FragmentTransaction ft = mManager.beginTransaction();
		// This hides whatever fragment mTag names, so mTag must name a fragment that has already
		// been added. Real-name is then shown if it exists, or added if it does not.
		ft.hide(mManager.findFragmentByTag(mTag));
		Fragment fragment = mManager.findFragmentByTag(TAG_REALNAME);
		if (fragment != null) {
			ft.show(fragment);
		}else{
			fragment = new Fragment_RealNameVerified();
			ft.add(R.id.fl_contanier, fragment,TAG_REALNAME);
		}
		ft.addToBackStack(TAG_REALNAME);
		ft.commit();
		mTag = TAG_REALNAME;
	}
	
	/*
	 * 跳到绑定银行卡，每次都新建Fragment
	 */
	public void goToBankBind(String realname,String idcardno){
		/*********************fragment控制**********************/
		FragmentTransaction ft = mManager.beginTransaction();
		ft.hide(mManager.findFragmentByTag(mTag));
		Fragment fragment = mManager.findFragmentByTag(TAG_BANKBIND);
		// The lookup result above is replaced, so each call adds a fresh bank-binding fragment,
		// under the same tag, carrying the arguments passed in.
		fragment = new Fragment_BankCardBind();
		Bundle bd = new Bundle();
		bd.putString("realname", realname);
		bd.putString("idcardno", idcardno);
		fragment.setArguments(bd);//传递参数
		ft.add(R.id.fl_contanier, fragment,TAG_BANKBIND);
		ft.addToBackStack(TAG_BANKBIND);
		ft.commit();
		mTag = TAG_BANKBIND;
	}
	
	/**
	 * The back-key path calls finish() without a result; this path reports RESULT_OK to the
	 * caller.
	 */
	public void Finish(){
		setResult(RESULT_OK);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity from real-name and returns to real-name from bank binding.
		// Returning true stops the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (mTag == TAG_REALNAME) {
				finish();
			}else {
				goToRealName();
			}
			
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	
}
