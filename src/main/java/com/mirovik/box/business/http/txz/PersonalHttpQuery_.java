/*
 * Final subclass that can only be created through its static getInstance_ factories, each of which
 * builds a new instance. It stores the context and an optional root fragment in its own fields.
 * init_ does nothing, and rebind swaps only this class's context_ field, leaving the superclass's
 * context as it was.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;

public final class PersonalHttpQuery_ extends PersonalHttpQuery {
    private Context context_;

    private Object rootFragment_;

    private PersonalHttpQuery_(Context context) {
        super(context);
        this.context_ = context;
        init_();
    }

    private PersonalHttpQuery_(Context context, Object rootFragment) {
        super(context);
        this.context_ = context;
        this.rootFragment_ = rootFragment;
        init_();
    }

    public static PersonalHttpQuery_ getInstance_(Context context) {
        return new PersonalHttpQuery_(context);
    }

    public static PersonalHttpQuery_ getInstance_(Context context, Object rootFragment) {
        return new PersonalHttpQuery_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

}
