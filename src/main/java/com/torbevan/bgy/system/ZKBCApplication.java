/*
 * Application subclass that exposes itself as a static singleton and keeps the logged-in user and
 * user info in memory. onCreate applies the log switch, resets flags in two preference files,
 * initializes toasts and records the UI thread. runOnUiThread later compares the calling thread
 * with that recorded thread to decide whether to run a task directly or post it.
 */
package com.torbevan.bgy.system;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.model.Model_SaveUploadPic;
import com.torbevan.bgy.model.UserInfo;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.util.UserManagerUtil;

/**
 * Android客户端
 */
public class ZKBCApplication extends Application {

	private static final String TAG = "SohuApplication";

	public static String postUrl = null;
	
	private static ZKBCApplication instance = null;

	public ZKBCApplication() {
		super();
		// The singleton is set when Android constructs the Application, so getInstance returns
		// null only before that point.
		instance = this;
	}

	// --------------------------- 登录信息
	/**
	 * 判断是否登录
	 * 
	 * @return
	 */
	public boolean isHasLogin() {
		return p2pUser != null && StringUtils.isNotBlank(p2pUser.loginname);
	}
	
	/**
	 * Created with the no-argument constructor during construction, so it posts to the looper of
	 * the thread that built the Application.
	 */
	private Handler handler = new Handler();
	private UserInfo userInfo;
	/** 记录app登录后得到的 用户信息，用于页面跳转 */
	private UserP2P p2pUser;

	public UserP2P getP2pUser() {
		return p2pUser;
	}

	public void setSession(UserP2P model) {
		this.p2pUser = model;
		// Each new session resets isSafeEnter to false and LoginCount to 0 in "saved_PWD", each
		// with its own synchronous commit.
		getSharedPreferences("saved_PWD", MODE_PRIVATE).edit().putBoolean("isSafeEnter", false).commit();// 是否需要安全登录
		getSharedPreferences("saved_PWD", MODE_PRIVATE).edit().putInt("LoginCount", 0).commit(); 	    // 最大登录错误
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	/**
	 * 清除登录信息
	 */
	public void clearSession() {
		LogUtils.d(TAG, "clearSession");
		
		// A session without a non-blank loginname is left untouched, so UserManagerUtil.clear runs
		// only for a logged-in user.
		if (p2pUser == null || StringUtils.isBlank(p2pUser.loginname)) {
			return;
		}
		UserManagerUtil.clear(this);
		this.p2pUser = null;
		Model_SaveUploadPic.arrMapName = null;
	}

	/**
	 * 获取唯一实例
	 */
	public static ZKBCApplication getInstance() {
		return instance;
	}

	/**
	 * 获取当前进程名
	 * @return 进程名
	 */
	public String getCurProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager)
		this.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
		.getRunningAppProcesses()) {
			// Finds this process by pid among the running processes; the method returns "" if none
			// matches.
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.setDebugMode(AppConstants.LOG_TOGGLE);
		LogUtils.d(TAG, "LOG开关状态：  " + AppConstants.LOG_TOGGLE);

		// 重置是否第一次进入
		getSharedPreferences("GUE_PWD", MODE_PRIVATE).edit().putBoolean("IS_SET_FIRST", false).commit();
		getSharedPreferences("GUE_PWD", MODE_PRIVATE).edit().putBoolean("SECOND_ERROR", false).commit();
		
		// 重置登陆状态
		getSharedPreferences("saved_PWD", MODE_PRIVATE).edit().putBoolean("hasLogin", false).commit();
		
		ToastUtils.initToast(AppConstants.PACKAGE_NAME);

		// 获取UI线程
		mUiThread = Thread.currentThread();
	}
	
	// --------------------------- 获取UI线程
	/** 表示整个应用程序的UI线程 */
	private Thread mUiThread;

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	/**
	 * 运行在UI线程中
	 * @param action 任务
	 */
	public final void runOnUiThread(Runnable action) {
		// From any other thread the action is posted and runs later; on the UI thread it runs at
		// once, before this method returns.
		if (Thread.currentThread() != mUiThread) {
			handler.post(action);
		} else {
			action.run();
		}
	}

}
