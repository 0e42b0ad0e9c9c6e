/*
 * Uploads one local file as a multipart/form-data POST on a background thread and hands the
 * response text to a callback. doInBackground reads the whole file into memory and writes one part
 * named "file" between boundary lines. When the status is 200 it returns the body decoded as
 * UTF-8. Any other status or any exception becomes an empty string. onPostExecute passes the
 * result to callBackMsg only if one has been set, so set it before execute().
 */
package com.torbevan.bgy.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;

import android.os.AsyncTask;

/**
 * 以 multipart/form-data 上传一个文件，服务器返回的内容交给 CallBackMsg（界面线程）
 */
public class HttpMultipartPostUtl extends AsyncTask<HttpResponse, Void, String> {

	private static final int TIME_OUT = 30 * 1000;
	private static final String LINE_END = "\r\n";

	public interface CallBackMsg {
		void msg(String msg);
	}

	private String url;
	private String filePath;
	private CallBackMsg callBackMsg;

	public HttpMultipartPostUtl(String url, String filePath) {
		this.url = url;
		this.filePath = filePath;
	}

	public void setCallBackMsg(CallBackMsg callBackMsg) {
		this.callBackMsg = callBackMsg;
	}

	@Override
	protected String doInBackground(HttpResponse... params) {
		HttpURLConnection conn = null;
		try {
			File file = new File(filePath);
			byte[] data = FileCopyUtil.copyToByteArray(file);
			// The boundary is built from the current time in milliseconds, and the header and the
			// body must use this same string.
			String boundary = "----" + System.currentTimeMillis();

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			// The request has no fixed length set here, so HttpURLConnection buffers or streams
			// the body on its own.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Body layout: the opening boundary line, the part headers, a blank line, the raw file
			// bytes, then the closing boundary followed by "--".
			out.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END)
					.getBytes("UTF-8"));
			out.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			out.write(data);
			out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Any status other than 200, including other 2xx codes, returns "" just like a
			// failure, so the callback cannot tell them apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				result.write(buf, 0, len);
			}
			in.close();
			return new String(result.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// disconnect runs on every path, including after exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (callBackMsg != null) {
			callBackMsg.msg(result == null ? "" : result);
		}
	}
}
