// Stand-in for the ShareSDK sign-in/share service: a platform whose authorize() signs in a fixed local account of that platform and whose share() reports completion, both through the listener on the main thread.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	protected final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** true：不用客户端 SSO，走网页授权（本替身两者相同） */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** 授权：该平台固定的本地账号登录成功，经监听器报回 */
	public void authorize() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				String key = getName().toLowerCase(Locale.US);
				db.putAccount(key + "_sandbox_user");
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
				}
			}
		});
	}

	/** 分享：发出分享内容后经监听器报告完成 */
	public void share(ShareParams params) {
		doShare(params);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	/** 平台自己的发送动作；默认无客户端可调 */
	protected void doShare(ShareParams params) {
	}

	public static class ShareParams {
		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
		}
	}
}
