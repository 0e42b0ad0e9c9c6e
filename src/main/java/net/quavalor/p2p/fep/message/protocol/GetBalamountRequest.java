/*
 * Queries the available balance for a given type string, under message id "getBalamount".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 查询可用余额
 */
public class GetBalamountRequest extends RequestSupport {

	/**
	 * 查询类型
	 */
	private String type;

	public GetBalamountRequest() {
		setMessageId("getBalamount");
	}

	public void setType(String type) {
		this.type = type;
	}
}
