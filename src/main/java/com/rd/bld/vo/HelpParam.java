/*
 * Holds one notice or FAQ entry: its id, title and publish time as a long.
 */
package com.rd.bld.vo;

/**
 * 公告、常见问题
 */
public class HelpParam {

	private int id;//id
	private String title;//标题
	private long addtime;//发布时间

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public long getAddtime() {
		return addtime;
	}
}
