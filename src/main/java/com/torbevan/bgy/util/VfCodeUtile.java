/*
 * Runs one 60-second countdown at a time on a verification-code button, ticking once a second
 * through a handler on the main thread. startCountBack disables the view and posts tick. Each tick
 * decrements count and reposts itself until count reaches 0, then reset() restores the view.
 * countView, count and tick are static, so starting on another view ends the old view's countdown
 * first.
 */
package com.torbevan.bgy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：60 秒内显示 "N秒后重新获取" 且不可点，结束后显示 "重新获取" 并恢复可点
 */
public class VfCodeUtile {

	private static final int COUNT = 60;

	private static Handler handler = new Handler(Looper.getMainLooper());

	/** 正在倒计时的按钮 */
	private static TextView countView;
	private static int count;

	private static Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (countView == null) {
				return;
			}
			count--;
			if (count > 0) {
				countView.setText(count + "秒后重新获取");
				handler.postDelayed(this, 1000);
			} else {
				reset();
			}
		}
	};

	public static void startCountBack(TextView tv, Context c) {
		// Removing pending ticks first stops repeated starts from running two chains, which would
		// count down twice as fast.
		handler.removeCallbacks(tick);
		if (countView != null && countView != tv) {
			reset();
		}
		countView = tv;
		count = COUNT;
		tv.setClickable(false);
		tv.setText(count + "秒后重新获取");
		handler.postDelayed(tick, 1000);
	}

	/**
	 * 停止倒计时（页面销毁时调用），按钮恢复可点
	 */
	public static void handlerRemove() {
		// Removes every callback on the shared handler, not only tick.
		handler.removeCallbacksAndMessages(null);
		if (countView != null) {
			reset();
		}
	}

	private static void reset() {
		handler.removeCallbacks(tick);
		TextView tv = countView;
		// countView is cleared before the view is touched, so a tick that still fires finds null
		// and stops.
		countView = null;
		if (tv != null) {
			tv.setText("重新获取");
			tv.setClickable(true);
		}
	}
}
