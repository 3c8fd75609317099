/*
 * Represents one message, filled mainly by the static parse from a JSONObject, because most
 * content setters are private. Title, status and the delete flag stay writable afterwards. Setting
 * the timestamp also derives a seconds value, so the string and long forms change together.
 */
package com.mirovik.box.business.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgEntity implements Serializable {
    private static final long serialVersionUID = -4485498145483250719L;

    private static final String TAG = MsgEntity.class.getSimpleName();

    private String msgtitle; // 消息标题
    private String titleimageuri; // 标题图片url
    private String msgcontent; // 消息内容
    private String msgtype; // 消息分类
    private String appid; // 应用ID
    private String msgabstract; // 消息摘要
    private String oid; // 消息 ID
    private boolean isDelete = false;
    private String timestamp; // 时间
    /**
     * The value in seconds, derived in setTimestamp; it stays 0 until that runs.
     */
    private long timestamplong; // 时间（秒）
    
    private int status = 0; // 消息状态 

    public MsgEntity() {

    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public void setMsgtitle(String msgtitle) {
        this.msgtitle = msgtitle;
    }

    public String getTitleimageuri() {
        return titleimageuri;
    }

    private void setTitleimageuri(String titleimageuri) {
        this.titleimageuri = titleimageuri;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    private void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public String getMsgtype() {
        return msgtype;
    }

    private void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getAppid() {
        return appid;
    }

    private void setAppid(String appid) {
        this.appid = appid;
    }

    private void setMsgabstract(String msgabstract) {
        this.msgabstract = msgabstract;
    }

    public String getMsgabstract() {
        return msgabstract;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getOid() {
        return oid;
    }

    private void setOid(String oid) {
        this.oid = oid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * 消息状态
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads the string as milliseconds and divides by 1000, truncating; "1500000000123" gives
     * 1500000000. A non-numeric value throws NumberFormatException. parse catches only
     * JSONException, so that exception reaches parse's caller.
     */
    private void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        this.timestamplong = Long.parseLong(timestamp) / 1000;
    }

    /**
     * getString and getInt throw JSONException for a missing key, and the catch only logs it. The
     * returned model may therefore be partly filled, with every field after the first missing key
     * left at its default.
     */
    public static MsgEntity parse(JSONObject json) {

        MsgEntity model = new MsgEntity();

        try {
        	// appid is read first but stored only after msgabstract, so a missing appid leaves
        	// every field unset.
        	String appid = json.getString("appid");
	        model.setTitleimageuri(json.getString("titleimageuri"));
	        model.setMsgcontent(json.getString("msgcontent"));
	        model.setMsgtype(json.getString("msgtype"));
	        model.setMsgtitle(json.getString("msgtitle"));
	        model.setMsgabstract(json.getString("msgabstract"));// 消息摘要
	        model.setAppid(appid);
	        model.setStatus(json.getInt("status"));
	        model.setOid(json.getString("oid"));
	        model.setTimestamp(json.getString("timestamp"));// 时间
        } catch (JSONException e) {
            Log.e(TAG, "parse json[" + json + "] exception: ", e);
        }

        return model;
    }

    public long getTimestamplong() {
        return timestamplong;
    }

}
