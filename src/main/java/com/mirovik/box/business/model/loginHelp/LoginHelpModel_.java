/*
 * Wraps LoginHelpModel with a held Context and an optional root fragment object; callers get
 * instances only through the two getInstance_ overloads because the constructors are private. Each
 * getInstance_ call builds a new object rather than reusing one, and rebind replaces the held
 * Context.
 */
package com.mirovik.box.business.model.loginHelp;

import android.content.Context;

public final class LoginHelpModel_
    extends LoginHelpModel
{

    private Context context_;
    private Object rootFragment_;

    private LoginHelpModel_(Context context) {
        context_ = context;
        init_();
    }

    private LoginHelpModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LoginHelpModel_ getInstance_(Context context) {
        return new LoginHelpModel_(context);
    }

    public static LoginHelpModel_ getInstance_(Context context, Object rootFragment) {
        return new LoginHelpModel_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }

}
