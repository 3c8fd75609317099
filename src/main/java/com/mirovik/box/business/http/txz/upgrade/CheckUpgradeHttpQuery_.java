/*
 * Subclass of CheckUpgradeHttpQuery that can only be created through the two static getInstance_
 * factories, because both constructors are private; each call returns a new instance. It keeps the
 * context and an optional root fragment in its own fields and calls the empty init_. rebind
 * overwrites only the stored context_ field and runs init_ again.
 */
package com.mirovik.box.business.http.txz.upgrade;

import android.content.Context;

public final class CheckUpgradeHttpQuery_
    extends CheckUpgradeHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private CheckUpgradeHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private CheckUpgradeHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CheckUpgradeHttpQuery_ getInstance_(Context context) {
        return new CheckUpgradeHttpQuery_(context);
    }

    public static CheckUpgradeHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new CheckUpgradeHttpQuery_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
