/*
 * Asks the server about a newer app release, sending the current version and the device type under
 * message id "checkUpdate".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 检查版本更新
 */
public class CheckUpdateRequest extends RequestSupport {

	/**
	 * 当前版本号
	 */
	private String version;

	/**
	 * 设备类型 android
	 */
	private String devicetype;

	public CheckUpdateRequest() {
		setMessageId("checkUpdate");
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
}
