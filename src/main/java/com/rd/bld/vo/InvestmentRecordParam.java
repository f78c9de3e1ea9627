/*
 * Holds one investment record: title, amount as a string and time as a long.
 */
package com.rd.bld.vo;

/**
 * 投资记录
 */
public class InvestmentRecordParam {

	private String title;//标题
	private String account;//投资金额
	private long addtime;//投资时间

	public String getTitle() {
		return title;
	}
	public String getAccount() {
		return account;
	}
	public long getAddtime() {
		return addtime;
	}
}
