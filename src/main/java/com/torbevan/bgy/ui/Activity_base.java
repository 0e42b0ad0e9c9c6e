/*
 * Base class for the app's activities: each instance is pushed on a static stack in onCreate and
 * removed in onDestroy, so closeApplication and getTopActivity can reach every live screen. It
 * also runs the gesture-lock check. onPause records when and in which activity the app was left,
 * and onRestart compares that record to decide whether to open CheckoutGestureLockActivity. The
 * title-bar helpers look up views by id in the current content view, so subclasses call them after
 * setContentView. It also pins resources to the default configuration, computes a shared text
 * size, and builds the share menu.
 */
package com.torbevan.bgy.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.service.ConfigService;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.util.CommonUtil;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.VfCodeUtile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Stack;

@SuppressLint("NewApi")
public abstract class Activity_base extends FragmentActivity {
	private static final String TAG = Activity_base.class.getSimpleName();
	/**
	 * Shared by all instances. The top is the most recently created or refreshed activity. Entries
	 * stay here until onDestroy or closeApplication removes them.
	 */
	private static Stack<Activity_base> sActivities = new Stack<Activity_base>();

	private SharedPreferences saved_PWD;
	/**
	 * Not called from this class. Subclasses invoke initView and initListener from their own
	 * onCreate, after setting the layout.
	 */
	protected abstract void initListener();
	protected abstract void initView();
	/**
	 * Fetched again on every back action rather than once at creation.
	 */
	private InputMethodManager im;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every created activity recomputes CommonUtil.textSize from its display, so the last one
		// created sets the shared value.
		addActivity(this);
		CommonUtil.textSize = getTextSize();

