/*
 * Wires the device-name editing screen. onCreate makes this activity's notifier current, registers
 * the activity, fetches the device-protect query object, runs the parent's onCreate, restores the
 * previous notifier and then sets the layout. Setting the layout fires onViewChanged, which finds
 * the name field and calls init(). The query object is set before the parent's onCreate, but the
 * field and init() only after it, so the parent's onCreate can use the query but not the field.
 */
package com.mirovik.box.activity.deviceProtect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.deviceProtect.DeviceProtectHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the name field and the device query of DeviceNameEditActivity. init() reads the
 * "deviceBean" extra.
 */
public final class DeviceNameEditActivity_
    extends DeviceNameEditActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Every setContentView overload fires onViewChanged, so a second call binds the field
        // again and runs init() again.
        setContentView(R.layout.activity_device_name_edit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        deviceProtectHttpQuery = DeviceProtectHttpQuery_.getInstance_(this);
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
        // Returns null for any class never put; putBean with the same class replaces the earlier
        // bean.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns the view as the type the caller expects; the EditText cast in onViewChanged
        // fails if the id names another view type.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etDeviceNameEdit = ((EditText) hasViews.internalFindViewById(R.id.etDeviceNameEdit));
        init();
    }

}
