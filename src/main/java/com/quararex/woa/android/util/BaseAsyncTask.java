/*
 * An AsyncTask base that adds one settable, readable HTTP error message field for subclasses and
 * callers.
 */
package com.quararex.woa.android.util;

import android.os.AsyncTask;

/**
 * 异步任务基类
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** http错误信息 */
    private String dcHttpErrMsg;

    public String getDcHttpErrMsg() {
        return dcHttpErrMsg;
    }

    public void setDcHttpErrMsg(String dcHttpErrMsg) {
        this.dcHttpErrMsg = dcHttpErrMsg;
    }
}
