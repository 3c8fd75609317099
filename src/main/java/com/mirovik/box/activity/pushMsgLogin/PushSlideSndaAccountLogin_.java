/*
 * Follows the same onCreate order as the other confirm screens. init_ registers the listener and
 * builds the push-login query before the base onCreate, then push_slide_account_login is set. That
 * triggers onViewChanged, which binds the card containers, the labels, the slider and the
 * countdown by ids matching the field names, then calls init.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.pushLogin.PushLoginHttpQuery_;
import com.mirovik.box.util.view.SlidButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the slide variant of the account-login confirm screen: the card that turns over to the
 * "not me" side, the slider and the countdown, and creates its push-login query. The base class
 * reads the t, m and s extras itself.
 */
public final class PushSlideSndaAccountLogin_ extends PushSlideSndaAccountLogin implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Each instance has its own notifier, and only listeners registered while it is current in
     * onCreate are told of layout changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class for getBean and putBean, and a repeated put for one class replaces
     * the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current while init_ and super.onCreate run; the previous one
        // is put back afterwards. setContentView then notifies this notifier directly, so the
        // views are bound once the layout exists.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call comes after the base onCreate, so view fields are still null while that runs,
        // and this call is what first triggers init.
        setContentView(R.layout.push_slide_account_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails at the casts in onViewChanged,
        // and an unknown id gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // This registers with whichever notifier is current, which is onViewChangedNotifier_ only
        // because onCreate swapped it in. Registered anywhere else, setContentView would never
        // reach onViewChanged or init.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The query is set before super.onCreate, so the base class holds it from the start of its
        // own onCreate.
        pushLoginHttpQuery = PushLoginHttpQuery_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so another setContentView rebinds the views and runs the
        // after-views method again.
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

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the current layout has no view with its id.
        containerView = ((FrameLayout) hasViews.internalFindViewById(R.id.containerView));
        mAllView = ((RelativeLayout) hasViews.internalFindViewById(R.id.mAllView));
        mContentPha = ((RelativeLayout) hasViews.internalFindViewById(R.id.mContentPha));
        tvAppLabel = ((TextView) hasViews.internalFindViewById(R.id.tvAppLabel));
        tvAppName = ((TextView) hasViews.internalFindViewById(R.id.tvAppName));
        tvAccountLabel = ((TextView) hasViews.internalFindViewById(R.id.tvAccountLabel));
        tvAccount = ((TextView) hasViews.internalFindViewById(R.id.tvAccount));
        tvCodeLabel = ((TextView) hasViews.internalFindViewById(R.id.tvCodeLabel));
        tvCodeText = ((TextView) hasViews.internalFindViewById(R.id.tvCodeText));
        mDWSldingUnlockView = ((SlidButton) hasViews.internalFindViewById(R.id.mDWSldingUnlockView));
        mConfirmPrevent = ((TextView) hasViews.internalFindViewById(R.id.mConfirmPrevent));
        // mIvPrevent and mIvClose are cast to TextView, so those ids must be TextViews in the
        // layout.
        mIvPrevent = ((TextView) hasViews.internalFindViewById(R.id.mIvPrevent));
        mIvClose = ((TextView) hasViews.internalFindViewById(R.id.mIvClose));
        // This class attaches no click listeners to mIvClose, mIvPrevent or mConfirmPrevent.
        tvCounter = ((TextView) hasViews.internalFindViewById(R.id.tvCounter));
        // Runs last, with every view bound and every click listener attached.
        init();
    }
}
