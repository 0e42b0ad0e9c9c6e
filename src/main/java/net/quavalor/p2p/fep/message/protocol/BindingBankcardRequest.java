/*
 * Request message for binding a bank card. It carries the card number, the phone number held by
 * the bank, the real name and the ID number. The constructor sets the message id to
 * "bindingBankcard", and the fields are filled only through setters.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 绑定银行卡
 */
public class BindingBankcardRequest extends RequestSupport {

	/**
	 * 银行预留手机号
	 */
	private String bankmobile;

	/**
	 * 银行卡号
	 */
	private String bankcardno;

	/**
	 * 真实姓名
	 */
	private String realname;

	/**
	 * 身份证号
	 */
	private String idcardno;

	public BindingBankcardRequest() {
		setMessageId("bindingBankcard");
	}

	public void setBankmobile(String bankmobile) {
		this.bankmobile = bankmobile;
	}

	public void setBankcardno(String bankcardno) {
		this.bankcardno = bankcardno;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}
}
