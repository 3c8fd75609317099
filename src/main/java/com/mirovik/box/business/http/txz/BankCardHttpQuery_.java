/*
 * Subclass of BankCardHttpQuery that is built only through the static getInstance_ factories, each
 * of which creates a new instance. It keeps the context and the optional root fragment in its own
 * fields and then runs the empty init_ hook.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

public final class BankCardHttpQuery_ extends BankCardHttpQuery {
    private Context context_;
    private Object rootFragment_;

    private BankCardHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private BankCardHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BankCardHttpQuery_ getInstance_(Context context) {
        return new BankCardHttpQuery_(context);
    }

    public static BankCardHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new BankCardHttpQuery_(context, rootFragment);
    }

    /**
     * Replaces only this class's context_ field; the context handed to the superclass constructor
     * is left unchanged.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
