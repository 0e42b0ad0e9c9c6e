/*
 * Response holding one zxingurl string; unlike the other classes here, its constructor sets no
 * message id.
 */
package net.quavalor.p2p.fep.message.protocol;

public class GetZxingResponse extends ResponseSupport {
	private String zxingurl;

	public String getZxingurl() {
		return zxingurl;
	}

	public void setZxingurl(String zxingurl) {
		this.zxingurl = zxingurl;
	}


}
