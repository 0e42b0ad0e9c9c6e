/*
 * Request message tagged uploadUserPic in its constructor, carrying one String identifier for the
 * user's picture.
 */
package net.quavalor.p2p.fep.message.protocol;

public class UploadUserPicRequest extends RequestSupport {
	//用户头像标识
	private String userpicid;

	public UploadUserPicRequest(){
		setMessageId("uploadUserPic");
	}
	public String getUserpicid() {
		return userpicid;
	}

	public void setUserpicid(String userpicid) {
		this.userpicid = userpicid;
	}
	
}
