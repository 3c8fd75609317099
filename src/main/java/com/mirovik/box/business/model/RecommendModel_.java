/*
 * Wraps RecommendModel with an Android Context and an optional root fragment, created only through
 * the getInstance_ factories. rebind swaps the context and reruns init_, which is empty, so
 * rootFragment_ keeps whatever the two-argument factory gave it.
 */
package com.mirovik.box.business.model;

import android.content.Context;

public final class RecommendModel_ extends RecommendModel {

    private Context context_;
    private Object rootFragment_;

    private RecommendModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private RecommendModel_(Context context) {
        context_ = context;
        init_();
    }


    public static RecommendModel_ getInstance_(Context context) {
        return new RecommendModel_(context);
    }

    public static RecommendModel_ getInstance_(Context context, Object rootFragment) {
        return new RecommendModel_(context, rootFragment);
    }

    public void rebind(Context context_) {
        this.context_ = context_;
        init_();
    }

    private void init_() {
    }
}
