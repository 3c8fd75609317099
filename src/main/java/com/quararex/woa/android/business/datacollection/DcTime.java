package com.quararex.woa.android.business.datacollection;

/**
 * 数据收集时间对象
 * 
 */
public class DcTime {

	private long begin;

	private long end;

	private DcTime() {
	}

	public static DcTime get() {
		return new DcTime();
	}

	public DcTime begin() {
		this.begin = System.currentTimeMillis();
		return this;
	}

	public DcTime end() {
		this.end = System.currentTimeMillis();
		return this;
	}

	public long beginTime() {
		return this.begin;
	}

	public long endTime() {
		return this.end;
	}

	public long consumeTime() {
		return this.end - this.begin;
	}

}
