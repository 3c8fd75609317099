/*
 * Final subclass that is built only through its static getInstance_ factories, each of which
 * creates a new instance, records the context and, in the second form, a root fragment object,
 * then calls the empty init_. rebind swaps only the stored context_ field and reruns init_.
 */
package com.mirovik.box.business.http.txz.deviceProtect;

import android.content.Context;

public final class DeviceProtectHttpQuery_
    extends DeviceProtectHttpQuery
{

    private Context context_;
    private Object rootFragment_;

    private DeviceProtectHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private DeviceProtectHttpQuery_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DeviceProtectHttpQuery_ getInstance_(Context context) {
        return new DeviceProtectHttpQuery_(context);
    }

    public static DeviceProtectHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new DeviceProtectHttpQuery_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
