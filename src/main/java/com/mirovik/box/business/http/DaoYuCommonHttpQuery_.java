/*
 * Wrapper subclass with private constructors. Each getInstance_ call builds a new
 * DaoYuCommonHttpQuery_, which also resets the shared context in the base class.
 */
package com.mirovik.box.business.http;

import android.content.Context;

public final class DaoYuCommonHttpQuery_
        extends DaoYuCommonHttpQuery {
    private Context context_;
    private Object rootFragment_;

    private DaoYuCommonHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private DaoYuCommonHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DaoYuCommonHttpQuery_ getInstance_(Context context) {
        return new DaoYuCommonHttpQuery_(context);
    }

    public static DaoYuCommonHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new DaoYuCommonHttpQuery_(context, rootFragment);
    }

    /**
     * Updates only context_; the base class's shared context keeps the one given at construction.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
