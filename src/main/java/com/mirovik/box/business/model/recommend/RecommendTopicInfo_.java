/*
 * Extends RecommendTopicInfo with an Android Context and an optional root fragment object. Its
 * private constructors force creation through getInstance_, which returns a fresh instance on
 * every call. rebind replaces only the context and reruns init_, whose body is empty.
 */
package com.mirovik.box.business.model.recommend;

import android.content.Context;

public final class RecommendTopicInfo_
    extends RecommendTopicInfo
{

    private Context context_;
    /**
     * Remains null when created through the single-argument getInstance_, and is kept as is across
     * rebind.
     */
    private Object rootFragment_;

    private RecommendTopicInfo_(Context context) {
        context_ = context;
        init_();
    }

    private RecommendTopicInfo_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RecommendTopicInfo_ getInstance_(Context context) {
        return new RecommendTopicInfo_(context);
    }

    public static RecommendTopicInfo_ getInstance_(Context context, Object rootFragment) {
        return new RecommendTopicInfo_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
