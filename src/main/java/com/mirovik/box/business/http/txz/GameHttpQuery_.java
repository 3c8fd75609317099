/*
 * Subclass of GameHttpQuery that is built only through the static getInstance_ factories, each of
 * which creates a new instance. It keeps the context and the optional root fragment in its own
 * fields and then runs the empty init_ hook.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

public final class GameHttpQuery_ extends GameHttpQuery {
    private Context context_;
    private Object rootFragment_;

    private GameHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private GameHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GameHttpQuery_ getInstance_(Context context) {
        return new GameHttpQuery_(context);
    }

    public static GameHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new GameHttpQuery_(context, rootFragment);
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
