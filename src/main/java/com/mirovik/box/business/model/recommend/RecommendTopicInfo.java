/*
 * Groups a list of RecommendInfo entries under one topic, with its id, Chinese and English names,
 * update flag and OS type. All values are set through setters and returned unchanged by getters.
 */
package com.mirovik.box.business.model.recommend;

import java.util.List;

public class RecommendTopicInfo {

	private String topic_id="";//专题
	private String topic_name="";//专题名称
	/**
	 * Has no initializer, so it is null until setTopic_list. The getter returns the same list
	 * reference that was set, so any caller's changes to it are visible to every holder.
	 */
	private List<RecommendInfo> topic_list;//专题列表 
	/**
	 * The flag holds "0" or "1" as text. Its default "" is neither, so an unset topic must not be
	 * read as "no update" by an equals check on "0".
	 */
	private String flag="";//是否有更新：0否 1是
	private String os_type=""; //游戏所处操作系统
	private String topic_name_en="";//专题英文名称
	
	private static final String TAG="RecommendTopicInfo";
	
	
	public List<RecommendInfo> getTopic_list() {
		return topic_list;
	}



	public String getTopic_name_en() {
		return topic_name_en;
	}



	public void setTopic_name_en(String topic_name_en) {
		this.topic_name_en = topic_name_en;
	}



	public void setTopic_list(List<RecommendInfo> topic_list) {
		this.topic_list = topic_list;
	}



	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}



	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}



	public void setFlag(String flag) {
		this.flag = flag;
	}



	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}



	public String getTopic_id() {
		return topic_id;
	}



	public String getTopic_name() {
		return topic_name;
	}



	public String getFlag() {
		return flag;
	}



	public String getOs_type() {
		return os_type;
	}

}
