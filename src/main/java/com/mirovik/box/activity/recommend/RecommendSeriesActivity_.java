/*
 * Extends RecommendSeriesActivity to supply its query object, its two topic extras and its list
 * view. onCreate makes this instance's notifier current and runs init_, which registers this
 * activity as a listener, obtains the query instance and reads the "topic_id" and "topic_name"
 * extras. It then calls the parent onCreate, restores the notifier and sets
 * recommend_series_activity. That call goes through the overridden setContentView, which reaches
 * onViewChanged: it finds lvSeriesList and then calls the parent's init. IntentBuilder_ writes
 * both extras under the keys that injectExtras_ reads.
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
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendSeriesActivity_ extends RecommendSeriesActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The same constants are used by injectExtras_ and the builder's topicId and topicName
     * methods, so the sender and the reader always use the same key.
     */
    public static final String TOPIC_ID_EXTRA = "topic_id";
    public static final String TOPIC_NAME_EXTRA = "topic_name";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this swap, the registration in init_ would go to an outer notifier and
        // setContentView would never reach onViewChanged.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set only after the parent onCreate and the notifier restore, so init runs
        // after both have finished.
        setContentView(R.layout.recommend_series_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        recommendHttpQuery = RecommendHttpQuery_.getInstance_(this, null);
        // Extras are read after the query is set. A missing key leaves that field's earlier value
        // in place.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change re-finds lvSeriesList and runs init again, so init must tolerate
        // being called more than once.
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

    public static RecommendSeriesActivity_.IntentBuilder_ intent(Context context) {
        return new RecommendSeriesActivity_.IntentBuilder_(context);
    }

    public static RecommendSeriesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RecommendSeriesActivity_.IntentBuilder_(fragment);
    }

    public static RecommendSeriesActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RecommendSeriesActivity_.IntentBuilder_(supportFragment);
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
        lvSeriesList = hasViews.internalFindViewById(R.id.lvSeriesList);
        // init runs only after lvSeriesList is assigned, so it can use the list. The field is null
        // if the layout has no such id.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The two keys are checked separately: an intent carrying only topic_id updates
            // topicId and leaves topicName unchanged.
            if (extras_.containsKey(TOPIC_NAME_EXTRA)) {
                topicName = extras_.getString(TOPIC_NAME_EXTRA);
            }
            if (extras_.containsKey(TOPIC_ID_EXTRA)) {
                topicId = extras_.getString(TOPIC_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes topicId and topicName but does not call init, so the list keeps
        // what it already loaded.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<RecommendSeriesActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragment_support_;

        public IntentBuilder_(Context context) {
            super(context, RecommendSeriesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecommendSeriesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecommendSeriesActivity_.class);
            fragment_support_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in order: support fragment, then platform fragment, then
            // the context. A non-Activity context uses startActivity, which drops the request
            // code.
            if (fragment_support_ != null) {
                fragment_support_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its extra and returns the same builder, e.g.
         * intent(ctx).topicId("7").topicName("News").start().
         */
        public RecommendSeriesActivity_.IntentBuilder_ topicName(String topicName) {
            return super.extra(RecommendSeriesActivity_.TOPIC_NAME_EXTRA, topicName);
        }

        public RecommendSeriesActivity_.IntentBuilder_ topicId(String topicId) {
            return super.extra(RecommendSeriesActivity_.TOPIC_ID_EXTRA, topicId);
        }

    }

}
