/*
 * Subclass of GamePackHttpQuery that can only be created through its static getInstance_
 * factories, because both constructors are private. It stores the Context and, with the second
 * factory, a root fragment object. rebind swaps in a new Context and reruns the empty init_ hook.
 */
package com.mirovik.box.business.http.txz.recommend;

import android.content.Context;

public final class GamePackHttpQuery_ extends GamePackHttpQuery {
    private Context context_;
    private Object rootFragment_;

    private GamePackHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private GamePackHttpQuery_(Context context, Object rootFragment) {
        super(context);
        rootFragment_ = rootFragment;
        context_ = context;
        init_();
    }

    public static GamePackHttpQuery_ getInstance_(Context context) {
        return new GamePackHttpQuery_(context);
    }

    public static GamePackHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new GamePackHttpQuery_(context, rootFragment);
    }

    /**
     * Replaces only this subclass's field; the Context given to the superclass constructor is not
     * passed again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
