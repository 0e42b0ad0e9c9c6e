/*
 * Runs the parent's two-round gesture setup on its own layout, with a title that sets text only.
 */
package com.torbevan.bgy.ui;

import com.torbevan.bgy.R;

/**
 * 注册成功后设置手势密码（Activity_registerSuccess 打开），可以跳过。
 */
public class SetGestureLockActivity_register extends SetGestureLockActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_gesturelock_register;
	}

	@Override
	protected void initTitle() {
		// 注册流程的前几页都已关闭，这里不显示返回，只有"跳过"
		setTitleText("设置手势密码");
	}
}
