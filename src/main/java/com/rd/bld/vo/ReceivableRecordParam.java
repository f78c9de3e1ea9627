/*
 * Carries one installment of a receivable on a loan: loan id, name and borrower, installment
 * number, total, principal, interest, late fee, days overdue, status and expected repayment time.
 * Money amounts and the installment number are Strings as set, while days, status and time are
 * primitives that default to 0. There are only plain getters and setters, so repay_account is
 * never computed from capital, interest and late_interest.
 */
package com.rd.bld.vo;

/**
 * 应收记录
 */
public class ReceivableRecordParam {

	private int borrow_id;//标id 
	private String borrow_name ;//标名 
	private String borrow_username ;//借款人用户名
	private String order;//（期数）
	private String repay_account;//（还款总额）
	private String capital;//（本金）
	private String interest;//（利息）
	private String late_interest;//（滞纳金）
	private int late_days;//（逾期天数）
	/**
	 * Only 0 and 1 are described, and any other int is stored without complaint.
	 */
	private int status;//（0待还 1已还 ）
	/**
	 * Stored as a long and never converted here, so turning it into a date is left to callers.
	 */
	private long repay_time;//（预计还期）

	public long getRepay_time() {
		return repay_time;
	}
	public void setRepay_time(long repay_time) {
		this.repay_time = repay_time;
	}
	public int getBorrow_id() {
		return borrow_id;
	}
	public void setBorrow_id(int borrow_id) {
		this.borrow_id = borrow_id;
	}
	public String getBorrow_name() {
		return borrow_name;
	}
	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
	}
	public String getBorrow_username() {
		return borrow_username;
	}
	public void setBorrow_username(String borrow_username) {
		this.borrow_username = borrow_username;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getRepay_account() {
		return repay_account;
	}
	public void setRepay_account(String repay_account) {
		this.repay_account = repay_account;
	}
	public String getCapital() {
		return capital;
	}
	public void setCapital(String capital) {
		this.capital = capital;
	}
	public String getInterest() {
		return interest;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}
	public String getLate_interest() {
		return late_interest;
	}
	public void setLate_interest(String late_interest) {
		this.late_interest = late_interest;
	}
	public int getLate_days() {
		return late_days;
	}
	public void setLate_days(int late_days) {
		this.late_days = late_days;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
	


	
}
