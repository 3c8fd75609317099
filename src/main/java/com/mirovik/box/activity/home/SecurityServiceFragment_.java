/*
 * Connects the security-service fragment to its account-manage layout, with no beans to fetch.
 * onCreate only registers this object on its own notifier, swapped in around the registration,
 * before the parent creates. onCreateView returns the parent's view or inflates the layout, and
 * onViewCreated fires the notifier so that onViewChanged binds seven views, attaches clicks to the
 * four service rows and ends with init(). onDestroyView clears all seven fields again.
 */
package com.mirovik.box.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovik.box.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds SecurityServiceFragment's views and the four service rows' clicks, then runs
 * init(). Instantiate this class, directly or via builder().
 */
public final class SecurityServiceFragment_
    extends SecurityServiceFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the single listener registered while onCreate makes it the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store used by getBean and putBean; with nothing put, every getBean call returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets the current notifier, hence the swap around it; the
        // previous notifier is put back so the shared state is unchanged afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView; the result is cast to T without
        // a check.
        return ((contentView_ == null)?null :((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is preferred; the account-manage layout is inflated only if the parent
        // returns null, and with attachToRoot false since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_account_manage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent has destroyed the view, dropping each reference until the next
        // onViewChanged sets them again.
        contentView_ = null;
        llAccountLock = null;
        rlConsumeLock = null;
        rlLoginLock = null;
        rlDeviceProtect = null;
        ivConsumeNew = null;
        ivLocationNew = null;
        ivDeviceProtectNew = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only registration happens here; there is no bean to fetch, unlike the other home pages.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggered after the parent's onViewCreated, so init() runs against the parent's
        // completed view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null; a view of a different class fails the cast with
        // ClassCastException.
        llAccountLock = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_account_lock));
        rlConsumeLock = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_consume_lock));
        rlLoginLock = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_login_lock));
        rlDeviceProtect = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_device_protect));
        // The three image views are only bound, with no click, for init() and other methods to
        // read.
        ivConsumeNew = ((ImageView) hasViews.internalFindViewById(R.id.iv_new_consume_protect));
        ivLocationNew = ((ImageView) hasViews.internalFindViewById(R.id.iv_new_location_protect));
        ivDeviceProtectNew = ((ImageView) hasViews.internalFindViewById(R.id.iv_new_device_protect));
        // Each row gets its listener only when its view was found; a missing row is left without
        // one.
        if (llAccountLock!= null) {
            llAccountLock.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SecurityServiceFragment_.this.showAccountLock();
                }

            });
        }
        if (rlConsumeLock!= null) {
            rlConsumeLock.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SecurityServiceFragment_.this.showConsumeLock();
                }

            });
        }
        if (rlLoginLock!= null) {
            rlLoginLock.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SecurityServiceFragment_.this.showLoginLock();
                }

            });
        }
        if (rlDeviceProtect!= null) {
            rlDeviceProtect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SecurityServiceFragment_.this.showDeviceProtect();
                }

            });
        }
        // Invoked after every field and listener is set, and again for each new view.
        init();
    }

}
