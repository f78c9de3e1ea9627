/*
 * Holds one selectable list entry (id, number, name) plus a status flag, where 1 marks it chosen.
 */
package com.rd.bld.vo;

/**
 * 省市区
 */
public class BankVo {

	private int id;//id
	private int nid;//编号
	private String name;//名称
	private int status;//选中状态（1选中）

	public int getId() {
		return id;
	}
	public int getNid() {
		return nid;
	}
	public String getName() {
		return name;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Status is the only field with a setter, so marking a choice is the one change the app makes
	 * after parsing.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
