/*
 * Adds view binding, extras and an intent builder to the home activity. onCreate registers this
 * object on its own notifier and reads the extras into the parent's fields, then runs the parent's
 * onCreate and sets the main layout. Setting the layout notifies onViewChanged, which binds the
 * four tab views and their clicks and then calls init(), so init() always sees the extras already
 * read. A new intent goes through the setIntent override, which reads the extras again before the
 * parent acts on them.
 */
package com.mirovik.box.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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
 * Subclass that binds TXZMainActivity's bottom tabs, reads the "tab", "gotoFirstLoginLogDetail" and
 * "loginrecordEntryFlag" extras (again for each new intent) and runs init().
 */
public final class TXZMainActivity_
    extends TXZMainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must match the names the parent's field comments and the readers in injectExtras_
     * use.
     */
    public static final String TAB_EXTRA = "tab";
    public static final String GOTO_FIRST_LOGIN_LOG_DETAIL_EXTRA = "gotoFirstLoginLogDetail";
    public static final String LOGINRECORD_ENTRY_FLAG_EXTRA = "loginrecordEntryFlag";
    /**
     * Receives this activity's registration during onCreate and is notified by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; with nothing put, lookups return null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registration land on this activity's notifier; the previous
        // notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent's onCreate; this call is what runs onViewChanged and therefore
        // init().
        setContentView(R.layout.txz_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so the parent's fields hold them from the start.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting a layout again binds the tabs again and calls init()
        // again.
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

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Looks up in the activity's current content; the cast to T is unchecked.
        return ((T) findViewById(id));
    }

    /**
     * Each factory returns a builder that starts TXZMainActivity_; the fragment forms also deliver
     * results to that fragment.
     */
    public static TXZMainActivity_.IntentBuilder_ intent(Context context) {
        return new TXZMainActivity_.IntentBuilder_(context);
    }

    public static TXZMainActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TXZMainActivity_.IntentBuilder_(fragment);
    }

    public static TXZMainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TXZMainActivity_.IntentBuilder_(supportFragment);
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
        // A missing id yields null, which leaves that tab without a click and makes init() throw
        // when it selects the tab.
        tvTabLogins = ((TextView) hasViews.internalFindViewById(R.id.tvTabLogins));
        tvTabAccounts = ((TextView) hasViews.internalFindViewById(R.id.tvTabAccounts));
        tvTabRecommend = ((TextView) hasViews.internalFindViewById(R.id.tvTabRecommend));
        tvTabMine = ((TextView) hasViews.internalFindViewById(R.id.tvTabMine));
        if (tvTabLogins!= null) {
            tvTabLogins.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZMainActivity_.this.doClickTabLogins();
                }

            });
        }
        if (tvTabAccounts!= null) {
            tvTabAccounts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZMainActivity_.this.doClickTabAccounts();
                }

            });
        }
        if (tvTabRecommend!= null) {
            tvTabRecommend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZMainActivity_.this.doClickTabRecommend();
                }

            });
        }
        if (tvTabMine!= null) {
            tvTabMine.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZMainActivity_.this.doClickTabMine();
                }

            });
        }
        // Called once the four tab fields and their listeners are set.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys that are present overwrite a field; an absent key keeps the current value,
            // such as the -1 that onResume puts back in tab.
            if (extras_.containsKey(TAB_EXTRA)) {
                // Bundle.getInt returns 0 for a value of another type, which would select the
                // logins tab.
                tab = extras_.getInt(TAB_EXTRA);
            }
            if (extras_.containsKey(GOTO_FIRST_LOGIN_LOG_DETAIL_EXTRA)) {
                gotoFirstLoginLogDetail = extras_.getInt(GOTO_FIRST_LOGIN_LOG_DETAIL_EXTRA);
            }
            if (extras_.containsKey(LOGINRECORD_ENTRY_FLAG_EXTRA)) {
                loginrecordEntryFlag = extras_.getString(LOGINRECORD_ENTRY_FLAG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Runs after the super call, so the extras come from the new intent before onNewIntent in
        // the parent handles them.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TXZMainActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on the constructor used.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TXZMainActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), TXZMainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TXZMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context, so the result goes to the most specific caller given.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity can receive no result, so requestCode
                        // is dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned in every case so the caller can chain calls after starting.
            return new PostActivityStarter(context);
        }

    }

}
