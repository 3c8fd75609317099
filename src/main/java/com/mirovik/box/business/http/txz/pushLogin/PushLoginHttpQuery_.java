/*
 * Subclass of PushLoginHttpQuery that adds static factories and keeps the context, plus an
 * optional root fragment, in its own fields. init_ has an empty body, so construction does nothing
 * beyond the parent constructor and these assignments.
 */
package com.mirovik.box.business.http.txz.pushLogin;

import android.content.Context;

public final class PushLoginHttpQuery_ extends PushLoginHttpQuery {
    private Context context_;
    private Object rootFragment_;

    private PushLoginHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private PushLoginHttpQuery_(Context context, Object rootFragment) {
        super(context);
        this.context_ = context;
        this.rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call builds a fresh instance; nothing is cached or shared.
     */
    public static PushLoginHttpQuery_ getInstance_(Context context) {
        return new PushLoginHttpQuery_(context);
    }

    public static PushLoginHttpQuery_ getInstance_(Context context,
            Object rootFragment) {
        return new PushLoginHttpQuery_(context, rootFragment);
    }

    /**
     * Only context_ changes here; the parent was built with the original context and is not
     * touched.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
