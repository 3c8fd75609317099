/*
 * Connects LoginLogDetailActivity to the txz_login_log_detail_activity layout, two query objects
 * and its launch extras, and provides the builder that writes those extras. Before super.onCreate,
 * init_ registers this activity with its own notifier, fetches both query instances and copies
 * dataIndex and fromLoginLogFragment from the intent. Setting the layout then fires onViewChanged,
 * which binds thirteen fields, attaches six click handlers and calls init(). setIntent re-reads
 * the extras. The builder's key strings equal the constants read here, so a value given to
 * dataIndex(...) is exactly the one injectExtras_ picks up.
 */
package com.mirovik.box.activity.loginLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery_;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views, clicks, queries and the dataIndex extra of LoginLogDetailActivity. Start it
 * through intent(...).dataIndex(i): i is the record's index in LoginLogActivity's list, or in
 * LoginLogFragment's list when fromLoginLogFragment(true) is given.
 */
public final class LoginLogDetailActivity_
    extends LoginLogDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Read with getInt, so a value stored under another type yields 0.
     */
    public final static String DATA_INDEX_EXTRA = "dataIndex";
    /**
     * Read with getBoolean, so a value stored under another type yields false.
     */
    public final static String FROM_LOGIN_LOG_FRAGMENT_EXTRA = "fromLoginLogFragment";
    /**
     * This notifier holds only this activity's listener, and the setContentView overrides fire it
     * directly.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registration in init_ lands in this
        // activity's own notifier. The previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // By the time super.onCreate runs, the queries are set and dataIndex and
        // fromLoginLogFragment already hold the intent's values.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the fields are bound and init() runs only
        // after this call.
        setContentView(R.layout.txz_login_log_detail_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both queries are fetched with this activity as context, so they exist before init() can
        // use them.
        loginCityProtectHttpQuery = LoginCityProtectHttpQuery_.getInstance_(this);
        loginLogHttpQuery = LoginLogHttpQuery_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means every view is attached when onViewChanged
        // looks it up.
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
     * Any context is accepted, but a result can come back only when the context is an Activity.
     */
    public static LoginLogDetailActivity_.IntentBuilder_ intent(Context context) {
        return new LoginLogDetailActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment's host activity is the intent's context, and results go back to the fragment.
     */
    public static LoginLogDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LoginLogDetailActivity_.IntentBuilder_(fragment);
    }

    public static LoginLogDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LoginLogDetailActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type) {
        // Gives null for a class that was never stored. A second put for the same class replaces
        // the first.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is inferred from findViewById's generic return type. A mismatched view class fails at
        // the cast in onViewChanged.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null for an id the layout lacks.
        tvLoginErrorTip = ((TextView) hasViews.internalFindViewById(R.id.tvLoginErrorTip));
        btnMyselfRightLocation = ((Button) hasViews.internalFindViewById(R.id.btnMyselfRightLocation));
        btnMyselfErrorLocation = ((Button) hasViews.internalFindViewById(R.id.btnMyselfErrorLocation));
        btnMyselfAddLocation = ((Button) hasViews.internalFindViewById(R.id.btnMyselfAddLocation));
        btnMyselfUpdateApp = ((Button) hasViews.internalFindViewById(R.id.btnMyselfUpdateApp));
        tv_login_account = ((TextView) hasViews.internalFindViewById(R.id.tv_login_account));
        tv_game_kickout = ((TextView) hasViews.internalFindViewById(R.id.tv_game_kickout));
        tv_login_app = ((TextView) hasViews.internalFindViewById(R.id.tv_login_app));
        tv_login_time = ((TextView) hasViews.internalFindViewById(R.id.tv_login_time));
        tv_login_ip = ((TextView) hasViews.internalFindViewById(R.id.tv_login_ip));
        tv_login_location_1 = ((TextView) hasViews.internalFindViewById(R.id.tv_login_location_1));
        tv_login_location_2 = ((TextView) hasViews.internalFindViewById(R.id.tv_login_location_2));
        tv_login_location_3 = ((TextView) hasViews.internalFindViewById(R.id.tv_login_location_3));
        // These two views are kept only as locals because they need a click handler but no field.
        View view_NoMyselfLogin = hasViews.internalFindViewById(R.id.NoMyselfLogin);
        View view_kickOffGame = hasViews.internalFindViewById(R.id.kickOffGame);
        // Each handler is attached only when its view exists. A layout lacking a button leaves
        // that action without a tap target instead of throwing.
        if (btnMyselfRightLocation!= null) {
            btnMyselfRightLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogDetailActivity_.this.NoMyself();
                }

            }
            );
        }
        if (btnMyselfErrorLocation!= null) {
            btnMyselfErrorLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogDetailActivity_.this.ErrorLocation();
                }

            }
            );
        }
        if (btnMyselfAddLocation!= null) {
            btnMyselfAddLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogDetailActivity_.this.AddLocation();
                }

            }
            );
        }
        if (btnMyselfUpdateApp!= null) {
            btnMyselfUpdateApp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogDetailActivity_.this.UpdateVersion();
                }

            }
            );
        }
        // A tap on the NoMyselfLogin view calls NoMyselfLogin(), which is a separate method from
        // NoMyself() on the right-location button.
        if (view_NoMyselfLogin!= null) {
            view_NoMyselfLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogDetailActivity_.this.NoMyselfLogin();
                }

            }
            );
        }
        if (view_kickOffGame!= null) {
            view_kickOffGame.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogDetailActivity_.this.kickOffGame();
                }

            }
            );
        }
        // init() runs after all fields and the six handlers are in place.
        init();
    }

    /**
     * A field changes only when its key is present, so a missing extra keeps the field's value.
     */
    private void injectExtras_() {
        // getExtras() is null for an intent without extras, and then neither field changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DATA_INDEX_EXTRA)) {
                dataIndex = extras_.getInt(DATA_INDEX_EXTRA);
            }
            if (extras_.containsKey(FROM_LOGIN_LOG_FRAGMENT_EXTRA)) {
                fromLoginLogFragment = extras_.getBoolean(FROM_LOGIN_LOG_FRAGMENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent's extras are applied at once. For example, an intent with only dataIndex=5
        // sets dataIndex to 5, and fromLoginLogFragment keeps its earlier value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginLogDetailActivity_.IntentBuilder_>
    {

        /**
         * Only one of these is set, depending on the constructor. startForResult checks the
         * support fragment first, then the framework fragment.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginLogDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // getActivity() supplies the context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), LoginLogDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginLogDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then activity; from any other
            // context the request code is dropped and no result comes back.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter shares the builder's context, so a transition animation can be chained
            // after the launch.
            return new PostActivityStarter(context);
        }

        public LoginLogDetailActivity_.IntentBuilder_ dataIndex(int dataIndex) {
            // The key matches DATA_INDEX_EXTRA. For example, intent(ctx).dataIndex(3) puts 3 under
            // "dataIndex", and injectExtras_ copies 3 into dataIndex before super.onCreate. The
            // builder is returned for chaining.
            return super.extra("dataIndex", dataIndex);
        }

        public LoginLogDetailActivity_.IntentBuilder_ fromLoginLogFragment(boolean fromLoginLogFragment) {
            // The key matches FROM_LOGIN_LOG_FRAGMENT_EXTRA. If this call is left out, the key is
            // absent and the field keeps its initial value.
            return super.extra("fromLoginLogFragment", fromLoginLogFragment);
        }

    }

}
