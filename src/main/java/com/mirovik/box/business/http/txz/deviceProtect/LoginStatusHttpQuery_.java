/*
 * Final subclass created only through the static getInstance_ methods, which return a new instance
 * on every call. Both constructors store the context, the second also a root fragment object, and
 * call init_, which does nothing; rebind replaces only context_ and calls init_ again.
 */
package com.mirovik.box.business.http.txz.deviceProtect;

import android.content.Context;

public final class LoginStatusHttpQuery_
    extends LoginStatusHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private LoginStatusHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private LoginStatusHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LoginStatusHttpQuery_ getInstance_(Context context) {
        return new LoginStatusHttpQuery_(context);
    }

    public static LoginStatusHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new LoginStatusHttpQuery_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
