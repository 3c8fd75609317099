/*
 * Extends RecommendNewHomeFragment so that the parent's init runs in onCreate and the fragment
 * always has a root view. onCreateView keeps the view the parent returns, or inflates
 * recommend_home_fragment when the parent returns null. internalFindViewById searches that stored
 * view and returns null while none exists, before onCreateView or after onDestroyView.
 * onViewChanged binds nothing here. FragmentBuilder_ creates the instance and attaches the
 * builder's arguments.
 */
package com.mirovik.box.activity.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovik.box.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of RecommendNewHomeFragment that keeps its root view and runs the @AfterInject init
 * once, when the fragment is created.
 */
public final class RecommendNewHomeFragment_ extends RecommendNewHomeFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that the registration in init_ attaches to it,
        // and onViewCreated can then reach onViewChanged.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init runs before the parent onCreate, so anything it prepares is already in place there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Passing false for attachToRoot leaves adding the view to the container to the
            // fragment framework, which does it with the returned view.
            contentView_ = inflater.inflate(R.layout.recommend_home_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the stored view makes lookups return null between view lifecycles and drops the
        // reference to the destroyed view tree.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for each created view; init is not run again when the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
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
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RecommendNewHomeFragment> {

        @Override
        public RecommendNewHomeFragment build() {
            // Each call to build creates a new fragment. Arguments are set before it is returned,
            // so the fragment has them in onCreate.
            RecommendNewHomeFragment_ fragment_ = new RecommendNewHomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
