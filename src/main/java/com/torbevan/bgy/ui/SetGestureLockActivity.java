/*
 * Records a gesture in two rounds. The first valid drawing is kept in memory and the second must
 * match it; then the pattern is saved, the wrong-attempt count is zeroed, and the gesture switch
 * is turned on before closing. Short patterns and mismatches mark the view wrong and show a red
 * tip without advancing. Subclasses swap the layout and title through getLayoutId and initTitle,
 * which onCreate calls before initView.
 */
package com.torbevan.bgy.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.service.ConfigService;
import com.torbevan.bgy.service.LockPatternService;

/**
 * 设置手势密码：画两次，一致就保存并打开手势密码开关。
 * extra "jump"（boolean，默认 true）：true 时标题栏右边显示"跳过"。
 */
public class SetGestureLockActivity extends Activity_base implements View.OnClickListener {
	/** 至少连接的点数 */
	private static final int MIN_POINTS = 4;

	private TextView tv_set_gesture;
	private TextView tv_reset_gesture;
	private CheckoutGestureLockActivity.LockPatternView lockView;
	/** 是否显示跳过按钮 */
	protected boolean isJump = true;
	/** 第一次画的图案，null 表示还在画第一次 */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Must be read before initListener, which decides from it whether to add the skip button.
		isJump = getIntent().getBooleanExtra("jump", true);
		initTitle();
		initView();
		initListener();
	}

	protected int getLayoutId() {
		return R.layout.activity_set_gesturelock;
	}

	protected void initTitle() {
		setTitleText("设置手势密码");
		setTitleBack();
	}

	@Override
	protected void initView() {
		tv_set_gesture = (TextView) findViewById(R.id.tv_set_gesture);
		tv_reset_gesture = (TextView) findViewById(R.id.tv_reset_gesture);
		tv_set_gesture.setText("请绘制手势密码");
		tv_reset_gesture.setVisibility(View.GONE);

		// Reuses the pattern view defined inside CheckoutGestureLockActivity.
		lockView = new CheckoutGestureLockActivity.LockPatternView(this);
		ViewGroup container = (ViewGroup) findViewById(R.id.gestureLockView);
		container.addView(lockView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void initListener() {
		if (isJump) {
			setTitleRight(null, "跳过", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// The reset link stays hidden until a first pattern has been accepted.
		tv_reset_gesture.setOnClickListener(this);
		lockView.setOnPatternListener(new CheckoutGestureLockActivity.LockPatternView.OnPatternListener() {
			@Override
			public void onPatternDetected(String pattern) {
				onPattern(pattern);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reset_gesture:
			// 重新画第一次
			firstPattern = null;
			lockView.clearPattern();
			showTip("请绘制手势密码", false);
			tv_reset_gesture.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void onPattern(String pattern) {
		// This check runs before the round check, so a short drawing in the second round leaves
		// the first pattern in place.
		if (pattern.length() < MIN_POINTS) {
			lockView.showWrong();
			showTip("至少连接" + MIN_POINTS + "个点，请重新绘制", true);
		} else if (firstPattern == null) {
			firstPattern = pattern;
			// Clearing lets the second drawing start from an empty grid.
			lockView.clearPattern();
			showTip("请再次绘制手势密码", false);
			tv_reset_gesture.setVisibility(View.VISIBLE);
		} else if (firstPattern.equals(pattern)) {
			LockPatternService.saveLockPattern(this, pattern);
			// A new gesture starts with no recorded wrong attempts.
			LockPatternService.saveSturePasswordNum(this, 0);
			// 安全中心只在开关打开且有手势密码时显示"已开启"
			ConfigService.setOpen(this, true);
			ToastUtils.ToastShort(this, "手势密码设置成功");
			finish();
		} else {
			// A mismatch keeps firstPattern, so the user can redraw the second round or use the
			// reset link.
			lockView.showWrong();
			showTip("与上一次绘制不一致，请重新绘制", true);
		}
	}

	private void showTip(String tip, boolean error) {
		tv_set_gesture.setText(tip);
		// Red marks errors; normal tips use the c_33 colour resource.
		tv_set_gesture.setTextColor(error ? Color.RED : getResources().getColor(R.color.c_33));
	}
}
