/*
 * Wires the signature screen. onCreate swaps in this activity's notifier, registers the activity,
 * creates the profile query and runs the base onCreate. It then restores the previous notifier and
 * sets the layout. Setting the layout notifies this notifier, which binds the editor and its
 * counter and calls init.
 */
package com.mirovik.box.activity.personalCentor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.PersonalHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the signature editor and its counter, creates the profile query and runs init() once the
 * views are bound.
 */
public final class TXZModifyRemarkActivity_ extends TXZModifyRemarkActivity implements BeanHolder, HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced; it is kept here so it can be restored
        // after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.txz_modify_remark);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the current notifier, which at this point is this activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        personalHttpQuery = PersonalHttpQuery_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place; every overload does this, so a later
        // setContentView rebinds the fields and calls init again.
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
        // The unchecked cast holds because putBean stores a bean only under its own class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up by the same ids the nickname screen uses; an id missing from this layout
        // leaves its field null.
        mNameEditext = ((EditText) hasViews.internalFindViewById(R.id.mNameEditext));
        mNameEditextCount = ((TextView) hasViews.internalFindViewById(R.id.mNameEditextCount));
        init();
    }
}
