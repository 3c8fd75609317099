/*
 * Sets up the multi-account screen. onCreate registers a private notifier and then sets
 * multi_account_manager_activity, whose setContentView override fires onViewChanged. That binds
 * the account and no-account containers, the record list and three text views, wires
 * bind_snda_account to bind() and new_snda_account to newAccount(), and ends with init().
 * tvThirdAccount is bound but gets no listener here. IntentBuilder_ starts the screen from a
 * context or a fragment.
 */
package com.mirovik.box.activity.accountManage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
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
 * Binds the views and click handlers of MultiAccountManagerActivity.
 */
public final class MultiAccountManagerActivity_
    extends MultiAccountManagerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Installed as the current notifier only during init_ and the base onCreate, so only listeners
     * registered in that window hear its notifications.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity and starting empty; entries come only from putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install first, restore after: registration has to happen while this notifier is current,
        // and restoring keeps it from catching listeners from other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate returns, so view binding and init() come after
        // that body, not during it.
        setContentView(R.layout.multi_account_manager_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static MultiAccountManagerActivity_.IntentBuilder_ intent(Context context) {
        return new MultiAccountManagerActivity_.IntentBuilder_(context);
    }

    public static MultiAccountManagerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MultiAccountManagerActivity_.IntentBuilder_(fragment);
    }

    public static MultiAccountManagerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MultiAccountManagerActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type) {
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Whole-window lookup; ids missing from the layout give null and leave the matching field
        // null.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // ll_hasaccount and rl_hasnoaccount are both bound; which one shows is not decided here.
        ll_hasaccount = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_hasaccount));
        rl_hasnoaccount = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_hasnoaccount));
        lvRecordList = ((ListView) hasViews.internalFindViewById(R.id.lvRecordList));
        bind_snda_account = ((TextView) hasViews.internalFindViewById(R.id.bind_snda_account));
        new_snda_account = ((TextView) hasViews.internalFindViewById(R.id.new_snda_account));
        tvThirdAccount = ((TextView) hasViews.internalFindViewById(R.id.tvThirdAccount));
        // The listener is set on the field itself, so it is attached only when the view was found.
        if (bind_snda_account!= null) {
            bind_snda_account.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MultiAccountManagerActivity_.this.bind();
                }

            }
            );
        }
        if (new_snda_account!= null) {
            new_snda_account.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MultiAccountManagerActivity_.this.newAccount();
                }

            }
            );
        }
        // Called last, so bind() and newAccount() are already wired and every field is set when it
        // runs.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MultiAccountManagerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultiAccountManagerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context; the fragment is kept so results
            // return to it.
            super(fragment.getActivity(), MultiAccountManagerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MultiAccountManagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then activity; from any other
            // context the request code is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                // The builder's options are not passed on this path.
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
            // Gives the caller an object on the same context for steps after the start.
            return new PostActivityStarter(context);
        }

    }

}
