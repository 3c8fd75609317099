/*
 * Subclass of FocusHttpQuery that is built only through the static getInstance_ factories, each of
 * which creates a new instance. It keeps the context and the optional root fragment in its own
 * fields and then runs the empty init_ hook.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

public final class FocusHttpQuery_ extends FocusHttpQuery {
    private Context context_;
    private Object rootFragment_;

    private FocusHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private FocusHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FocusHttpQuery_ getInstance_(Context context) {
        return new FocusHttpQuery_(context);
    }

    public static FocusHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new FocusHttpQuery_(context, rootFragment);
    }

    /**
     * Replaces only this class's context_ field; the context passed to the superclass constructor
     * is left unchanged.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
