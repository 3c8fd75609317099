/*
 * Subclass of TransferHttpQuery that can only be created through the two static getInstance_
 * factories, because both constructors are private; each call returns a new instance. It keeps the
 * context and an optional root fragment in its own fields and runs the empty init_. rebind
 * replaces only the stored context_ field and runs init_ again.
 */
package com.mirovik.box.business.http.txz.transfer;

import android.content.Context;

public final class TransferHttpQuery_
    extends TransferHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private TransferHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private TransferHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TransferHttpQuery_ getInstance_(Context context) {
        return new TransferHttpQuery_(context);
    }

    public static TransferHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new TransferHttpQuery_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
