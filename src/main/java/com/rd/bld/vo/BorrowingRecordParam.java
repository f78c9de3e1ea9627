/*
 * Holds one loan-application record as shown in the borrow list. Amount, rate, progress and
 * reserve ratio arrive as strings, so any arithmetic needs parsing first.
 */
package com.rd.bld.vo;

/**
 * 借款申请记录
 */
public class BorrowingRecordParam {

	private String account;//借款金额
	private String title;//标题
	private String apr;//年利率
	private String verify_time;//审核时间
	private String scale;//进度
	/**
	 * isday chooses the term field: 1 means time_limit_day gives the term in days, any other value
	 * means time_limit gives it in months.
	 */
	private int isday;//是否天标（1是）
	private String time_limit_day;//期限（天）
	private String time_limit;//期限（月）
	/**
	 * Status is a string here, so it must be parsed before it can index
	 * BaseParam.apply_status_pic, which uses status minus 1.
	 */
	private String status;//状态
	private String riskreserve;//风险准备金比例

	public String getAccount() {
		return account;
	}
	public String getTitle() {
		return title;
	}
	public String getApr() {
		return apr;
	}
	public String getVerify_time() {
		return verify_time;
	}
	public String getScale() {
		return scale;
	}
	public int getIsday() {
		return isday;
	}
	public String getTime_limit_day() {
		return time_limit_day;
	}
	public String getTime_limit() {
		return time_limit;
	}
	public String getStatus() {
		return status;
	}
	public String getRiskreserve() {
		return riskreserve;
	}
}
