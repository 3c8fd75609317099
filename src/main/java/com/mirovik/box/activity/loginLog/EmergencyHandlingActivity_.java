/*
 * Wires EmergencyHandlingActivity to its layout. onCreate installs its own notifier, obtains the
 * service and reads the "data" extra before the base onCreate runs, then sets the layout. Each
 * setContentView variant notifies onViewChanged, which looks up the views, attaches click
 * listeners and calls setupLayout. As a result, setupLayout runs only once the views, the service
 * and loginInfo are in place.
 */
package com.mirovik.box.activity.loginLog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.business.core.security.LoginExceptionServiceFactory;
import com.mirovik.box.business.model.LoginExceptionInfo;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmergencyHandlingActivity_
        extends EmergencyHandlingActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity's registration during onCreate and fires onViewChanged after each
     * setContentView.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        service = LoginExceptionServiceFactory.getInstance(this);
        injectExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in makes the register call in init attach to annotationHelper,
        // and the previous notifier is restored afterwards so later registrations go elsewhere.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout last triggers onViewChanged, so the views are bound only after the
        // service and extras are ready.
        setContentView(2130968754);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant rebinds the views and reruns setupLayout, which queries the
        // lock status again.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.findViewById(2131623994));
        editStaticPwdLayout = ((RelativeLayout) hasViews.findViewById(2131624794));
        statusIcon = ((ImageView) hasViews.findViewById(2131624361));
        abnormalContainer = ((RelativeLayout) hasViews.findViewById(2131624360));
        timeView = ((TextView) hasViews.findViewById(2131624362));
        handleButton = ((Button) hasViews.findViewById(2131624792));
        lockDianquanLayout = ((RelativeLayout) hasViews.findViewById(2131624796));
        tipView = ((TextView) hasViews.findViewById(2131624793));
        locationView = ((TextView) hasViews.findViewById(2131624364));
        appView = ((TextView) hasViews.findViewById(2131624363));
        // A listener is attached only when the layout contains that view, because a missing id
        // leaves the field null.
        if (lockDianquanLayout != null) {
            lockDianquanLayout.setOnClickListener(new LockDianquanLayoutClickListener(this));
        }
        if (editStaticPwdLayout != null) {
            editStaticPwdLayout.setOnClickListener(new EditStaticPwdLayoutClickListener(this));
        }
        if (handleButton != null) {
            handleButton.setOnClickListener(new HandleButtonClickListener(this));
        }
        setupLayout();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes loginInfo but does not redraw, so the views change only on the
        // next setupLayout.
        injectExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5, a first back press (repeat count 0) is routed to onBackPressed,
        // and the key is still passed to the superclass.
        if ((SdkVersionHelper.getSdkInt() < 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // loginInfo is replaced only when "data" is present; otherwise it keeps its old value,
            // which may be null.
            if (extras_.containsKey("data")) {
                loginInfo = ((LoginExceptionInfo) extras_.getSerializable("data"));
            }
        }
    }

}
