/*
 * Holds one bank or borrow-type choice as an id and name pair, read-only.
 */
package com.rd.bld.vo;

/**
 * 银行、借款类型
 */
public class BankParam {

	private String id;//id
	private String name;//名称

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
