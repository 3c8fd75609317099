/*
 * Subclass of TXZSetStaticKeyActivity that fills its fields from the launching intent and then
 * sets its layout. onCreate installs this instance's notifier, registers the activity with it and
 * copies the extras, runs the parent onCreate, restores the earlier notifier and only then sets
 * the layout. Setting the layout notifies the activity, and its onViewChanged runs initViews().
 * Every setContentView overload notifies, so initViews() runs once per layout set, while setIntent
 * copies the extras again without rerunning it.
 */
package com.mirovik.box.activity.accountManage;

import android.app.Activity;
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

/**
 * Reads the extras of TXZSetStaticKeyActivity: "id" (the account's sndaId), "newName" and
 * "mNeedUnbind". initViews() looks its views up itself.
 */
public final class TXZSetStaticKeyActivity_
    extends TXZSetStaticKeyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the intent that starts this screen and by injectExtras_; sndaId is
     * read from "id", not from a key named after the field.
     */
    public final static String SNDA_ID_EXTRA = "id";
    public final static String NEW_NAME_EXTRA = "newName";
    public final static String M_NEED_UNBIND_EXTRA = "mNeedUnbind";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are kept per instance and keyed by class. A second putBean for the same class replaces
     * the first, and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, because registration goes to whichever notifier is
        // current. Restoring it afterwards keeps later registrations elsewhere from landing on
        // this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.txz_set_static_key);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before super.onCreate, so the parent's onCreate already sees sndaId,
        // newName and mNeedUnbind.
        injectExtras_();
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
        initViews();
    }

    /**
     * A field changes only when its key is present, so a missing extra keeps the field's value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SNDA_ID_EXTRA)) {
                // A key mapped to null yields null here. For the boolean below, a value of another
                // type makes getBoolean return false.
                sndaId = extras_.getString(SNDA_ID_EXTRA);
            }
            if (extras_.containsKey(NEW_NAME_EXTRA)) {
                newName = extras_.getString(NEW_NAME_EXTRA);
            }
            if (extras_.containsKey(M_NEED_UNBIND_EXTRA)) {
                mNeedUnbind = extras_.getBoolean(M_NEED_UNBIND_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // super.setIntent runs first so that getIntent() inside injectExtras_ returns newIntent.
        // No layout is set here, so initViews() does not run again.
        injectExtras_();
    }

}
