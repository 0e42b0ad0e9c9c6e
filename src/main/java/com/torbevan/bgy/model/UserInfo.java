/*
 * Profile bean filled through setters. username can be written but has no getter here. nickname
 * may stay null, so readers should check it before use.
 */
package com.torbevan.bgy.model;

/**
 * 用户资料（getUserInfo 返回）
 */
public class UserInfo {

	private String username;
	private String birth;
	private String gender;
	/** 昵称，未设置时为 null */
	private String nickname;
	/** 头像地址 */
	private String headerurl;

	/**
	 * All fields start null until their setters run.
	 */
	public UserInfo() {
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeaderurl() {
		return headerurl;
	}

	public void setHeaderurl(String headerurl) {
		this.headerurl = headerurl;
	}
}
