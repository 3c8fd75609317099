/*
 * Builds the account-selection screen and fills its view fields before `init()` runs. `onCreate`
 * makes this activity's own notifier current while `init_` registers the activity as its listener,
 * then restores the previous notifier. Setting the select_account layout fires that notifier, and
 * `onViewChanged` looks up the two views and calls `init()`. `IntentBuilder_` builds the launch
 * intent from a Context or either kind of fragment and picks who starts the activity for a result.
 */
package com.mirovik.box.activity.qrCodeLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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

public final class SelectAccountActivity_ extends SelectAccountActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Only listeners registered while this is the current static notifier get called back from
     * `setContentView`.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, so a second `putBean` for the same class replaces the first, and
     * `getBean` returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to happen before `init_`, or `registerOnViewChangedListener` would attach
        // this activity to some other notifier and `onViewChanged` would never run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The global notifier is restored before the layout is set; this instance keeps its
        // listener because it holds its own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after `super.onCreate`, so view binding and `init()` happen only once
        // base creation is done.
        setContentView(R.layout.select_account);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each `setContentView` overload fires this, so replacing the layout binds the fields
        // again and runs `init()` again.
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

    public static SelectAccountActivity_.IntentBuilder_ intent(Context context) {
        return new SelectAccountActivity_.IntentBuilder_(context);
    }

    public static SelectAccountActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SelectAccountActivity_.IntentBuilder_(fragment);
    }

    public static SelectAccountActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SelectAccountActivity_.IntentBuilder_(supportFragment);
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
        // These casts throw ClassCastException if the layout uses these ids for another widget
        // type; a missing id leaves the field null.
        ll_select_account = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_select_account));
        tvLoginSource = ((TextView) hasViews.internalFindViewById(R.id.tvLoginSource));
        init();
    }

    public static class IntentBuilder_
         extends ActivityIntentBuilder<SelectAccountActivity_.IntentBuilder_>
    {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectAccountActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelectAccountActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SelectAccountActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The checks run in order: support fragment, then platform fragment, then Activity
            // context, so the result goes back to whichever caller matched first. The
            // support-fragment call uses the two-argument form, without lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot get a result back, so requestCode goes unused
                        // here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
