/*
 * Subclass of LoginPromotionHttpQuery that is created only through the static getInstance_
 * factories, because both constructors are private. Each call builds a new instance that stores
 * the context and an optional root fragment. rebind replaces the stored context and runs init_
 * again, and init_ is empty.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

public final class LoginPromotionHttpQuery_
    extends LoginPromotionHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private LoginPromotionHttpQuery_(Context context) {
        super(context);
        this.context_ = context;
        init_();
    }

    private LoginPromotionHttpQuery_(Context context, Object rootFragment) {
        super(context);
        this.context_ = context;
        this.rootFragment_ = rootFragment;
        init_();
    }

    public static LoginPromotionHttpQuery_ getInstance_(Context context) {
        return new LoginPromotionHttpQuery_(context);
    }

    public static LoginPromotionHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new LoginPromotionHttpQuery_(context, rootFragment);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    private void init_() {
    }

}
