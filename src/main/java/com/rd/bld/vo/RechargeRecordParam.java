/*
 * Holds one recharge record: time as a long, money and fee as strings, plus status, trade number,
 * type and remark.
 */
package com.rd.bld.vo;

/**
 * 充值记录
 */
public class RechargeRecordParam {

	private int id;//id
	private long addtime;//充值时间
	private String money;//充值金额
	private String fee;//手续费
	private String remark;//备注
	private int status;//状态
	private String trade_no;//流水号
	private String type;//充值类型

	public int getId() {
		return id;
	}
	public long getAddtime() {
		return addtime;
	}
	public String getMoney() {
		return money;
	}
	public String getFee() {
		return fee;
	}
	public String getRemark() {
		return remark;
	}
	public int getStatus() {
		return status;
	}
	public String getTrade_no() {
		return trade_no;
	}
	public String getType() {
		return type;
	}
}
