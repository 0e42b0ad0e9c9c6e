/*
 * Sends a JSON body by POST and returns the reply decoded as UTF-8, or one of three fixed message
 * constants when the request fails, so callers never catch exceptions. The connection and its two
 * streams are instance fields on a lazily created shared instance, which lets killConnection abort
 * the request that connect is running. The constructor installs a process-wide default TLS socket
 * factory before any connection opens. Two static helpers read the preferred APN name and whether
 * Wi-Fi is available, using the application context.
 */
package com.torbevan.bgy.control.http;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.torbevan.bgy.system.ZKBCApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HTTPSManager {

	private static final String TAG = "HTTPSManager";

	/**
	 * Address of the HTTP proxy that setProxy opens connections through.
	 */
	private final String HOST = "127.0.0.1";
	private final int PORT = 80;
	/**
	 * Milliseconds, used as both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30000;
	/**
	 * Held as fields rather than locals so killConnection can close what connect has open.
	 */
	private HttpURLConnection conn = null;
	private InputStream is = null;
	private OutputStream os = null;
	private static HTTPSManager instance = null;

	/**
	 * Returned by connect in place of a body. RequestManager recognizes failures by comparing
	 * replies against these texts, so editing them changes what counts as an error.
	 */
	public static final String TIMEOUTEXCEPTION = "请求超时";
	public static final String CONNECTEXCEPTION = "服务器停止";
	public static final String OTHEREXCEPTION = "请求失败";

	/**
	 * Telephony provider row holding the preferred APN.
	 */
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Creates the instance on first use without locking.
	 */
	public static HTTPSManager getInstance() {
		if (instance == null) {
			instance = new HTTPSManager();
		}
		return instance;
	}

	/**
	 * Returns the "apn" column of the preferred row, or "nomatch" when the query gives a null
	 * cursor or no rows.
	 */
	public static String getApnType() {
		String apntype = "nomatch";
		ContentResolver resolver = ZKBCApplication.getInstance()
				.getContentResolver();

		Cursor cr = resolver.query(PREFERRED_APN_URI, null, null, null, null);
		if (null != cr && cr.moveToFirst()) {
			String id = cr.getString(cr.getColumnIndex("_id"));
			apntype = cr.getString(cr.getColumnIndex("apn"));
			
			LogUtils.d(TAG, "apn:"+apntype+"|"+id);
			
		}
		LogUtils.d(TAG, "Cursor get apn name is " + apntype);
		return apntype;
	}

	/**
	 * True only when the Wi-Fi NetworkInfo reports available. Any exception, including one from a
	 * null info, is logged and yields false.
	 */
	public static boolean checkWIFI() {
		boolean bResult = false;
		try {
			Context context = ZKBCApplication.getInstance();
			ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info.isAvailable()) {
				bResult = true;
			} else {
				bResult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(TAG, "checkWIFI exception, message = " +e.getMessage());
		}
		return bResult;
	}

	/**
	 * Passing null key and trust managers to init makes TLS use the platform defaults. Because the
	 * factory is set as the static default, it applies to every HttpsURLConnection opened later in
	 * the process. If setup fails, the existing default stays in place.
	 */
	private HTTPSManager() {
		try {
			// TLS context backed by the system's default trust store
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens conn through the HTTP proxy at HOST:PORT. On IOException, conn keeps its previous
	 * value.
	 */
	private void setProxy(URL url) {

		SocketAddress addr = new InetSocketAddress(HOST, PORT);
		Proxy typeProxy = new Proxy(Proxy.Type.HTTP, addr);

		try {
			if (typeProxy != null) {
				LogUtils.d(TAG, "openConnection for proxy");
				this.conn = (HttpURLConnection) url.openConnection(typeProxy);
			} else {
				this.conn = (HttpURLConnection) url.openConnection();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * POSTs upload to url and returns the whole body. A malformed URL or an I/O or other exception
	 * turns into one of the constants instead of being thrown.
	 */
	public final String connect(String url, String upload) {

		LogUtils.d(TAG, "url = " + url);
		LogUtils.d(TAG, "upload = " + upload);

		String result = "";

		// Cleared so each call opens its own connection instead of reusing one left from an
		// earlier call.
		conn = null;
		os = null;

		try {

			URL getUrl = new URL(url);
			if (this.conn == null) {
				this.conn = (HttpURLConnection) getUrl.openConnection();
			}

			this.conn.setConnectTimeout(TIMEOUT);
			this.conn.setReadTimeout(TIMEOUT);

			this.conn.setDoInput(true);
			this.conn.setDoOutput(true);
			this.conn.setUseCaches(false);

			this.conn.setRequestProperty("connection", "keep-alive");
			this.conn.setRequestProperty("Charset", "UTF-8");
			this.conn.setRequestProperty("Content-Type", "application/json");
			this.conn.setRequestMethod("POST");

			// With a null upload, no body is written and the POST goes out empty.
			if (upload != null) {
				byte[] dataUpdate = upload.getBytes("UTF-8");
				os = this.conn.getOutputStream();
				os.write(dataUpdate);
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			is = this.conn.getInputStream();

			byte[] temp = new byte[256];
			int len = 0;

			// Reads in 256-byte chunks until read returns -1 at the end of the stream.
			while ((len = is.read(temp)) != -1) {
				baos.write(temp, 0, len);
			}

			byte[] dataResult = baos.toByteArray();

			LogUtils.d(TAG, "data Length" + " = " + dataResult.length);

			// The collected bytes are decoded in one pass, so a multibyte UTF-8 character split
			// across two reads still decodes correctly.
			result = new String(dataResult, "UTF-8");
			is.close();
			is = null;

			if (os != null) {
				os.close();
				os = null;
			}

			// Only the reference is dropped. The connection itself is not disconnected here.
			this.conn = null;

		} catch (MalformedURLException e) {
			LogUtils.d(TAG, "MalformedURLException = " + e.toString());
			result = OTHEREXCEPTION;
		} catch (IOException e) {
			LogUtils.d(TAG, "IOException = " + e.toString());

			// Classifies the failure by the text of toString, which begins with the exception's
			// class name. For example, "java.net.SocketTimeoutException: timeout" yields
			// TIMEOUTEXCEPTION.
			if (e.toString().contains("java.net.ConnectException")) {
				result = CONNECTEXCEPTION;
			} else if (e.toString().contains("java.net.SocketTimeoutException")) {
				result = TIMEOUTEXCEPTION;
			} else {
				result = OTHEREXCEPTION;
			}
		} catch (Exception e) {
			LogUtils.d(TAG, "Exception = " + e.toString());
			result = OTHEREXCEPTION;
		}

		LogUtils.d(TAG, "result = " + result);
		LogUtils.d(TAG, "Stop At HttpManager");
		return result;
	}

	/**
	 * Closes the input stream, then the output stream, then disconnects. If one step throws, the
	 * later steps are skipped and false is returned.
	 */
	public boolean killConnection() {
		boolean result = false;
		try {
			if (is != null) {
				is.close();
				is = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

}
