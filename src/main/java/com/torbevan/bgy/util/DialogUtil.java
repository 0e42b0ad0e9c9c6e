/*
 * Shows the shared loading dialog, one-button alert dialogs and image-only toasts. Dialogs need an
 * Activity window, so both dialog methods unwrap the given context to an Activity and fall back to
 * Activity_base.getTopActivity(). With neither, or with a finishing activity, they show nothing.
 * showLoading dismisses the current loading dialog first, then records the new one in
 * loadingDialog and in the two base-activity fields.
 */
package com.torbevan.bgy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbevan.bgy.ui.Activity_base;
import com.torbevan.bgy.ui.BaseActivity;

/**
 * 加载框、提示框和图片吐司。加载框全应用只有一个，新的替换旧的。
 */
public class DialogUtil {

	/** 当前的加载框 */
	private static Dialog loadingDialog;

	/**
	 * 显示加载框。传入的不是 Activity 时（如 getApplicationContext()）用最上层的页面，没有页面就不显示。
	 */
	public static void showLoading(Context context) {
		Activity activity = getActivity(context);
		if (activity == null) {
			activity = Activity_base.getTopActivity();
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Replacing rather than stacking means loadingDialog tracks at most one loading dialog.
		dismisLoading();
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		loadingDialog = dialog;
		// 页面 finish() 时会关掉这个共用的加载框
		Activity_base.mProgressDialog = dialog;
		BaseActivity.mProgressDialog = dialog;
		dialog.show();
	}

	/**
	 * 关闭加载框，没有显示时什么也不做
	 */
	public static void dismisLoading() {
		// The field is cleared before dismissing, so a second call does nothing even if dismiss
		// throws.
		Dialog dialog = loadingDialog;
		loadingDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 页面的窗口已经不在了
			}
		}
	}

	/**
	 * 只有一个确定按钮的提示框
	 */
	public static void showHintDialog(Context context, String msg) {
		Activity activity = getActivity(context);
		if (activity == null) {
			activity = Activity_base.getTopActivity();
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 只显示一张图片的吐司（设置成功等），页面关掉后仍会显示
	 */
	public static void ImgeToast(Context context, int drawableResId) {
		// The toast is built on the application context rather than on the page.
		Context appContext = context.getApplicationContext();
		ImageView imageView = new ImageView(appContext);
		imageView.setImageResource(drawableResId);
		Toast toast = new Toast(appContext);
		toast.setView(imageView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Walks down the base contexts of ContextWrapper objects until it reaches an Activity. A theme
	 * wrapper around an Activity yields that Activity, while the application context ends the walk
	 * with null.
	 */
	private static Activity getActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
