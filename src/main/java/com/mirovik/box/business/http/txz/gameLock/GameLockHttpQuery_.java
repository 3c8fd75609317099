/*
 * Final subclass reachable only through the static getInstance_ methods, each returning a new
 * instance. The constructors store the context, plus a root fragment object in the second form,
 * and call the empty init_; rebind replaces only context_ and reruns init_.
 */
package com.mirovik.box.business.http.txz.gameLock;

import android.content.Context;

public final class GameLockHttpQuery_
    extends GameLockHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private GameLockHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private GameLockHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GameLockHttpQuery_ getInstance_(Context context) {
        return new GameLockHttpQuery_(context);
    }

    public static GameLockHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new GameLockHttpQuery_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
