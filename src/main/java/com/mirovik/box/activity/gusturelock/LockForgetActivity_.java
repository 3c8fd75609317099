/*
 * Prepares the forgotten-gesture screen. onCreate registers with a private change notifier and
 * obtains the GesturePwdResetHttpQuery bean before the parent's onCreate, then inflates
 * gesture_lock_forget. The notification from that inflation makes onViewChanged bind the info
 * text, the small pattern preview and the pattern view, and then call init(). Nothing is read from
 * the intent, so the screen's state comes from the parent's own fields and the bean.
 */
package com.mirovik.box.activity.gusturelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdResetHttpQuery_;
import com.quararex.GestureRecognition.LockPatternSmallView;
import com.quararex.GestureRecognition.LockPatternView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds LockForgetActivity's gesture views and GesturePwdResetHttpQuery bean and runs
 * init() once the views exist.
 */
public final class LockForgetActivity_
    extends LockForgetActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes the registration in init_ to this activity's notifier; the earlier
        // notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.gesture_lock_forget);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so both the parent's onCreate and init() can use
        // gesturePwdResetHttpQuery. It is not placed in beans_.
        gesturePwdResetHttpQuery = GesturePwdResetHttpQuery_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so calling setContentView again rebinds the views and calls
        // init() once more.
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

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type throws at the assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Gives null for a class that was never put.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lockInfo = ((TextView) hasViews.internalFindViewById(R.id.lockInfo));
        lock_small_pattern = ((LockPatternSmallView) hasViews.internalFindViewById(R.id.lock_small_pattern));
        lockPatternView = ((LockPatternView) hasViews.internalFindViewById(R.id.lockPatternView));
        // Called last so init() finds all three view fields assigned. They are not null-checked
        // first.
        init();
    }

}