		super.onCreate(savedInstanceState);
	}

	/********************
	 * 适配ui界面，字体不会随系统字体大小变化
	 */
	@Override
	public Resources getResources() {
		// Runs on every getResources call. setToDefaults resets fontScale to 1, so text sizes
		// ignore the system font-size setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onDestroy() {

		// Removing here keeps the stack limited to activities not yet destroyed;
		// VfCodeUtile.handlerRemove is called on every destroy.
		removeActivity(this);
		VfCodeUtile.handlerRemove();
		super.onDestroy();
	}


	/**
	 * Static, so a dialog shown by one activity is dismissed by whichever activity calls finish
	 * next while it is showing.
	 */
	public static Dialog mProgressDialog;

	@Override
	public void finish() {
		super.finish();
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	/******************** 手势密码 ************************/

	@Override
	protected void onRestart() {
		super.onRestart();
		// All four conditions must hold: the switch is on, a pattern exists, more than 5000 ms
		// have passed since the last pause, and this activity is the one that paused. For example,
		// a pause at 10000 ms and a restart at 16000 ms gives 6000 > 5000, so the lock screen
		// opens. Clearing the time and name stops a second restart from triggering it again
		// without a new pause.
		if (ConfigService.getOpen(getContext())) {//手势密码设置开关 已开状态
			if (LockPatternService.getLockPattern(this) != null) {//手势密码存在
				if (System.currentTimeMillis()-AppConstants.NotSeenStartTime>5000) {
					String notSeenActivivityName = AppConstants.NotSeenActivivityName;
					if (StringUtils.isNotBlank(notSeenActivivityName)) {
						if (notSeenActivivityName.equals(getClass().getSimpleName())) {
							AppConstants.NotSeenStartTime=0;
							AppConstants.NotSeenActivivityName="";
							startActivity(new Intent(this,CheckoutGestureLockActivity.class));														
						}
					}

				}
			}
		}
		

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (LockPatternService.getLockPattern(this) != null) {//手势密码存在
			// The last activity to pause overwrites both values, so only that activity's onRestart
			// can match the name.
			AppConstants.NotSeenStartTime=System.currentTimeMillis();
			AppConstants.NotSeenActivivityName=getClass().getSimpleName();
		}
	}

	private static void addActivity(Activity_base activity) {
		if (activity != null) {
			sActivities.push(activity);
		}
	}

	public static Stack<Activity_base> getActivityStack() {
		return sActivities;
	}

	public static Activity_base getTopActivity() {
		// Returns null when no activity is registered.
		return sActivities.empty() ? null : sActivities.peek();
	}

	private static void removeActivity(Activity_base activity) {
		// Stack.remove(Object) removes only the first matching entry; an activity not in the stack
		// is ignored.
		if (activity != null && sActivities.contains(activity)) {
			sActivities.remove(activity);
		}
	}

	public static void closeApplication() {
		if (!sActivities.empty()) {
			// finish() does not remove entries at once, because removal waits for onDestroy.
			// Activities already finishing are skipped.
			for (Activity_base activity : sActivities) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			// Cleared here so later onDestroy calls find nothing to remove.
			sActivities.clear();
		}
	}

	/**
	 * @param activity
	 *            刷新栈 移除并添加
	 */
	public static void refreshTopActivity(Activity_base activity) {
		// Moves the activity to the top; if it was not in the stack, it is simply pushed.
		removeActivity(activity);
		addActivity(activity);
	}

	public Context getContext() {
		return this;
	}

	public void setTitleText(String str) {
		// Does nothing when the current layout has no tv_title; otherwise the title is made
		// visible before the text is set.
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (tv_title != null) {
			tv_title.setVisibility(View.VISIBLE);
			 tv_title.setText(str);
		}
	}

	public void titleLineHide() {
		View  view_line = (View) findViewById(R.id.view_line);
		 view_line.setVisibility(View.GONE);
	}
	
	/**
	 * 设置右边的按钮的点击结果
	 * 
	 * @param str
	 * @param onClickListener
	 */
	public void setTitleRight(String str, OnClickListener onClickListener) {
		// Uses the btn_menu view, with a transparent background so only the text shows.
		Button btn_right = (Button) findViewById(R.id.btn_menu);
		if (btn_right.getVisibility() != View.VISIBLE) {
			btn_right.setVisibility(View.VISIBLE);
		}
		if (btn_right != null) {
			btn_right.setText(str);
			btn_right.setBackgroundColor(Color.TRANSPARENT);
			btn_right.setOnClickListener(onClickListener);
		}
	}

	public void setTitleBack() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		// Both the back button and the surrounding rl_left area finish the activity. They share
		// AppConstants.clickTime, so a tap on either within clickTimeMin ms of the last accepted
		// tap is ignored.
		btn_back.setBackground(getResources().getDrawable(R.drawable.titlebtn_back_2)); 
		
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long currentTimeMillis = System.currentTimeMillis();
				if ((currentTimeMillis - AppConstants.clickTime) < AppConstants.clickTimeMin) {
					return;
				} else {
					AppConstants.clickTime = System.currentTimeMillis();
				}
				// The loading dialog is dismissed and the keyboard hidden before finishing, so
				// neither outlives the screen.
				DialogUtil.dismisLoading();
				im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null && getCurrentFocus() != null) {
					im.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();				
			}		
			
		});
		if (btn_back != null) {
			if (btn_back.getVisibility() != View.VISIBLE) {
				btn_back.setVisibility(View.VISIBLE);
			}
			btn_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					long currentTimeMillis = System.currentTimeMillis();
					if ((currentTimeMillis - AppConstants.clickTime) < AppConstants.clickTimeMin) {
						return;
					} else {
						AppConstants.clickTime = System.currentTimeMillis();
					}
					DialogUtil.dismisLoading();
					im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (im != null && getCurrentFocus() != null) {
						im.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					finish();
				}
			});
		}
	}

	/**
	 * With a null listener, the default handler finishes without the click-time check. This
	 * overload never sets a listener on rl_left.
	 */
	public void setTitleBack(final OnClickListener onClickListener) {
		final Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setBackground(getResources().getDrawable(R.drawable.titlebtn_back_2));
		if (btn_back != null) {
			if (btn_back.getVisibility() != View.VISIBLE) {
				btn_back.setVisibility(View.VISIBLE);
			}
			if (onClickListener != null) {
				btn_back.setOnClickListener(onClickListener);
			} else {
				btn_back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.dismisLoading();
						im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (im != null && getCurrentFocus() != null) {
							im.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						finish();
					}
				});
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key hides the keyboard and finishes only when some view has focus. In both
		// cases super.onKeyDown still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null && getCurrentFocus() != null) {
				im.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			} 
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置顶部图标
	 * 
	 * @param res
	 */
	public void setTitleImage(int res) {
		// Because a root is passed, inflate attaches title_bar to the title_height container and
		// returns that container. The lookups below therefore search the whole container.
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.title_bar,
				(ViewGroup) findViewById(R.id.title_height));
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		ImageView title_image = (ImageView) view
				.findViewById(R.id.title_image);
		tv_title.setVisibility(View.GONE);
		if (title_image != null) {
			title_image.setVisibility(View.VISIBLE);
			title_image.setImageResource(res);
		}
	}

	public void setTitleRight(Drawable res, String text, OnClickListener lis) {

		// Uses btn_title_right. A null drawable or null text leaves that property unchanged, and
		// any given text gets a fixed color.
		Button btn_right = (Button) findViewById(R.id.btn_title_right);
		if (btn_right != null) {
			if (btn_right.getVisibility() != View.VISIBLE) {
				btn_right.setVisibility(View.VISIBLE);
			}
			if (res != null) {
				btn_right.setBackground(res);
			}
			if (text != null) {
				btn_right.setText(text);
			btn_right.setTextColor(Color.parseColor("#F7A03D"));
			}

			btn_right.setOnClickListener(lis);
		}
	}

	/**
	 * Builds a silent one-key share menu that shares the url and content. The image comes from
	 * jdshare.jpg at the external storage root.
	 */
	public void showShare(boolean copyEnable, String url, String content) {
		ShareSDK.initSDK(getContext());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl(url);
		oks.setText(content);
		/*********** 分享图片 ***********/

		// 分享本地sd卡图片
		String path = Environment.getExternalStorageDirectory()
				+ "/jdshare.jpg";

		File f = new File(path);// 读取文件

		// 如果未找到，生成默认图片
		if (!(f.exists() && f.length() > 0)) {

			// When that file is missing or empty, share_icon is written there as a JPEG at quality
			// 100, so the image path set below has a file.
			File dir = Environment.getExternalStorageDirectory();
			File file = new File(dir, "jdshare.jpg");
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_icon);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}

		oks.setSilent(true);

		oks.setImagePath(Environment.getExternalStorageDirectory()
				+ "/jdshare.jpg");
		oks.setUrl(url);
		oks.setComment("大赞");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		// When copyEnable is true, an extra menu entry copies the url to the clipboard and shows a
		// toast.
		if (copyEnable) {// 复制链接
			final String link = url;
			oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.copy_link), null, "复制链接", new OnClickListener() {
				public void onClick(View v) {
					((android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(link);
					android.widget.Toast.makeText(getContext(), "已复制到剪切板", android.widget.Toast.LENGTH_LONG).show();
				}
			});
		}

		// The text-message platform receives content followed directly by the url, with no image.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(
				content + url));

		// 显示快捷分享菜单
		oks.show(getContext());
	}

	private int getTextSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		// Scales a base size of 17 by the smaller of the width and height ratios to a 480x800
		// screen. For example, 720x1280 gives ratios 1.5 and 1.6, and 1.5 × 17 = 25.5 rounds to
		// 26. A 1080x1920 screen gives 2.25 × 17 = 38.25, which rounds to 38.
		float DISPLAY_RATIO_WIDTH = screenWidth / 480f;
		float DISPLAY_RATIO_HEIGHT = screenHeight / 800f;

		float RATIO = Math.min(DISPLAY_RATIO_WIDTH, DISPLAY_RATIO_HEIGHT);

		return Math.round(RATIO * 17);
	}

	// 分享回调接口
	public class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {

		private String text;

		public ShareContentCustomizeDemo(String mText) {
			text = mText;
		}

		@Override
		public void onShare(Platform platform,
				ShareParams paramsToShare) {
			// Only ShortMessage shares are changed: their text is replaced and the image path
			// cleared. Other platforms keep the parameters set in showShare.
			if (ShortMessage.NAME.equals(platform.getName())) {
				paramsToShare.setText(text);
				paramsToShare.setImagePath(null);
			}

		}
	}

}
