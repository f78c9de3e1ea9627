/*
 * Holds one repayment installment of a loan: its loan id and name, period, total, principal and
 * interest, due time and status.
 */
package com.rd.bld.vo;

/**
 * 还款记录
 */
public class RecordRefundParam {

	private int id;//id
	private int borrow_id;//标id
	private String borrow_name;//标名
	private String order;//期数
	/**
	 * Total, principal and interest are separate strings, so checking or adding them means parsing
	 * each one first.
	 */
	private String repay_account;//还款总额
	private String capital;//本金
	private String interest;//利息
	/**
	 * Status 0 means still due and 1 means repaid.
	 */
	private int status;//状态（0待还，1已还）
	private long repay_time;//应还时间

	public int getId() {
		return id;
	}
	public int getBorrow_id() {
		return borrow_id;
	}
	public String getBorrow_name() {
		return borrow_name;
	}
	public String getOrder() {
		return order;
	}
	public String getRepay_account() {
		return repay_account;
	}
	public String getCapital() {
		return capital;
	}
	public String getInterest() {
		return interest;
	}
	public int getStatus() {
		return status;
	}
	public long getRepay_time() {
		return repay_time;
	}
}
