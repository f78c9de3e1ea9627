/*
 * Describes one investment product for list and detail display: title, rate and progress, amounts
 * and limits, terms, awards, reservation and timing data, descriptive text, fees and an image
 * list. It implements Serializable with a fixed serialVersionUID, so instances can be written and
 * read back as long as the field layout stays compatible. Every method is a plain getter or setter
 * except getAward_account, which returns "0" in place of null or an empty value. Numeric values
 * are spread across types: apr and scale are doubles, several counts are ints, times are longs or
 * Strings, and many amounts are Strings that callers must parse.
 */
package com.rd.bld.vo;

import java.io.Serializable;

/**
 *产品列表实体
 */
public class ProductVo implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String guarantee;//担保信息  
	private int reserve_count;//预约投资数
	private String addtime;//发布时间
	private String username;//投资者用户名
	private String title;// 标题
	private int id;// id
	/**
	 * In FinancingSucceParam, apr and scale are Strings, but here they are doubles, so an unset
	 * value reads as 0.0 rather than "".
	 */
	private double apr;// 利率
	private double scale;// 百分比
	private int invest_type;//  
	private String account;//待理财金额 
	private String time_limit;// 限制时间(月)
	private String time_limit_day;// 限制时间(天)
	private String award;// 奖励百分比
	private String award_account;// 奖励金额
	private String app_time;// 投标倒计时
	/**
	 * Held as a long, while addtime, which has the same comment, is a String. The class never
	 * converts between the two.
	 */
	private long verify_time; // 发布时间;
	private int yy_status;//是否预约投资 
	private int status;// 状态
	private long foreshow_time;//预约结束时间 
	
	private int biao_type;
	private int is_mb;
	private int lave_flow;
	private int already_flow;
	/**
	 * This is a String here but an int in FinancingSucceParam, so copying between the two classes
	 * needs a conversion.
	 */
	private String min_flow_money;
	/**
	 * Nothing in this class counts this value down, so it stays exactly as it was last set.
	 */
	private long lave_time;//剩余时间
	
	private String content;//"投资描述", 
	private String is_cooperate;//"是否与合作机构合作 [0否，1是]",
	private String use;//"项目资金用途",
	private String other;//"其他说明",
	
	private String most_account;//最大投标金额
	private String lowest_account;//最小投标金额
	private int isday;//是否为天标（0不是，1是）
	private String tender_times;
	
	private String renege_fee;//违约金比例 
	
	private String open_time;//认购时间 
	
	private String sellFee;//购买费比例 
	
	public String getGuarantee() {
		return guarantee;
	}
	public void setGuarantee(String guarantee) {
		this.guarantee = guarantee;
	}
	/**
	 * Returns the stored array itself, not a copy, so element changes a caller makes show up in
	 * this object. The setter likewise keeps the array it is given.
	 */
	public String[] getImg_array() {
		return img_array;
	}
	public void setImg_array(String[] img_array) {
		this.img_array = img_array;
	}
	/**
	 * This field is declared between methods but behaves like any other field, and it is null
	 * until set.
	 */
	private String[] img_array;
	public int getReserve_count() {
        return reserve_count;
    }
    public void setReserve_count(int reserve_count) {
        this.reserve_count = reserve_count;
    }
	public int getIsday() {
		return isday;
	}
	public void setIsday(int isday) {
		this.isday = isday;
	}
	public int getYy_status() {
		return yy_status;
	}
	public void setYy_status(int yy_status) {
		this.yy_status = yy_status;
	}
	
	
	public String getTender_times() {
		return tender_times;
	}
	public void setTender_times(String tender_times) {
		this.tender_times = tender_times;
	}
	public String getMost_account() {
		return most_account;
	}
	public void setMost_account(String most_account) {
		this.most_account = most_account;
	}
	public String getLowest_account() {
		return lowest_account;
	}
	public void setLowest_account(String lowest_account) {
		this.lowest_account = lowest_account;
	}
	public long getLave_time() {
		return lave_time;
	}
	public void setLave_time(long lave_time) {
		this.lave_time = lave_time;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public String getUse() {
		return use;
	}
	public void setUse(String use) {
		this.use = use;
	}
	public String getIs_cooperate() {
		return is_cooperate;
	}
	public void setIs_cooperate(String is_cooperate) {
		this.is_cooperate = is_cooperate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getAlready_flow() {
		return already_flow;
	}
	public void setAlready_flow(int already_flow) {
		this.already_flow = already_flow;
	}
	public double getApr() {
		return apr;
	}
	public void setApr(double apr) {
		this.apr = apr;
	}
	public String getAward() {
		return award;
	}
	public void setAward(String award) {
		this.award = award;
	}
	public String getAward_account() {
		// An empty string or an unset field reads as "0" so callers can show or parse it as a number.
		return award_account == null || award_account.equals("")?"0":award_account;
	}
	/**
	 * The value is stored unchanged, so a null or "" set here still reads back as "0" through the
	 * getter.
	 */
	public void setAward_account(String award_account) {
		this.award_account = award_account;
	}

	public int getBiao_type() {
		return biao_type;
	}
	public void setBiao_type(int biao_type) {
		this.biao_type = biao_type;
	}

	public long getForeshow_time() {
		return foreshow_time;
	}
	public void setForeshow_time(long foreshow_time) {
		this.foreshow_time = foreshow_time;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getInvest_type() {
		return invest_type;
	}
	public void setInvest_type(int invest_type) {
		this.invest_type = invest_type;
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

	public String getMin_flow_money() {
		return min_flow_money;
	}
	public void setMin_flow_money(String min_flow_money) {
		this.min_flow_money = min_flow_money;
	}

	public double getScale() {
		return scale;
	}
	public void setScale(double scale) {
		this.scale = scale;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTime_limit() {
		return time_limit;
	}
	public void setTime_limit(String time_limit) {
		this.time_limit = time_limit;
	}
	public String getTime_limit_day() {
		return time_limit_day;
	}
	public void setTime_limit_day(String time_limit_day) {
		this.time_limit_day = time_limit_day;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public long getVerify_time() {
		return verify_time;
	}
	public void setVerify_time(long verify_time) {
		this.verify_time = verify_time;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getApp_time() {
		return app_time;
	}
	public void setApp_time(String app_time) {
		this.app_time = app_time;
	}


	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	public String getRenege_fee() {
		return renege_fee;
	}
	public void setRenege_fee(String renege_fee) {
		this.renege_fee = renege_fee;
	}
	public String getSellFee() {
		return sellFee;
	}
	/**
	 * The value is stored exactly as given, and no check is made that it forms a valid ratio.
	 */
	public void setSellFee(String sellFee) {
		this.sellFee = sellFee;
	}

	
}
