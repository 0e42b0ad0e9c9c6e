// Stand-in for the ShareSDK sign-in/share service: the account data a platform holds after authorisation.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String token;
	private String userName;

	void putAccount(String userId, String token, String userName) {
		this.userId = userId;
		this.token = token;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}
}
