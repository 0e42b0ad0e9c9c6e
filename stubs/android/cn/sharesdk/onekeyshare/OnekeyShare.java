// Stand-in for the ShareSDK OnekeyShare GUI: show() lists WeChat, QQ, SMS and the custom tiles in a dialog; a picked platform gets the text (customised by the callback), shares it and a toast reports the result.
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

	private static final String[] PLATFORMS = { Wechat.NAME, QQ.NAME, ShortMessage.NAME };
	private static final String[] PLATFORM_LABELS = { "微信", "QQ", "短信" };

	private boolean disableSSO;
	private String text;
	private ShareContentCustomizeCallback customizeCallback;
	private final ArrayList<String> customerLabels = new ArrayList<String>();
	private final ArrayList<View.OnClickListener> customerListeners = new ArrayList<View.OnClickListener>();

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/** true：不弹编辑页，直接分享（本替身没有编辑页） */
	public void setSilent(boolean silent) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The image path is dropped, so shares carry only text, unlike ShareSDK's OnekeyShare, which
	 * passes it on in the share parameters.
	 */
	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/** 在平台列表后加一个自定义项（如“复制链接”），点击时回调 listener */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		customerLabels.add(label);
		customerListeners.add(listener);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** 弹出分享菜单 */
	public void show(final Context context) {
		ShareSDK.initSDK(context);
		final int platformCount = PLATFORMS.length;
		String[] items = new String[platformCount + customerLabels.size()];
		for (int i = 0; i < platformCount; i++) {
			items[i] = PLATFORM_LABELS[i];
		}
		for (int i = 0; i < customerLabels.size(); i++) {
			items[platformCount + i] = customerLabels.get(i);
		}
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which < platformCount) {
					share(context, ShareSDK.getPlatform(context, PLATFORMS[which]));
				} else {
					customerListeners.get(which - platformCount).onClick(((AlertDialog) dialog).getListView());
				}
			}
		}).show();
	}

	private void share(final Context context, Platform platform) {
		ShareParams params = new ShareParams();
		params.setText(text);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		if (disableSSO) {
			platform.SSOSetting(true);
		}
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
			}
		});
		platform.share(params);
	}
}
