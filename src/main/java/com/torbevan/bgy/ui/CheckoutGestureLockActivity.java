/*
 * Checks a drawn gesture against the saved one. onCreate loads the saved pattern and, when there
 * is none, redirects to setup without building any view. A custom 3x3 view reports each finished
 * stroke as a digit string. checkPattern compares it exactly, resets the persisted failure count
 * on a match, and otherwise increments the count until the limit forces logout. Back-key handling
 * depends on whether a caller is waiting for a result.
 */
package com.torbevan.bgy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.lidroid.xutils.BitmapUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.system.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证手势密码。
 * 1. Activity_base.onRestart 的锁屏（startActivity）：验证通过就关闭，返回键不能绕过锁屏。
 * 2. MyAccountSecurity_Activity 关闭手势密码前的验证（startActivityForResult）：通过返回 101。
 * 3. 第三方登录后进入：此时可能还没有手势密码，就转去设置手势密码。
 * 输错次数记在 LockPatternService 里，达到 AppConstants.MaxPwdInputCount 次就退出登录、清掉手势密码，
 * 打开登录页。"忘记手势密码"同样处理；"切换账户"退出登录后打开登录页，手势密码保留。
 */
public class CheckoutGestureLockActivity extends Activity_base implements View.OnClickListener {
	/** 验证通过的返回码，调用方只认 101 */
	public static final int RESULT_CHECKED = 101;

