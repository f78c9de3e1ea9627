/*
 * Holds the user's certification state: status flags for real name, e-mail and phone, together
 * with the e-mail, phone, real name and ID card number.
 */
package com.rd.bld.vo;

/**
 * 认证信息
 */
public class RealInfoParam {

	/**
	 * Compare with 1 for certified; name_status also uses 2 for a name still under review.
	 */
	private int name_status;//实名认证状态（1已认证，2审核中）
	private int email_status;//邮箱认证状态（1已认证）
	private int phone_status;//手机认证状态（1已认证）
	private String email;//邮箱
	private String phone;//手机号
	private String realname;//真实姓名
	private String card_id;//身份证号

	public int getName_status() {
		return name_status;
	}
	public int getEmail_status() {
		return email_status;
	}
	public int getPhone_status() {
		return phone_status;
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	public String getRealname() {
		return realname;
	}
	public String getCard_id() {
		return card_id;
	}
}
