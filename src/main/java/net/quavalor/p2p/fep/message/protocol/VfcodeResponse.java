/*
 * Reply tagged vfcode that adds no fields beyond its base class.
 */
package net.quavalor.p2p.fep.message.protocol;

public class VfcodeResponse extends ResponseSupport {
	public VfcodeResponse(){
		setMessageId("vfcode");
	}
}
