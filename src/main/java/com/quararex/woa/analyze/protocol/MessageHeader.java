/*
 * Abstract base that builds a JSON header of identifying fields for outgoing messages. Callers
 * fill the shared fields (spId, prodId, sndaId, appType, channelId) through the setters, and a
 * subclass implements getMessageHeader to turn them and other data into a JSONObject. Subclasses
 * use getHeaderPreferences for a per-package cache and the put helpers to add values. The put
 * helpers log JSON errors instead of throwing them.
 */
package com.quararex.woa.analyze.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quararex.woa.android.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息头信息基类。
 * 
 */
public abstract class MessageHeader {
    /**
     * Tag passed to LogUtil when a put helper catches a JSONException.
     */
    protected final String LOG_TAG = "SDOAnalyzeAgent";

    /**
     * 默认时区（东8区）。
     */
    protected final int DEFAULT_TIMEZONE = 8;

    protected String spId;
    protected String prodId;

    /**
     * Starts empty rather than null, so the String put skips it until a real account id is set.
     */
    protected String sndaId = "";
    protected String appType;
    protected String channelId;
    
    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getSndaId() {
        return sndaId;
    }

    public void setSndaId(String sndaId) {
        this.sndaId = sndaId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public MessageHeader() {
    }

    /**
     * 获取消息头信息。
     */
    public abstract JSONObject getMessageHeader(Context context);

    /**
     * 获取消息头信息缓存。
     */
    protected SharedPreferences getHeaderPreferences(Context context) {
        String package_name = context.getPackageName();
        // The package name is part of the file name, so each app using the agent gets its own
        // cache file in private mode.
        return context.getSharedPreferences("SDO_agent_header_" + package_name, Context.MODE_PRIVATE);
    }

    protected void put(JSONObject map, String key, String value) {
        // Null or empty strings are dropped, so the header leaves the key out instead of holding
        // an empty value.
        if (value == null || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            map.put(key, value);
        }
        catch (JSONException e) {
            LogUtil.w(LOG_TAG, e.getMessage());
        }
    }

    /**
     * The int and double variants always write. A JSONException, which JSONObject raises for a NaN
     * or infinite double, is only logged.
     */
    protected void put(JSONObject map, String key, int value) {
        try {
            map.put(key, value);
        }
        catch (JSONException e) {
            LogUtil.w(LOG_TAG, e.getMessage());
        }
    }

    protected void put(JSONObject map, String key, double value) {
        try {
            map.put(key, value);
        }
        catch (JSONException e) {
            LogUtil.w(LOG_TAG, e.getMessage());
        }
    }
}
