/*
 * Plain bean for one game; its setters store values unchanged, and the defaults "" and 0 are what
 * a reader gets for any field not set.
 */
package com.mirovik.box.business.model;

/**
 * 游戏信息, one row of the local gask game table: the game id, its name and its service id.
 */
public class GameInfo {

	/**
	 * 游戏id
	 */
	private String id = "";

	/**
	 * 游戏名称
	 */
	private String name = "";

	/**
	 * 游戏服务id
	 */
	private int service = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getService() {
		return service;
	}

	public void setService(int service) {
		this.service = service;
	}
}
