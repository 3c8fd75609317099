/*
 * LoginLogHttpQuery subclass created only through the getInstance_ factories, each call returning
 * a new instance. It holds the given Context and an optional root fragment, and init_ does
 * nothing.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

public final class LoginLogHttpQuery_
    extends LoginLogHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private LoginLogHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private LoginLogHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LoginLogHttpQuery_ getInstance_(Context context) {
        return new LoginLogHttpQuery_(context);
    }

    public static LoginLogHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new LoginLogHttpQuery_(context, rootFragment);
    }

    /**
     * Swaps only context_ and reruns the empty init_; the superclass is not touched.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
