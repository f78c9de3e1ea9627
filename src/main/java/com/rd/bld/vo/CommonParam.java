/*
 * Holds the generic server reply: a result code, its message and a session id used in password
 * recovery.
 */
package com.rd.bld.vo;

/**
 * 通用返回结果
 */
public class CommonParam {

	/**
	 * The code is a string, so success is a comparison with "1", not with the number 1.
	 */
	private String res_code;//返回码（1成功）
	private String res_msg;//返回信息
	private String session_id;//找回密码会话id

	public String getRes_code() {
		return res_code;
	}
	public String getRes_msg() {
		return res_msg;
	}
	public String getSession_id() {
		return session_id;
	}
}
