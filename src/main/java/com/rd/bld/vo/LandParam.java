/*
 * Holds the login reply: a result code and message, the access and refresh tokens, and the user
 * id. The same object also carries the username and password, which the app sets itself after
 * parsing. The tests build one from JSON holding only oauth_token and uid, so every other field,
 * the refresh token included, stays null.
 */
package com.rd.bld.vo;

/**
 * 登录信息
 */
public class LandParam {

	private String res_code;//返回码
	private String res_msg;//返回信息
	private String oauth_token;//访问令牌
	private String refresh_token;//刷新令牌
	private String uid;//用户id
	private String username;//用户名
	private String password;//密码

	public String getRes_code() {
		return res_code;
	}
	public String getRes_msg() {
		return res_msg;
	}
	public String getOauth_token() {
		return oauth_token;
	}
	public String getRefresh_token() {
		return refresh_token;
	}
	public String getUid() {
		return uid;
	}
	public String getUsername() {
		return username;
	}
	/**
	 * Username and password are the only fields with setters, so the app can fill them after the
	 * reply is parsed.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
