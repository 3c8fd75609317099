/*
 * Subclass whose getInstance_ factories create a new instance on every call and store the given
 * context; the two-argument form also keeps a root fragment. Because init_ does nothing, rebind
 * only swaps the stored context.
 */
package com.mirovik.box.business.http.txz.loginHelp;

import android.content.Context;

public final class LoginHelpHttpQuery_
    extends LoginHelpHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private LoginHelpHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private LoginHelpHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * No instance is cached, so separate calls return separate objects.
     */
    public static LoginHelpHttpQuery_ getInstance_(Context context) {
        return new LoginHelpHttpQuery_(context);
    }

    public static LoginHelpHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new LoginHelpHttpQuery_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }



}
