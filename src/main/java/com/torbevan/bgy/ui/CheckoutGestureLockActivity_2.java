/*
 * Reuses the whole gesture check of CheckoutGestureLockActivity and changes only two hooks: the
 * layout and a title that has a back button.
 */
package com.torbevan.bgy.ui;

import com.torbevan.bgy.R;

/**
 * 修改手势密码前验证当前手势（MyAccountSecurity_Activity 用 startActivityForResult 打开），
 * 验证通过返回 101，调用方再打开 SetGestureLockActivity。
 */
public class CheckoutGestureLockActivity_2 extends CheckoutGestureLockActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_checkout_gesturelock_2;
	}

	@Override
	protected void initTitle() {
		setTitleText("验证手势密码");
		setTitleBack();
	}
}
