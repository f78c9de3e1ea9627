/*
 * Carries one investment item from a financing list: title, rate, progress, owner name, repayment
 * and type codes, transfer amounts, award, status and term. Every field starts at "" or 0 rather
 * than null, so a field that was never set reads as an empty string or zero. The flag and code
 * fields are plain ints whose meanings are given only by the field comments, and the setters
 * accept any value. Each key in the items of Json.FINANCING has a field of the same name here.
 */
package com.rd.bld.vo;

/**
 * 理财大集
 */
public class FinancingSucceParam {

	private String title = "";//标题
	private String apr = ""; //年利率 
	private String scale = "";//进度
	private String username = "";//用户名
	/**
	 * Only code 1 is explained, and any other int passes through unchecked.
	 */
	private int invest_type = 0;//还款方式（1一次性还款）
	private int id = 0;//id 
	private int already_flow = 0;//已转投 
	private int is_mb = 0;//是否为秒标（0否，1是）
	private int lave_flow = 0;//剩余可转投 
	private int min_flow_money = 0;//最小转投金额 
	private String award = "";//奖励 
	private String award_account = "";//奖励金额
	private int status = 0;//状态（1投标中，2投标失败，3还款中，4已还款）
	private String account = "";//待理财金额
	private int biao_type = 0;//投资类型（0、表示普通，1、提前结束，5、正常）
	/**
	 * This field and time_limit below are set and read on their own, and nothing here keeps them
	 * consistent.
	 */
	private int time_limit_day = 0;//期限 
	private int time_limit = 0;//期限 
	/**
	 * Kept as text here, while the items in Json.FINANCING carry this key as a bare number.
	 */
	private String verify_time = "";
	/**
	 * This is the only field here with no matching key in the items of Json.FINANCING.
	 */
	private int isday = 0;//是否为天标（0不是，1是）
	
	
	public int getIsday() {
		return isday;
	}
	public void setIsday(int isday) {
		this.isday = isday;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getApr() {
		return apr;
	}
	public void setApr(String apr) {
		this.apr = apr;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getInvest_type() {
		return invest_type;
	}
	public void setInvest_type(int invest_type) {
		this.invest_type = invest_type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAlready_flow() {
		return already_flow;
	}
	public void setAlready_flow(int already_flow) {
		this.already_flow = already_flow;
	}
	public int getIs_mb() {
		return is_mb;
	}
	public void setIs_mb(int is_mb) {
		this.is_mb = is_mb;
	}
	public int getLave_flow() {
		return lave_flow;
	}
	public void setLave_flow(int lave_flow) {
		this.lave_flow = lave_flow;
	}
	public int getMin_flow_money() {
		return min_flow_money;
	}
	public void setMin_flow_money(int min_flow_money) {
		this.min_flow_money = min_flow_money;
	}
	public String getAward() {
		return award;
	}
	public void setAward(String award) {
		this.award = award;
	}
	public String getAward_account() {
		return award_account;
	}
	public void setAward_account(String award_account) {
		this.award_account = award_account;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getBiao_type() {
		return biao_type;
	}
	public void setBiao_type(int biao_type) {
		this.biao_type = biao_type;
	}
	public int getTime_limit_day() {
		return time_limit_day;
	}
	public void setTime_limit_day(int time_limit_day) {
		this.time_limit_day = time_limit_day;
	}
	public int getTime_limit() {
		return time_limit;
	}
	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}
	/**
	 * Returns "" rather than null if no value was ever set, because of the initializer above.
	 */
	public String getVerify_time() {
		return verify_time;
	}
	public void setVerify_time(String verify_time) {
		this.verify_time = verify_time;
	}
	
	


	
}
