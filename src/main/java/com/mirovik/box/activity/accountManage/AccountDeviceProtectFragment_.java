/*
 * Subclass that binds AccountDeviceProtectFragment's six views and the protection switch click,
 * and supplies its DeviceProtectHttpQuery_. The query is obtained in init_ during onCreate, before
 * the superclass onCreate runs. The views are bound in onViewChanged, which the notifier fires
 * from onViewCreated using the content view kept by onCreateView, and onDestroyView clears them
 * again.
 */
package com.mirovik.box.activity.accountManage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.deviceProtect.DeviceProtectHttpQuery_;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views, the switch click and the device query of AccountDeviceProtectFragment, page
 * PAGE_DEVICE_PROTECTION of AccountSecurityManagerActivity.
 */
public final class AccountDeviceProtectFragment_
    extends AccountDeviceProtectFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replacing the notifier only for the span of init_ and super.onCreate routes the listener
        // registration to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups give null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the account_device_protect_fragment layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.account_device_protect_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All six view fields are cleared with the content view so none outlives it; the query
        // object is kept across view recreation.
        contentView_ = null;
        sbDeviceProtectBtn = null;
        llDeviceList = null;
        llCloseDeviceProtect = null;
        pinnedDeviceList = null;
        tvDeviceProtectText = null;
        view1 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fetched before super.onCreate, so the superclass onCreate can already use
        // deviceProtectHttpQuery; the fragment is attached by then, so getActivity() gives its
        // activity.
        deviceProtectHttpQuery = DeviceProtectHttpQuery_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // At this point contentView_ is set, so internalFindViewById searches the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // getBean gives null for a class never stored; putBean keeps one bean per class, replacing
        // an earlier one.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sbDeviceProtectBtn = ((ToggleButton) hasViews.internalFindViewById(R.id.sbDeviceProtectBtn));
        llDeviceList = ((LinearLayout) hasViews.internalFindViewById(R.id.llDeviceList));
        llCloseDeviceProtect = ((LinearLayout) hasViews.internalFindViewById(R.id.llCloseDeviceProtect));
        pinnedDeviceList = ((PinnedHeaderListView) hasViews.internalFindViewById(R.id.pinnedDeviceList));
        tvDeviceProtectText = ((TextView) hasViews.internalFindViewById(R.id.tvDeviceProtectText));
        view1 = ((View) hasViews.internalFindViewById(R.id.view1));
        // The listener is attached only when the switch exists in the layout, and each click calls
        // switchDeviceProtect on this fragment. Because onViewChanged runs on each view creation,
        // a recreated switch gets its own listener.
        if (sbDeviceProtectBtn!= null) {
            sbDeviceProtectBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountDeviceProtectFragment_.this.switchDeviceProtect();
                }

            }
            );
        }
    }

}
