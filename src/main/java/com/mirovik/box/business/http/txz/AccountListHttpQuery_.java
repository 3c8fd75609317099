/*
 * A final subclass of AccountListHttpQuery that is created only through the getInstance_
 * factories, which call the private constructors. It records the given context and optional
 * rootFragment in its own fields and runs the empty init_ hook.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

/***
 * 获取帐号列表的类
 */
public final class AccountListHttpQuery_
    extends AccountListHttpQuery
{
    private Context context;
    private Object rootFragment;

    private AccountListHttpQuery_(Context context) {
        super(context);
        this.context = context;
        init_();
    }

    private AccountListHttpQuery_(Context context, Object rootFragment) {
        super(context);
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    private void init_() {
    }

    public static AccountListHttpQuery_ getInstance_(Context context) {
        return new AccountListHttpQuery_(context);
    }

    public static AccountListHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new AccountListHttpQuery_(context, rootFragment);
    }

    /**
     * Replaces only this class's stored context, then reruns init_.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }
}
