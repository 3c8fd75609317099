/*
 * One row of the report cache: its id, the JSON text of one message, and how many posts of it have
 * failed, which SDOAnalyzeAgent compares against its retry limit before deleting the row.
 */
package com.quararex.woa.analyze.storage;

/**
 * 缓存在数据库中待上报的一条日志消息
 */
public class MessageBodyRecord {

	/** 主键ID */
	private int id;

	/** 消息体(JSON) */
	private String bodyContent;

	/** 已尝试提交的次数 */
	private int trySendTimes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBodyContent() {
		return bodyContent;
	}

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}

	public int getTrySendTimes() {
		return trySendTimes;
	}

	public void setTrySendTimes(int trySendTimes) {
		this.trySendTimes = trySendTimes;
	}

	@Override
	public String toString() {
		return "[id=" + id + ", trySendTimes=" + trySendTimes + ", bodyContent=" + bodyContent + "]";
	}
}
