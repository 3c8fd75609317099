/*
 * Extends RecommendInfo with an Android Context and an optional root fragment object. Both
 * constructors are private, so instances come only from the getInstance_ factories, and each call
 * returns a new object. rebind replaces the context and reruns init_, which is empty. rebind
 * leaves rootFragment_ unchanged.
 */
package com.mirovik.box.business.model.recommend;

import android.content.Context;

public final class RecommendInfo_
    extends RecommendInfo
{

    private Context context_;
    /**
     * Remains null when the instance was created through the single-argument getInstance_.
     */
    private Object rootFragment_;

    private RecommendInfo_(Context context) {
        context_ = context;
        init_();
    }

    private RecommendInfo_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RecommendInfo_ getInstance_(Context context) {
        return new RecommendInfo_(context);
    }

    public static RecommendInfo_ getInstance_(Context context, Object rootFragment) {
        return new RecommendInfo_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
