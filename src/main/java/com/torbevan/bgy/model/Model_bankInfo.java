/*
 * Immutable pair of bank code and name. toString returns only the name, so anything that prints
 * this object shows just the bank name.
 */
package com.torbevan.bgy.model;

/**
 * 银行（编码 + 名称）
 */
public class Model_bankInfo {

	private String bankCode;
	private String bankName;

	public Model_bankInfo(String bankCode, String bankName) {
		this.bankCode = bankCode;
		this.bankName = bankName;
	}

	@Override
	public String toString() {
		return bankName;
	}
}
