/*
 * Extends RecommendVideoViewActivity to supply its "url" extra and its video view. onCreate makes
 * this instance's notifier current and runs init_, which registers this activity as a listener and
 * reads the url. It then calls the parent onCreate, restores the notifier and sets
 * txz_recommend_videoview. That call goes through the overridden setContentView to onViewChanged,
 * which finds videoView and then calls doAfterInit. IntentBuilder_ writes the url under the same
 * key that injectExtras_ reads.
 */
package com.mirovik.box.activity.recommend;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mirovik.box.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendVideoViewActivity_ extends RecommendVideoViewActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Shared by injectExtras_ and IntentBuilder_.url, so the extra is written and read under one
     * name.
     */
    public static final String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current. Swapping this one in is
        // what lets setContentView reach onViewChanged.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set after the parent onCreate, so doAfterInit runs only once the url and
        // the parent's setup are both in place.
        setContentView(R.layout.txz_recommend_videoview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This activity has no query objects, so init_ only registers the listener and reads the
        // url.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change re-finds videoView and calls doAfterInit again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RecommendVideoViewActivity_.IntentBuilder_ intent(Context context) {
        return new RecommendVideoViewActivity_.IntentBuilder_(context);
    }

    public static RecommendVideoViewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RecommendVideoViewActivity_.IntentBuilder_(fragment);
    }

    public static RecommendVideoViewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RecommendVideoViewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        videoView = hasViews.internalFindViewById(R.id.videoView);
        // doAfterInit follows the videoView lookup, so it may use the view. The field is null if
        // the layout has no videoView id.
        doAfterInit();
    }

    private void injectExtras_() {
        // If there is no extras bundle or no url key, url keeps its earlier value, null on first
        // creation unless the parent sets one.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent replaces url but does not call doAfterInit, so a video already started is
        // not reloaded here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<RecommendVideoViewActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragment_support_;

        public IntentBuilder_(Context context) {
            super(context, RecommendVideoViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecommendVideoViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecommendVideoViewActivity_.class);
            fragment_support_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in order: support fragment, then platform fragment, then
            // the context. Only the support-fragment path omits lastOptions.
            if (fragment_support_ != null) {
                fragment_support_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so this path
                        // starts the activity plainly and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the address under URL_EXTRA and returns the builder for chaining, e.g.
         * intent(ctx).url(link).start().
         */
        public RecommendVideoViewActivity_.IntentBuilder_ url(String url) {
            return super.extra(RecommendVideoViewActivity_.URL_EXTRA, url);
        }

    }

}
