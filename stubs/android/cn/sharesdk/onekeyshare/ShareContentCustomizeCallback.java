// Stand-in for the ShareSDK OnekeyShare GUI: lets the app change the share parameters per platform just before sharing.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, ShareParams paramsToShare);
}
