/*
 * Extends RecommendMedia with an Android Context and an optional root fragment object. It is built
 * only through the getInstance_ factories, because the constructors are private, and each call
 * creates a new instance. rebind swaps the context and reruns the empty init_.
 */
package com.mirovik.box.business.model.recommend;

import android.content.Context;

public final class RecommendMedia_
    extends RecommendMedia
{

    private Context context_;
    /**
     * Stays null for instances made by the one-argument factory, and rebind does not change it.
     */
    private Object rootFragment_;

    private RecommendMedia_(Context context) {
        context_ = context;
        init_();
    }

    private RecommendMedia_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RecommendMedia_ getInstance_(Context context) {
        return new RecommendMedia_(context);
    }

    public static RecommendMedia_ getInstance_(Context context, Object rootFragment) {
        return new RecommendMedia_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
