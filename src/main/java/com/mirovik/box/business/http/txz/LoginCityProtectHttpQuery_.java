/*
 * Subclass of LoginCityProtectHttpQuery built only through the static getInstance_ factories, each
 * call returning a new instance. The instance keeps the given Context and, optionally, a root
 * fragment object.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

public final class LoginCityProtectHttpQuery_
    extends LoginCityProtectHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private LoginCityProtectHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private LoginCityProtectHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LoginCityProtectHttpQuery_ getInstance_(Context context) {
        return new LoginCityProtectHttpQuery_(context);
    }

    public static LoginCityProtectHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new LoginCityProtectHttpQuery_(context, rootFragment);
    }

    /**
     * Replaces only this class's context_ field and reruns the empty init_; nothing in the
     * superclass is called.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
