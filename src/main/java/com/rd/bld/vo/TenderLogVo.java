/*
 * Holds one bid on a loan: the investor, the amount and the time, all three as strings.
 */
package com.rd.bld.vo;

/**
 * 投标记录
 */
public class TenderLogVo {

	private String username;//投资人
	private String tender_account;//投资金额
	/**
	 * Unlike the other records, the time here is a string, not a long.
	 */
	private String addtime;//投资时间

	public String getUsername() {
		return username;
	}
	public String getTender_account() {
		return tender_account;
	}
	public String getAddtime() {
		return addtime;
	}
}