	private TextView tv_userid;
	private ImageView iv_top;
	private TextView textviewnumber;
	private TextView tv_wjmm;
	private TextView tv_qhzh;
	private LockPatternView lockView;
	/** 已保存的手势密码 */
	private String lockPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockPattern = LockPatternService.getLockPattern(this);
		if (lockPattern == null) {
			// 还没有手势密码，没有可验证的，去设置
			startActivity(new Intent(this, SetGestureLockActivity.class));
			finish();
			return;
		}
		// getLayoutId and initTitle are protected hooks, so a subclass can swap the layout or
		// title while keeping this flow.
		setContentView(getLayoutId());
		initTitle();
		initView();
		initListener();
	}

	protected int getLayoutId() {
		return R.layout.activity_checkout_gesturelock;
	}

	protected void initTitle() {
		setTitleText("手势密码");
	}

	@Override
	protected void initView() {
		tv_userid = (TextView) findViewById(R.id.tv_userid);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		textviewnumber = (TextView) findViewById(R.id.textviewnumber);
		tv_wjmm = (TextView) findViewById(R.id.tv_wjmm);
		tv_qhzh = (TextView) findViewById(R.id.tv_qhzh);

		// 手机号只显示前三位和后四位
		String phone = LockPatternService.getPhoneNumber(this);
		// Example: 13812345678 becomes 138****5678; numbers shorter than 7 characters show the
		// user name instead.
		if (phone.length() >= 7) {
			tv_userid.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
		} else {
			tv_userid.setText(LockPatternService.getUserName(this));
		}
		String photo = LockPatternService.getUserPhoto(this);
		// iv_top may be absent from a layout a subclass supplies, hence the null check; a blank
		// photo leaves the view unchanged.
		if (iv_top != null && !StringUtils.isBlank(photo)) {
			BitmapUtils utils = new BitmapUtils(this);
			utils.configDefaultLoadingImage(R.drawable.photo_icon);
			utils.display(iv_top, photo);
		}
		textviewnumber.setText("请绘制手势密码");

		// The pattern view is built in code and added to the container at full width; its
		// onMeasure keeps it square.
		lockView = new LockPatternView(this);
		ViewGroup container = (ViewGroup) findViewById(R.id.gestureLockView);
		container.addView(lockView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void initListener() {
		tv_wjmm.setOnClickListener(this);
		// The switch-account link may be missing from a subclass layout.
		if (tv_qhzh != null) {
			tv_qhzh.setOnClickListener(this);
		}
		lockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternDetected(String pattern) {
				checkPattern(pattern);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wjmm:
			// 忘记手势密码：清掉手势密码，重新登录
			logoutToLogin(true);
			break;
		case R.id.tv_qhzh:
			// 切换账户
			logoutToLogin(false);
			break;
		default:
			break;
		}
	}

	private void checkPattern(String pattern) {
		// On a match the stored error count returns to 0, so the next lock starts with the full
		// allowance.
		if (pattern.equals(lockPattern)) {
			LockPatternService.saveSturePasswordNum(this, 0);
			setResult(RESULT_CHECKED);
			finish();
			return;
		}
		// The count is persisted rather than held in a field, so it survives closing and reopening
		// this screen. For example, if the limit were 5, the third miss would show 2 tries left.
		int num = LockPatternService.getSturePasswordNum(this) + 1;
		LockPatternService.saveSturePasswordNum(this, num);
		// Reaching the limit takes the same path as the forgot-pattern link: the pattern is
		// cleared and the user is logged out.
		if (num >= AppConstants.MaxPwdInputCount) {
			ToastUtils.ToastShort(this, "手势密码输入错误次数过多，请重新登录");
			logoutToLogin(true);
		} else {
			lockView.showWrong();
			textviewnumber.setTextColor(Color.RED);
			textviewnumber.setText("密码错误，您还可以输入" + (AppConstants.MaxPwdInputCount - num) + "次");
		}
	}

	/**
	 * 退出登录并打开登录页。clearPattern 为 true 时先删掉本用户的手势密码（LoginOut 会清掉用户名，
	 * 所以要在它之前删）。
	 */
	private void logoutToLogin(boolean clearPattern) {
		if (clearPattern) {
			LockPatternService.saveLockPattern(this, null);
		}
		LockPatternService.LoginOut(this);
		startActivity(new Intent(this, Activity_login.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// getCallingActivity is non-null only when this screen was started for a result, which
			// separates the verify-before-disable case from the lock screen.
			if (getCallingActivity() == null) {
				// 锁屏：返回键不能绕过验证，只把应用退到后台
				moveTaskToBack(true);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 本页就是锁屏；Activity_base.onPause 记下的页面名若是本页，回到前台时会再叠一个锁屏
		AppConstants.NotSeenActivivityName = "";
	}

	/**
	 * 3x3 手势图案。格子按行编号 0..8，抬手时把经过的格子编号连成字符串交给监听者，
	 * 例如 "01258"；这个字符串就是 LockPatternService 保存的手势密码。
	 */
	public static class LockPatternView extends View {
		public interface OnPatternListener {
			void onPatternDetected(String pattern);
		}

		private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
		private static final int COLOR_SELECTED = Color.parseColor("#F69015");
		private static final int COLOR_WRONG = Color.parseColor("#FF3333");

		/**
		 * Cell indexes in drawing order; order matters because the joined string is compared
		 * exactly.
		 */
		private final List<Integer> selected = new ArrayList<Integer>();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private OnPatternListener listener;
		private float cellSize;
		private float radius;
		private float touchX, touchY;
		private boolean drawing;
		private boolean wrong;
		/**
		 * One shared runnable, so a pending clear can be cancelled when a new stroke starts or
		 * showWrong runs again.
		 */
		private final Runnable clearRunnable = new Runnable() {
			@Override
			public void run() {
				clearPattern();
			}
		};

		public LockPatternView(Context context) {
			super(context);
		}

		public void setOnPatternListener(OnPatternListener listener) {
			this.listener = listener;
		}

		public void clearPattern() {
			// Cancels any pending delayed clear so it cannot wipe a new pattern mid-draw.
			removeCallbacks(clearRunnable);
			selected.clear();
			wrong = false;
			invalidate();
		}

		/** 图案标红，稍后清掉 */
		public void showWrong() {
			wrong = true;
			invalidate();
			removeCallbacks(clearRunnable);
			// The red pattern clears 800 ms later; a new touch sooner clears it at once through
			// ACTION_DOWN.
			postDelayed(clearRunnable, 800);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = MeasureSpec.getSize(widthMeasureSpec);
			int h = MeasureSpec.getSize(heightMeasureSpec);
			// An unconstrained side copies the other one, so the view comes out square.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				h = w;
			}
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				w = h;
			}
			int size = Math.min(w, h);
			// If both sides are unconstrained the size is 0, so it falls back to 300dp converted
			// to pixels.
			if (size == 0) {
				size = (int) (300 * getResources().getDisplayMetrics().density);
			}
			setMeasuredDimension(size, size);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Example: a 900px view gives 300px cells and circles of radius 90px.
			cellSize = Math.min(w, h) / 3f;
			radius = cellSize * 0.3f;
		}

		private float centerX(int index) {
			// For index 5 the column is 5%3=2 and the row is 5/3=1, so the centre is (2.5*cell,
			// 1.5*cell).
			return cellSize * (index % 3 + 0.5f);
		}

		private float centerY(int index) {
			return cellSize * (index / 3 + 0.5f);
		}

		/** 手指落在某格的圆内就选中该格；跳过的中间格（如 0 到 2 经过 1）一并选中 */
		private void hit(float x, float y) {
			for (int i = 0; i < 9; i++) {
				float dx = x - centerX(i);
				float dy = y - centerY(i);
				// Only touches inside a circle count, not the whole cell, so the gaps select
				// nothing; cells already chosen are skipped.
				if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
					if (!selected.isEmpty()) {
						int last = selected.get(selected.size() - 1);
						// Summed rows and columns are both even only when a cell lies exactly
						// midway. From 0 to 8, r=2 and c=2, so middle=1*3+1=4. From 0 to 2, r=0
						// and c=2, so middle=1. From 0 to 1, c=1 is odd, so nothing is added.
						int r = last / 3 + i / 3;
						int c = last % 3 + i % 3;
						if (r % 2 == 0 && c % 2 == 0) {
							int middle = (r / 2) * 3 + c / 2;
							if (!selected.contains(middle)) {
								selected.add(middle);
							}
						}
					}
					selected.add(i);
					// Returns on the first hit, so one touch sample adds at most one new cell plus
					// its middle.
					return;
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			touchX = event.getX();
			touchY = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				clearPattern();
				drawing = true;
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the gesture mid-draw.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				hit(touchX, touchY);
				break;
			case MotionEvent.ACTION_MOVE:
				hit(touchX, touchY);
				break;
			case MotionEvent.ACTION_UP:
				drawing = false;
				// A stroke that never hit a circle reports nothing, so an empty string never
				// reaches checkPattern.
				if (!selected.isEmpty() && listener != null) {
					StringBuilder sb = new StringBuilder();
					for (Integer i : selected) {
						sb.append(i);
					}
					listener.onPatternDetected(sb.toString());
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				drawing = false;
				// A cancelled touch discards the partial pattern without reporting it.
				clearPattern();
				break;
			default:
				break;
			}
			// Redraws on every event so the trailing line follows the finger.
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int lineColor = wrong ? COLOR_WRONG : COLOR_SELECTED;
			// 连线
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius * 0.15f);
			paint.setColor(lineColor);
			for (int i = 1; i < selected.size(); i++) {
				canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
						centerX(selected.get(i)), centerY(selected.get(i)), paint);
			}
			// While the finger is down, a line from the last cell to the finger previews the next
			// link.
			if (drawing && !selected.isEmpty()) {
				int last = selected.get(selected.size() - 1);
				canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
			}
			// 九个圆
			for (int i = 0; i < 9; i++) {
				boolean on = selected.contains(i);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(radius * 0.08f);
				// Selected circles take the line colour (red after showWrong) and get a filled
				// centre.
				paint.setColor(on ? lineColor : COLOR_NORMAL);
				canvas.drawCircle(centerX(i), centerY(i), radius, paint);
				if (on) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(i), centerY(i), radius * 0.3f, paint);
				}
			}
		}
	}
}
