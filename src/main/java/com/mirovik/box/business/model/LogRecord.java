/*
 * Immutable pair of a log row's database id and its text; both are fixed in the constructor and
 * have no setters.
 */
package com.mirovik.box.business.model;

/**
 * 一条待上传的日志 (a row of tbl_log)
 */
public class LogRecord {

    private final long id;
    private final String content;

    public LogRecord(long id, String content) {
        this.id = id;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
