/*
 * Subclass of TXZPwdLoginActivity that sets its layout, binds the two text fields and wires the
 * submit button. onCreate registers the activity with its own notifier while that notifier is
 * current, runs the parent onCreate, restores the previous notifier and sets the layout. Setting
 * the layout fires onViewChanged, which binds the fields and then calls init(). The bean map
 * answers the BeanHolder calls, and each setContentView overload repeats the binding.
 */
package com.mirovik.box.activity.accountManage.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
 * Binds the account and password fields and the submit button of TXZPwdLoginActivity. Its
 * extras (username, password, staticPwdLock, autoSubmit, showConfirmBind) are read by
 * getParameters() before init() runs.
 */
public final class TXZPwdLoginActivity_
    extends TXZPwdLoginActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are kept per instance and keyed by class. putBean on an existing class replaces it,
     * and getBean returns null for an absent one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets the current notifier, so this instance's notifier is
        // swapped in first and the previous one is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.txz_pwd_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type) {
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a widget of another type throws
        // ClassCastException at the cast.
        usernameEditText = ((EditText) hasViews.internalFindViewById(R.id.usernameEditText));
        pwdEditText = ((EditText) hasViews.internalFindViewById(R.id.pwdEditText));
        View view_next = hasViews.internalFindViewById(R.id.next);
        // next() is reachable only when the layout has a view under R.id.next.
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZPwdLoginActivity_.this.next();
                }

            }
            );
        }
        // This runs last so that init() sees both text fields already bound.
        init();
    }

}
