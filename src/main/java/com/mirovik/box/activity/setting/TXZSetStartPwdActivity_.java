/*
 * Wraps TXZSetStartPwdActivity so that its two rows are looked up from the layout instead of by
 * hand. onCreate registers this activity on its own notifier around the base onCreate, then sets
 * activity_setting_start_pwd. That call notifies the listener, whose onViewChanged assigns
 * mDeletePwdRelativeLayout and mModifyPwdRelativeLayout and only then calls initViews().
 */
package com.mirovik.box.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mirovik.box.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds TXZSetStartPwdActivity's two rows and runs its @AfterViews initViews().
 */
public final class TXZSetStartPwdActivity_
    extends TXZSetStartPwdActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround init_ so that the listener lands on this activity's
        // notifier and not on whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Coming after super.onCreate, this is the call that triggers binding; the base onCreate
        // cannot use the row fields yet.
        setContentView(R.layout.activity_setting_start_pwd);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is installed, so a second call binds again and reruns
        // initViews().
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
        return ((T) findViewById(id));
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Null when no bean of that class was put; a second putBean for the same class replaces
        // the first.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mDeletePwdRelativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.delete_pwd_layout));
        mModifyPwdRelativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.modify_pwd_layout));
        // Runs after both rows are assigned; either may be null if the layout lacks its id.
        initViews();
    }

}
