/*
 * Subclass whose getInstance_ factories build a new instance on each call, storing the context
 * and, in the two-argument form, a root fragment. Because init_ is empty, rebind only replaces the
 * stored context field.
 */
package com.mirovik.box.business.http.txz.openPushConfirm;

import android.content.Context;

public final class OpenPushConfirmHttpQuery_
    extends OpenPushConfirmHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private OpenPushConfirmHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private OpenPushConfirmHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * No instance is shared; a caller that needs the same object again must keep the returned
     * reference.
     */
    public static OpenPushConfirmHttpQuery_ getInstance_(Context context) {
        return new OpenPushConfirmHttpQuery_(context);
    }

    public static OpenPushConfirmHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new OpenPushConfirmHttpQuery_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }



}
