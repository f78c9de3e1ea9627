/*
 * Holds one user's basic profile and account summary as a plain bean. The profile part is an id,
 * name, avatar link and user group, and the summary covers balances, pending amounts, due dates
 * and credit figures. Every money and date value is kept as a String exactly as it was set, so
 * nothing here calculates or formats, and callers must parse these values. Each field has a plain
 * getter and setter with no checks or defaults, so a total such as acc_total is never derived from
 * the other balances.
 */
package com.rd.bld.vo;

/**
 * 基本资料列表实体
 */
public class BasicVo {
	/**
	 * This is a primitive int, so an unset id reads as 0 and cannot be told apart from a real
	 * zero.
	 */
	private int uid;
	private String username;
	private String avatar_url;// 用户头像URL,为空使用默认头像
	private int user_group;// 用户组
	/**
	 * Amounts are stored as text, so compare or add them only after parsing. As strings, "100"
	 * sorts before "9".
	 */
	private String acc_total; // 账户总额
	private String acc_usemoney;// 可用余额
	private String acc_nousemoney;// 冻结金额
	private String acc_collection;// 待收金额
	private String acc_accountownmoney;// 待还金额
	private String acc_newestcollectmoney;//最新待收金额（新版新增）
	/**
	 * The date stays text and is never parsed here, so a value in the wrong format is stored as
	 * given and only shows up as a problem where a caller parses it.
	 */
	private String acc_newestcollectdate;//下期待收日期；其值为Y-m-d
	
	private String acc_repaytotal;//最新待还金额（新版新增）
	private String acc_newestrepaydate;//下期待还日期；其值为Y-m-d
	private String acc_newestrepaymoney;//到期应偿金额（新版新增）（注：借款标状态为已流标或等待第一个投资人投标视为待还款为零）
	private String acc_borrowTotal;//[借款标]的借款总额  
	private String acc_collectInterest;// [投资项目]的待收总额
	private String acc_yesinterest;
	private String acc_awardtotal;//累计收到奖励利息（新版新增）
	private String acc_credit;// 信用额度
	private String acc_credituse;//已使用信用额度
	/**
	 * No other field or method in this class reads or sets this value besides its own getter and
	 * setter.
	 */
	private String apiStatus;
	
	public String getApiStatus() {
		return apiStatus;
	}
	public void setApiStatus(String apiStatus) {
		this.apiStatus = apiStatus;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public int getUser_group() {
		return user_group;
	}
	public void setUser_group(int user_group) {
		this.user_group = user_group;
	}
	public String getAcc_total() {
		return acc_total;
	}
	public void setAcc_total(String acc_total) {
		this.acc_total = acc_total;
	}
	public String getAcc_usemoney() {
		return acc_usemoney;
	}
	public void setAcc_usemoney(String acc_usemoney) {
		this.acc_usemoney = acc_usemoney;
	}
	public String getAcc_nousemoney() {
		return acc_nousemoney;
	}
	public void setAcc_nousemoney(String acc_nousemoney) {
		this.acc_nousemoney = acc_nousemoney;
	}
	public String getAcc_collection() {
		return acc_collection;
	}
	public void setAcc_collection(String acc_collection) {
		this.acc_collection = acc_collection;
	}
	public String getAcc_accountownmoney() {
		return acc_accountownmoney;
	}
	public void setAcc_accountownmoney(String acc_accountownmoney) {
		this.acc_accountownmoney = acc_accountownmoney;
	}
	public String getAcc_newestcollectmoney() {
		return acc_newestcollectmoney;
	}
	public void setAcc_newestcollectmoney(String acc_newestcollectmoney) {
		this.acc_newestcollectmoney = acc_newestcollectmoney;
	}
	public String getAcc_newestcollectdate() {
		return acc_newestcollectdate;
	}
	public void setAcc_newestcollectdate(String acc_newestcollectdate) {
		this.acc_newestcollectdate = acc_newestcollectdate;
	}
	public String getAcc_repaytotal() {
		return acc_repaytotal;
	}
	public void setAcc_repaytotal(String acc_repaytotal) {
		this.acc_repaytotal = acc_repaytotal;
	}
	public String getAcc_newestrepaydate() {
		return acc_newestrepaydate;
	}
	public void setAcc_newestrepaydate(String acc_newestrepaydate) {
		this.acc_newestrepaydate = acc_newestrepaydate;
	}
	public String getAcc_newestrepaymoney() {
		return acc_newestrepaymoney;
	}
	public void setAcc_newestrepaymoney(String acc_newestrepaymoney) {
		this.acc_newestrepaymoney = acc_newestrepaymoney;
	}
	public String getAcc_yesinterest() {
		return acc_yesinterest;
	}
	public void setAcc_yesinterest(String acc_yesinterest) {
		this.acc_yesinterest = acc_yesinterest;
	}
	public String getAcc_awardtotal() {
		return acc_awardtotal;
	}
	public void setAcc_awardtotal(String acc_awardtotal) {
		this.acc_awardtotal = acc_awardtotal;
	}
	public String getAcc_credit() {
		return acc_credit;
	}
	public void setAcc_credit(String acc_credit) {
		this.acc_credit = acc_credit;
	}
	public String getAcc_credituse() {
		return acc_credituse;
	}
	public void setAcc_credituse(String acc_credituse) {
		this.acc_credituse = acc_credituse;
	}
	public String getAcc_collectInterest() {
		return acc_collectInterest;
	}
	public void setAcc_collectInterest(String acc_collectInterest) {
		this.acc_collectInterest = acc_collectInterest;
	}
	/**
	 * Returns the stored text as is. Unlike ProductVo.getAward_account, no "0" is put in place of
	 * null, so a total that was never set comes back null.
	 */
	public String getAcc_borrowTotal() {
		return acc_borrowTotal;
	}
	public void setAcc_borrowTotal(String acc_borrowTotal) {
		this.acc_borrowTotal = acc_borrowTotal;
	}


}
