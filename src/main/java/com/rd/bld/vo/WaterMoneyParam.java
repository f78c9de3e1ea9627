/*
 * Holds one fund-flow entry: time as a long, plus amount and type as strings.
 */
package com.rd.bld.vo;

/**
 * 资金流水
 */
public class WaterMoneyParam {

	private long addtime;//时间
	private String money;//金额
	private String type;//类型

	public long getAddtime() {
		return addtime;
	}
	public String getMoney() {
		return money;
	}
	public String getType() {
		return type;
	}
}
