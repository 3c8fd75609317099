/*
 * Holds one page-view entry: a page name, an integer type and a page_time value. The fields are
 * public as well as exposed by getters, so writes through either path are seen by both.
 */
package com.mirovik.box.business.model;

public class PvLogInfo {
    
    public String pvName;
    public int type;

    public int page_time;

    /**
     * Name-only form for entries with no type or time; both are set to 0.
     */
    public PvLogInfo(String name) {
        this.pvName = name;
        this.type = 0;
        this.page_time = 0;
    }

    public PvLogInfo(String name, int type, int page_time) {
        this.pvName = name;
        this.type = type;
        this.page_time = page_time;
    }

    public String getPvName() {
        return pvName;
    }

    public void setPvName(String pvName) {
        this.pvName = pvName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage_time() {
        return page_time;
    }

    public void setPage_time(int page_time) {
        this.page_time = page_time;
    }
}
