/*
 * Read-only holder for a user's automatic bidding settings, exposed through getters only. Nothing
 * in the class assigns the fields, so they keep Java defaults unless they are filled from outside.
 * Rates, amounts and month or day bounds are kept as strings for callers to parse. Per the field
 * comments, each *_status int switches its condition group on when it is 1.
 */
package com.rd.bld.vo;

/**
 * 自动投标设置
 */
public class AutomaticBidParam {

	private int id;//id
	private int status;//是否开启（1开启）
	private int tender_type;//投标方式（1按金额）
	private String tender_account;//投标金额
	private int apr_status;//利率条件（1启用）
	private String apr_first;//最低利率
	private String apr_last;//最高利率
	private int timelimit_status;//期限条件（1启用）
	/**
	 * Month and day bounds are separate pairs, and timelimit_status governs both.
	 */
	private String timelimit_month_first;//最短月数
	private String timelimit_month_last;//最长月数
	private String timelimit_day_first;//最短天数
	private String timelimit_day_last;//最长天数
	private int invest_type_status;//还款方式条件（1启用）
	private String invest_types;//还款方式，逗号分隔
	private String biao_types;//标种，逗号分隔

	public int getId() {
		return id;
	}
	public int getStatus() {
		return status;
	}
	public int getTender_type() {
		return tender_type;
	}
	public String getTender_account() {
		return tender_account;
	}
	public int getApr_status() {
		return apr_status;
	}
	public String getApr_first() {
		return apr_first;
	}
	public String getApr_last() {
		return apr_last;
	}
	public int getTimelimit_status() {
		return timelimit_status;
	}
	public String getTimelimit_month_first() {
		return timelimit_month_first;
	}
	public String getTimelimit_month_last() {
		return timelimit_month_last;
	}
	public String getTimelimit_day_first() {
		return timelimit_day_first;
	}
	public String getTimelimit_day_last() {
		return timelimit_day_last;
	}
	public int getInvest_type_status() {
		return invest_type_status;
	}
	public String getInvest_types() {
		return invest_types;
	}
	public String getBiao_types() {
		return biao_types;
	}
}
