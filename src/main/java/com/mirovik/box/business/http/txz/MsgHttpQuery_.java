/*
 * Final subclass whose private constructors are reached only through the static getInstance_
 * factories, each returning a new instance. It keeps the context and an optional root fragment in
 * its own fields. init_ is empty, and rebind replaces only this class's context_ field, not the
 * context already handed to the superclass.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

public final class MsgHttpQuery_ extends MsgHttpQuery {
    private Context context_;
    private Object rootFragment_;

    private MsgHttpQuery_(Context context) {
        super(context);
        this.context_ = context;
        init_();
    }

    private MsgHttpQuery_(Context context, Object rootFragment) {
        super(context);
        this.context_ = context;
        this.rootFragment_ = rootFragment;
        init_();
    }

    public static MsgHttpQuery_ getInstance_(Context context) {
        return new MsgHttpQuery_(context);
    }

    public static MsgHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new MsgHttpQuery_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }
}
