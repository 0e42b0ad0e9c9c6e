/*
 * Base for fragment-based screens. It keeps a static stack of live instances, pushed in onCreate
 * and removed in onDestroy, which supports looking up the top screen, moving a screen to the top
 * and closing all of them. finish adds a fade transition and dismisses the shared progress dialog.
 * Subclasses supply initView and initListener. The title helpers look up tv_title and btn_back in
 * the current layout, so they only take effect once setContentView has run.
 */
package com.torbevan.bgy.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.util.DialogUtil;

import java.util.Stack;

public abstract class BaseActivity extends FragmentActivity {
	private final static String TAG = BaseActivity.class.getSimpleName();
	/**
	 * One stack shared by every subclass; its order is creation order, except where
	 * refreshTopActivity moves an entry to the top.
	 */
	private static Stack<BaseActivity> sActivities = new Stack<BaseActivity>();
	/**
	 * A static, public dialog that finish dismisses if it is showing.
	 */
	public static Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is pushed before super.onCreate, so getTopActivity already returns it while
		// it is still being created.
		addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// The fade animation pair is applied right after super.finish.
		overridePendingTransition(R.anim.fragment_animation_fade_in,
				R.anim.fragment_animation_fade_out);

		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 加入栈顶
	 */
	private static void addActivity(BaseActivity activity) {
		if (null != activity) {
			sActivities.push(activity);
		}
	}

	/**
	 * 获取堆栈！
	 * 
	 * @return
	 */
	public static Stack<BaseActivity> getActivityStack() {
		return sActivities;
	}

	/**
	 * 获取栈顶
	 * 
	 * @return
	 */
	public static BaseActivity getTopActivity() {
		// Returns null when the stack is empty, rather than the EmptyStackException that peek
		// would throw.
		return sActivities.empty() ? null : sActivities.peek();
	}

	/**
	 * 从栈中移除指定的Activity
	 */
	private static void removeActivity(BaseActivity activity) {
		if (null != activity) {
			// Stack.remove(Object) removes only the first matching entry.
			if (sActivities.contains(activity)) {
				sActivities.remove(activity);
			}
		}
	}

	/**
	 * 关闭所有的Activity
	 */
	public static void closeApplication() {
		if (!sActivities.empty()) {
			// The loop runs from the bottom of the stack (the oldest screen) to the top, finishing
			// each entry that is not already finishing. The stack is then cleared.
			for (BaseActivity activity : sActivities) {
				if (null != activity && !activity.isFinishing()) {
					activity.finish();
				}
			}
			sActivities.clear();
		}
	}

	/**
	 * 刷新置栈中的Activity，将其放在栈顶
	 */
	public static void refreshTopActivity(BaseActivity activity) {
		// Example: with the stack [A, B, C], refreshTopActivity(A) removes A and pushes it again,
		// giving [B, C, A].
		removeActivity(activity);
		addActivity(activity);
	}

	public Context getContext() {
		return this;
	}

	protected abstract void initView();

	protected abstract void initListener();
	private InputMethodManager im;


	/** 表示标题上的文字 */
	public void setTitleText(String title) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// If the layout has no tv_title view, the call does nothing.
		if (null != tv_title) {
			tv_title.setText(title);
		}
	}

	/** 设置标题返回按钮的键 */
	public void setTitleBack() {

		Button btn_back = (Button) findViewById(R.id.btn_back);
		if (null != btn_back) {
			// The back button is made visible if the layout hides it, and it gets this listener
			// only when the layout contains it.
			if (btn_back.getVisibility() != View.VISIBLE) {
				btn_back.setVisibility(View.VISIBLE);
			}

			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any loading dialog is hidden and the soft keyboard is closed before the
					// screen finishes.
					DialogUtil.dismisLoading();
					im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (null != im) {
						if (null != getCurrentFocus()) {
							im.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
					finish();
				}
			});
		}
	}

	/** 返回键处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On the back key, the keyboard is hidden and finish is called only when some view has
			// focus. In every case the event still goes on to super.onKeyDown.
			im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (null != im) {
				if (null != getCurrentFocus()) {
					im.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					finish();
				}
			}

			break;
		}
		return super.onKeyDown(keyCode, event);
	
	}

}
