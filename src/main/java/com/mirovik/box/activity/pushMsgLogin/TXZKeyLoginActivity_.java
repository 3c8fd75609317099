/*
 * Opens the push-login key screen as a subclass of TXZKeyLoginActivity. onCreate makes this
 * activity's own notifier current, registers the activity with it and runs the base onCreate. It
 * then restores the previous notifier and sets the layout, whose notification calls the base
 * init(). Views are looked up on the activity window, beans live in a per-instance map keyed by
 * class, and the static intent methods return an IntentBuilder_ that starts this class from a
 * Context, a platform fragment or a support fragment. Registration must come before any
 * setContentView, or the notification reaches no listener and init() never runs.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
 * Sets the push-connection status layout and runs init(); the base class looks its views up itself.
 */
public final class TXZKeyLoginActivity_ extends TXZKeyLoginActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Owned by this instance; its only listener is this activity, added in init_ while it is the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class for getBean and putBean; a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current while init_ and super.onCreate run; the previous one
        // is put back afterwards. setContentView then notifies this notifier directly, so the
        // views are bound once the layout exists.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to whichever notifier is current, so init_ must run inside this
        // replace-and-restore window.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the restore, which is fine because the overload notifies the
        // onViewChangedNotifier_ field itself rather than the current static notifier.
        setContentView(R.layout.txz_key_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the layout has no view with that id; the unchecked cast fails only at
        // the caller's assignment if the type differs.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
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

    /**
     * Entry point for callers holding a Context; the builder's start methods then choose how to
     * launch.
     */
    public static TXZKeyLoginActivity_.IntentBuilder_ intent(Context context) {
        return new TXZKeyLoginActivity_.IntentBuilder_(context);
    }

    public static TXZKeyLoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TXZKeyLoginActivity_.IntentBuilder_(fragment);
    }

    public static TXZKeyLoginActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TXZKeyLoginActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs last, with every view bound and every click listener attached.
        init();
    }

    /**
     * Only one of the two fragment fields is set, by the matching constructor. The Context
     * constructor leaves both null, which sends startForResult to the Activity or plain-start
     * branch.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<TXZKeyLoginActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TXZKeyLoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached: its activity becomes the builder's context.
            super(fragment.getActivity(), TXZKeyLoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TXZKeyLoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context. Any other
            // context starts the activity without a result, so requestCode is dropped.
            if (fragmentSupport_ != null) {
                // The result comes back to the support fragment's onActivityResult rather than to
                // the host activity's.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Wraps the launching context so the caller can chain further calls, such as a
            // transition animation.
            return new PostActivityStarter(context);
        }
    }
}
