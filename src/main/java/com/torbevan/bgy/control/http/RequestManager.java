/*
 * Runs HTTPSManager.connect on an AsyncTask and hands the result to an IHandleResponse on the main
 * thread. The caller sets lastUrl, the path appended to DataHostUtils.getUrlHost(), before
 * starting a request. The requestBase paths pass results through onResponse, which turns blank or
 * sentinel results into notice dialogs plus handleNoResponse. The requestUpdate path hands every
 * result, sentinels included, straight to handleResponse. The dialog context is static, so the
 * most recent requestBase(Context, ...) call decides where dialogs appear for every instance.
 */
package com.torbevan.bgy.control.http;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.control.http.url.DataHostUtils;
import com.torbevan.bgy.util.CheckNetWorkUtil;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;

import java.util.Calendar;
import java.util.Date;

public class RequestManager {

	private final String TAG = "RequestManager";

	private static RequestManager instance = null;

	/**
	 * Set only by the Context overload of requestBase and read by onResponse and exit. The
	 * overloads without a Context leave the previous value in place.
	 */
	private static Context mContext;

	/**
	 * Read inside doInBackground, so the value at execution time decides the URL.
	 */
	public String lastUrl = "";

	public IHandleResponse iHandle;

	/**
	 * The task started most recently; each request overwrites it.
	 */
	public AsyncTask currentTask;

	/**
	 * Package-private, so RequestManagerZK can create one instance per request besides the shared
	 * one.
	 */
	RequestManager() {
	}

	public static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * cancel(true) interrupts the background thread, and a cancelled AsyncTask skips
	 * onPostExecute, so iHandle gets no callback. The HTTP streams are closed separately, through
	 * HTTPSManager.killConnection.
	 */
	public final boolean killTask() {
		boolean result = true;
		try {
			if (currentTask != null) {
				currentTask.cancel(true);
				currentTask = null;
			}
		} catch (Exception e) {

			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public final void requestBase(Context context, String jsonObj,
			IHandleResponse ihandle) {
		mContext = context;
		this.iHandle = ihandle;
		this.currentTask = new AsyncTaskBase(false).execute(jsonObj);

	}

	public final void requestUpdate(String jsonObj,
			IHandleResponse ihandle) {

		this.iHandle = ihandle;

		this.currentTask = new AsyncTaskUpdate(false).execute(jsonObj);

	}

	public final void requestBase(String jsonObj,
			IHandleResponse ihandle, boolean isResponseFailBack) {

		this.iHandle = ihandle;
		this.currentTask = new AsyncTaskBase(isResponseFailBack).execute(jsonObj);

	}

	/**
	 * The checks run in order: blank first, then an exact match for CONNECTEXCEPTION, then
	 * substring matches. Any reply containing OTHEREXCEPTION or TIMEOUTEXCEPTION text is therefore
	 * treated as a failure.
	 */
	private void onResponse(boolean hasTurn_off_net,
			String noNetworkMessage, String serverErrorMessage,
			String responseStr, boolean isResponseFailBack) {

		LogUtils.d(TAG, "checkResponse function");

		// An empty body returned by connect also lands here.
		if (StringUtils.isBlank(responseStr)) {
			DialogUtil.dismisLoading();
			iHandle.handleNoResponse();
		} else if (responseStr
				.equals(HTTPSManager.CONNECTEXCEPTION)) {
			DialogUtil.dismisLoading();

			MyDialogUtil.showNoticeWithConfig(mContext, "提示", "服务器正在维护\n给您带来的不便尽请谅解",
					new MyDialogUtil.DialogBtnonClick() {
						@Override
						public void dialogBtnOnclickListener() {
						}
					});
			iHandle.handleNoResponse();
		} else if (responseStr.contains(HTTPSManager.OTHEREXCEPTION)) {
			DialogUtil.dismisLoading();

			MyDialogUtil.showNotice(mContext, HTTPSManager.OTHEREXCEPTION);
			iHandle.handleNoResponse();
		} else if (responseStr.contains(HTTPSManager.TIMEOUTEXCEPTION)) {
			DialogUtil.dismisLoading();
			MyDialogUtil.showNotice(mContext, "网络超时\n请检查您的网络");

			iHandle.handleNoResponse();
		} else {
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.MINUTE, 10);
			LogUtils.d(TAG, "responseStr=" + responseStr);
			// Only replies that pass every check reach the handler, and the loading dialog is left
			// for it to dismiss.
			iHandle.handleResponse(responseStr);
		}
	}

	class AsyncTaskBase extends AsyncTask<String, String, String> {
		boolean isResponseFailBack = false;

		public AsyncTaskBase(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}

		@Override
		protected String doInBackground(String... jsonObj) {
			// Only the first argument is sent.
			return HTTPSManager.getInstance().connect(
					DataHostUtils.getUrlHost() + lastUrl, jsonObj[0]);
		}

		@Override
		protected void onPostExecute(String responseStr) {
			super.onPostExecute(responseStr);
			// Runs on the main thread, where onResponse can show dialogs.
			onResponse(false, "请确认网络已连接", "服务器错误，请重新尝试操作", responseStr,
					this.isResponseFailBack);
			System.out.println("返回值：" + responseStr);
		}
	}

	/**
	 * Same request path, but with no sentinel filtering.
	 */
	class AsyncTaskUpdate extends AsyncTask<String, String, String> {
		boolean isResponseFailBack = false;
		public AsyncTaskUpdate(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}

		@Override
		protected String doInBackground(String... upload) {
			return HTTPSManager.getInstance().connect(DataHostUtils.getUrlHost() + lastUrl, upload[0]);
		}

		@Override
		protected void onPostExecute(String responseStr) {
			super.onPostExecute(responseStr);

			LogUtils.d(TAG, "responseStr="
					+ responseStr);

			// Sentinel strings and empty bodies reach the handler as ordinary responses.
			iHandle.handleResponse(responseStr);

		}
	}

	/**
	 * Sends the user to the home screen, stops the network checker, then ends the process.
	 * mContext must already be set.
	 */
	@SuppressWarnings("unused")
	private void exit() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		mContext.startActivity(i);

		CheckNetWorkUtil.getInstance().notRun();
		System.exit(0);
	}

}
