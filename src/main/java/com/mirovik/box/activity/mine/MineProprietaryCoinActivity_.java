/*
 * Wires the dedicated-coin screen to its layout in a fixed order. onCreate makes this activity's
 * own notifier current and registers the activity on it, runs the base onCreate, restores the
 * previous notifier and then sets the layout. Setting the layout notifies that notifier, and
 * onViewChanged then looks up the account text, the contact icon and the no-data views, attaches
 * the icon click that forwards to ivChosenAccountClick, and calls initAfterViews last. The bean
 * map is a separate per-activity store keyed by class.
 */
package com.mirovik.box.activity.mine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Binds the dedicated-coin screen's account row and its no-data views, the account chooser click,
 * and runs initAfterViews() once the views are bound.
 */
public final class MineProprietaryCoinActivity_ extends MineProprietaryCoinActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier: only listeners registered while it is the current notifier receive
     * its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current notifier and returns the old one, so init_ registers
        // this activity on its own notifier; without the swap the listener would land on another
        // notifier and the fields would never be bound.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the old notifier is restored; the overridden setContentView still notifies
        // onViewChangedNotifier_ directly, which runs onViewChanged.
        setContentView(R.layout.mine_proprietary_coin);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the explicit cast in onViewChanged fixes the type, so a view of another
        // class throws ClassCastException there; an id missing from the layout gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after super.setContentView means the views exist when onViewChanged looks them
        // up; each later setContentView rebinds the fields and reruns initAfterViews.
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

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Null for a class that was never put; putBean with the same class replaces the earlier
        // bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mine_tv_account = ((TextView) hasViews.internalFindViewById(R.id.mine_tv_account));
        iv_proprietary_contact = ((ImageView) hasViews.internalFindViewById(R.id.iv_proprietary_contact));
        ivNoIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivNoIcon));
        llNoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llNoLayout));
        tvNoTitle = ((TextView) hasViews.internalFindViewById(R.id.tvNoTitle));
        {
            // Looked up a second time to attach the click; if the layout lacks this id, both the
            // field and the listener stay unset.
            View view = hasViews.internalFindViewById(R.id.iv_proprietary_contact);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MineProprietaryCoinActivity_.this.ivChosenAccountClick(view);
                    }
                });
            }
        }
        initAfterViews();
    }
}
