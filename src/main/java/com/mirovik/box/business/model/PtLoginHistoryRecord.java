/*
 * Carries one login-history entry as nine string fields with plain getters and setters. The
 * constructor starts every field as an empty string, so readers get "" rather than null until a
 * setter stores something else. Nothing here parses input, so whatever builds the record fills
 * each field through its setter.
 */
package com.mirovik.box.business.model;

public class PtLoginHistoryRecord {

    private String clientip;

    private String appid;

    private String logCity;

    private String logTime;

    private String areaid;

    private String logType;

    private String sndaid;

    private String logApp;

    private String ptId;

    /**
     * Presetting "" lets callers concatenate or compare fields without null checks; passing null
     * to a setter removes that guarantee for that field.
     */
    public PtLoginHistoryRecord() {
        super();
        clientip = "";
        appid = "";
        logCity = "";
        logTime = "";
        areaid = "";
        logType = "";
        sndaid = "";
        logApp = "";
        ptId = "";
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getLogCity() {
        return logCity;
    }

    public void setLogCity(String logCity) {
        this.logCity = logCity;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getSndaid() {
        return sndaid;
    }

    public void setSndaid(String sndaid) {
        this.sndaid = sndaid;
    }

    public String getLogApp() {
        return logApp;
    }

    public void setLogApp(String logApp) {
        this.logApp = logApp;
    }

    public String getPtId() {
        return ptId;
    }

    public void setPtId(String ptId) {
        this.ptId = ptId;
    }

}
