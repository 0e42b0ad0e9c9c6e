// Stand-in for the ShareSDK sign-in/share service: initSDK registers the local QQ, WeChat and SMS platforms; getPlatform returns one by name.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static HashMap<String, Platform> platforms;

	public static synchronized void initSDK(Context context) {
		if (platforms != null) {
			return;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		platforms = new HashMap<String, Platform>();
		platforms.put(QQ.NAME, new QQ(app));
		platforms.put(Wechat.NAME, new Wechat(app));
		platforms.put(ShortMessage.NAME, new ShortMessage(app));
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		initSDK(context);
		return platforms.get(name);
	}
}
