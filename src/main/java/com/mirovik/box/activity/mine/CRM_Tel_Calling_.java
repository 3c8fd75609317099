/*
 * Connects CRM_Tel_Calling to the crm_tel_calling layout. onCreate registers this class as
 * listener on its own notifier, lets the base onCreate run, then sets the layout. Each
 * setContentView overload fires the notifier, and onViewChanged looks up the two buttons, the
 * three images and the result text before calling init(). This file attaches no click listeners
 * and stores no beans itself.
 */
package com.mirovik.box.activity.mine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
 * Binds the hotline screen of CRM_Tel_Calling. The call button gets its listener only when the VIP
 * check answers (see the base class); the sndaid extra is read by the base from the intent.
 */
public final class CRM_Tel_Calling_ extends CRM_Tel_Calling implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Per-activity notifier; onViewChanged is reached only through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean; a later putBean for the same class replaces the
     * earlier bean, and an unknown class gives null.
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
        // Runs after super.onCreate, so the view fields are null throughout the base onCreate and
        // are filled only when this call returns.
        setContentView(R.layout.crm_tel_calling);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type decides it, so asking for the wrong class
        // fails at the caller; an id absent from the layout gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        btn_call = ((Button) hasViews.internalFindViewById(R.id.crm_call_ok));
        // Field names differ from the ids here: btn_no takes crm_call_no, as btn_call takes
        // crm_call_ok, so an id change in the layout must be matched in these lookups.
        btn_no = ((Button) hasViews.internalFindViewById(R.id.crm_call_no));
        img1 = ((ImageView) hasViews.internalFindViewById(R.id.img1));
        img2 = ((ImageView) hasViews.internalFindViewById(R.id.img2));
        img3 = ((ImageView) hasViews.internalFindViewById(R.id.img3));
        reultstr = ((TextView) hasViews.internalFindViewById(R.id.reultstr));
        // Runs last, with every view bound and every click listener attached.
        init();
    }
}
