// Stand-in for the ShareSDK sign-in/share service: the account data a platform holds after authorisation.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;

	void putAccount(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
