/*
 * Holds one gift-package activity as loaded from elsewhere: text fields default to empty strings,
 * and three counters drive the package state. getPackage_state works that state out from the
 * surplus and per-user counts instead of reading the stored package_state, so code that wants the
 * shown state must keep those two counts current. toString reports only the text fields.
 */
package com.mirovik.box.business.model.recommend.gamePack;

public class GamePackModel {
	private static final String TAG = GamePackModel.class.getSimpleName();
	/**
	 * Every text field starts as "" so its getter returns an empty string, not null, unless a
	 * setter is given null.
	 */
	private String aid = "";
	private String gameid = "";
	private String name = "";
	private String act_desc = "";
	private String beginTime = "";
	private String endTime = "";
	private String now = "";
	private String url = "";
	private String act_time_status = "";
	/**
	 * Only setPackage_state writes this field; getPackage_state never reads it and always works
	 * out its result from the counters.
	 */
	private int package_state = 2; // 礼包状态
	public static final int PACKAGE_END = 0;// 已结束
	public static final int PACKAGE_RECEIVE = 1;// 领取
	public static final int PACKAGE_HAS_RECEIVE = 2;// 已领取
	/**
	 * Zero here makes getPackage_state report PACKAGE_END, whatever the user has received.
	 */
	private int surplus_package_count = 0;// 剩余礼包数目
	private int total_package_count = 0;
	private int user_package_send_num = 0;

	public GamePackModel() {
		super();
	}

	public int getSurplus_package_count() {
		return surplus_package_count;
	}

	public void setSurplus_package_count(int surplus_package_count) {
		this.surplus_package_count = surplus_package_count;
	}

	public int getTotal_package_count() {
		return total_package_count;
	}

	public void setTotal_package_count(int total_package_count) {
		this.total_package_count = total_package_count;
	}

	public int getUser_package_send_num() {
		return user_package_send_num;
	}

	public void setUser_package_send_num(int user_package_send_num) {
		this.user_package_send_num = user_package_send_num;
	}

	public String getAct_time_status() {
		return act_time_status;
	}

	public void setAct_time_status(String act_time_status) {
		this.act_time_status = act_time_status;
	}

	public void setPackage_state(int package_state) {
		this.package_state = package_state;
	}

	/**
	 * Order matters: the surplus check wins over the user check. Examples: surplus 0 and send num
	 * 3 gives PACKAGE_END (0); surplus 5 and send num 0 gives PACKAGE_RECEIVE (1); surplus 5 and
	 * send num 1 gives PACKAGE_HAS_RECEIVE (2). A negative surplus is not zero, so it falls
	 * through to the user check.
	 */
	public int getPackage_state() {
		if (surplus_package_count == 0) {
			return PACKAGE_END;
		} else if (user_package_send_num == 0) {
			return PACKAGE_RECEIVE;
		} else {
			return PACKAGE_HAS_RECEIVE;
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAct_desc() {
		return act_desc;
	}

	public void setAct_desc(String act_desc) {
		this.act_desc = act_desc;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		// The counters and package state are left out of this text.
		String truney = "GamePackModel{" + "aid='" + aid + '\''
				+ ", gameid='" + gameid + '\'' + ", name='" + name + '\''
				+ ", act_desc='" + act_desc + '\'' + ", beginTime='"
				+ beginTime + '\'' + ", endTime='" + endTime + '\'' + ", now='"
				+ now + '\'' + ", url='" + url + '\'' + ", act_time_status='"
				+ act_time_status + '\'' + '}';
		return truney;
	}
}
