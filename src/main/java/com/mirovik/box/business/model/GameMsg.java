/*
 * Carries a game, area, server and kickoff value for one sub-account id, with an optional message,
 * as a plain Serializable value object.
 */
package com.mirovik.box.business.model;

import java.io.Serializable;

public class GameMsg  implements Serializable{
	
	/**
	 * Leaves msg null; the six-argument constructor is the one to use when a message is needed.
	 */
	public GameMsg(int gameId, int areaId, int serverId, int kickoff, String sndaId) {
		this.gameId = gameId;
		this.areaId = areaId;
		this.kickoff = kickoff;
		this.serverId = serverId;
		this.sndaId = sndaId;
	}
	public GameMsg(int gameId, int areaId, int serverId, int kickoff, String sndaId, String msg) {
		this.gameId = gameId;
		this.areaId = areaId;
		this.kickoff = kickoff;
		this.serverId = serverId;
		this.sndaId = sndaId;
		this.msg = msg; 
	}
	/**
	 * Declared after the constructors, but both constructors set all of these except msg, which
	 * only the six-argument one and setMsg set.
	 */
	private int gameId;
	private int areaId;
	private int serverId;
	private int kickoff;
	private String sndaId;
	private String msg;
	
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public int getServerId() {
		return serverId;
	}
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	public String getSndaId() {
		return sndaId;
	}
	public void setSndaId(String sndaId) {
		this.sndaId = sndaId;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getKickoff() {
		return kickoff;
	}
	public void setKickoff(int kickoff) {
		this.kickoff = kickoff;
	}
}
