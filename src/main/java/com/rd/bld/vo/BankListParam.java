/*
 * Read-only holder for a bound bank card, with getters only. bankId and bank_id are distinct
 * fields, as are bank_name and bankname; the second of each pair is marked for withdrawal, so read
 * the one that matches the screen.
 */
package com.rd.bld.vo;

/**
 * 已绑定银行卡
 */
public class BankListParam {

	private int id;//id
	private String bankId;//银行编号
	private String bank_name;//银行名称
	private String bank_account;//卡号
	private String memo;//备注
	private String bankname;//银行名称（提现）
	private String bank_id;//银行卡id（提现）
	private String provice;//省
	private String city;//市
	private String bankCode;//银行代码

	public int getId() {
		return id;
	}
	public String getBankId() {
		return bankId;
	}
	public String getBank_name() {
		return bank_name;
	}
	public String getBank_account() {
		return bank_account;
	}
	public String getMemo() {
		return memo;
	}
	public String getBankname() {
		return bankname;
	}
	public String getBank_id() {
		return bank_id;
	}
	public String getProvice() {
		return provice;
	}
	public String getCity() {
		return city;
	}
	public String getBankCode() {
		return bankCode;
	}
}
