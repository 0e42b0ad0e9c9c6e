/*
 * Reply to uploadUserPic that adds no fields and only sets the message id.
 */
package net.quavalor.p2p.fep.message.protocol;

public class UploadUserPicResponse extends ResponseSupport {
	public UploadUserPicResponse(){
		setMessageId("uploadUserPic");
	}
}
