/*
 * Extends AccountsInspectionActivity so that creating it also builds and wires the screen.
 * onCreate installs this instance's notifier, registers the activity, runs the base onCreate,
 * restores the previous notifier and sets the home_accounts_inspection layout. That layout change
 * fires onViewChanged, which assigns fifteen view fields and maps clicks on three of them, plus
 * two unstored views, to bindAccount, newAccount, inspectionAgain, back and tip. It then calls
 * init(). The nested IntentBuilder_ builds the Intent for this class and launches it from the
 * fragment or context it was made with.
 */
package com.mirovik.box.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
 * Subclass that binds AccountsInspectionActivity's @ViewById fields and @Click handlers and runs its
 * @AfterViews init().
 */
public final class AccountsInspectionActivity_
    extends AccountsInspectionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as its listener because init_ registers while it is the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage for getBean and putBean: one object per class key, the latest putBean winning.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier for the span of init_ and the base onCreate routes
        // the registration here; restoring it afterwards keeps later registrations out.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Routed through the override below, so all fields are bound and init() has run when
        // onCreate returns.
        setContentView(R.layout.home_accounts_inspection);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after super.setContentView lets the lookups find the new views; calling
        // any variant again rebinds fields and reruns init().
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
        // Unchecked cast to the caller's expected type; a layout view of another type fails with
        // ClassCastException in the casts below, and a missing id gives null.
        return ((T) findViewById(id));
    }

    public static AccountsInspectionActivity_.IntentBuilder_ intent(Context context) {
        return new AccountsInspectionActivity_.IntentBuilder_(context);
    }

    public static AccountsInspectionActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AccountsInspectionActivity_.IntentBuilder_(fragment);
    }

    public static AccountsInspectionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AccountsInspectionActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Null for a class never put.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before any listener or init(), so init() can read every view the
        // layout provides; a view absent from the layout leaves its field null.
        rl_change = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_change));
        rl_rate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_rate));
        rl_no_rate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_no_rate));
        rl_security_mode = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_security_mode));
        tv_protected_days = ((TextView) hasViews.internalFindViewById(R.id.tv_protected_days));
        ll_accounts_inspection = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_accounts_inspection));
        account_rate = ((TextView) hasViews.internalFindViewById(R.id.account_rate));
        bind_snda_account = ((TextView) hasViews.internalFindViewById(R.id.bind_snda_account));
        new_snda_account = ((TextView) hasViews.internalFindViewById(R.id.new_snda_account));
        rl_hasnoaccount = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_hasnoaccount));
        ll_hasaccount = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_hasaccount));
        color = ((ImageView) hasViews.internalFindViewById(R.id.color));
        gray = ((ImageView) hasViews.internalFindViewById(R.id.gray));
        line = ((ImageView) hasViews.internalFindViewById(R.id.line));
        lvRecordList = ((ListView) hasViews.internalFindViewById(R.id.lvRecordList));
        // Each listener is attached only when its view exists; a null field skips it without
        // failing.
        if (bind_snda_account!= null) {
            bind_snda_account.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The listener delegates to a no-argument handler, so the clicked view is not
                    // passed on.
                    AccountsInspectionActivity_.this.bindAccount();
                }

            });
        }
        if (new_snda_account!= null) {
            new_snda_account.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountsInspectionActivity_.this.newAccount();
                }

            });
        }
        if (rl_change!= null) {
            rl_change.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountsInspectionActivity_.this.inspectionAgain();
                }

            });
        }
        {
            // This view and mark below are looked up locally rather than stored in fields, so only
            // their listeners hold them.
            View view_lift_off_security_button = hasViews.internalFindViewById(R.id.lift_off_security_button);
            if (view_lift_off_security_button!= null) {
                view_lift_off_security_button.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AccountsInspectionActivity_.this.back();
                    }

                });
            }
        }
        {
            View view_mark = hasViews.internalFindViewById(R.id.mark);
            if (view_mark!= null) {
                view_mark.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AccountsInspectionActivity_.this.tip();
                    }

                });
            }
        }
        // Runs last, after every field and listener is in place; it runs again on each later
        // setContentView.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AccountsInspectionActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AccountsInspectionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AccountsInspectionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AccountsInspectionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher precedence: support fragment (without lastOptions), then platform fragment,
            // then an Activity context via ActivityCompat; a fragment thus receives the result in
            // its own onActivityResult.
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
                        // Any other context cannot deliver a result, so requestCode is dropped and
                        // the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
