/*
 * Creates LoginHelpContentModel instances bound to an Android Context, and optionally to a root
 * fragment object, through static factories, since both constructors are private. rebind swaps a
 * new Context into an existing instance and runs the same init_ step the constructors run.
 */
package com.mirovik.box.business.model.loginHelp;

import android.content.Context;

public final class LoginHelpContentModel_
    extends LoginHelpContentModel
{

    private Context context_;
    private Object rootFragment_;

    private LoginHelpContentModel_(Context context) {
        context_ = context;
        init_();
    }

    private LoginHelpContentModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LoginHelpContentModel_ getInstance_(Context context) {
        return new LoginHelpContentModel_(context);
    }

    public static LoginHelpContentModel_ getInstance_(Context context, Object rootFragment) {
        return new LoginHelpContentModel_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }

}
