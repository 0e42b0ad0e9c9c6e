/*
 * Keeps the static isNotConnetion flag in step with the device's active network. The static
 * initializer calls getInstance(), so the first use of the class creates the singleton. That
 * singleton reads the state once through check(), then registers a receiver for connectivity
 * broadcasts that reruns check() on each change. notRun() unregisters the receiver and clears the
 * singleton, so a later getInstance() creates a new one and registers again.
 */
package com.torbevan.bgy.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.torbevan.bgy.system.ZKBCApplication;

/**
 * 网络状态监听：isNotConnetion 为 true 时表示当前没有可用网络，请求不会发出。
 * 第一次用到这个类时开始监听系统的网络变化，notRun() 停止监听。
 */
public class CheckNetWorkUtil {

	/** 没有网络连接 */
	public static boolean isNotConnetion = false;

	private static CheckNetWorkUtil instance;

	static {
		// Runs when the class loads, so even reading isNotConnetion starts the monitoring.
		getInstance();
	}

	private Context context;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			check();
		}
	};

	private CheckNetWorkUtil() {
	}

	public static synchronized CheckNetWorkUtil getInstance() {
		if (instance == null) {
			instance = new CheckNetWorkUtil();
			// run() executes inside the synchronized getInstance(), so only one instance at a time
			// registers a receiver.
			instance.run();
		}
		return instance;
	}

	/**
	 * 读取当前网络状态，并开始监听网络变化
	 */
	private void run() {
		ZKBCApplication app = ZKBCApplication.getInstance();
		// With no application object yet, nothing is registered and the flag keeps its value;
		// because instance is already set, later getInstance() calls do not try again.
		if (app == null) {
			return;
		}
		context = app.getApplicationContext();
		check();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// From API 33 a receiver must say whether other apps may send to it; this one is
		// registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	private void check() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network, or a network that is not connected all count
		// as not connected.
		isNotConnetion = info == null || !info.isConnected();
	}

	/**
	 * 停止监听网络变化
	 */
	public void notRun() {
		synchronized (CheckNetWorkUtil.class) {
			if (context != null) {
				try {
					context.unregisterReceiver(receiver);
				} catch (IllegalArgumentException e) {
				}
				context = null;
			}
			// Clears the singleton only if it is still this object, so a newer instance is not
			// dropped.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
