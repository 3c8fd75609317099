/*
 * Sets up the account-security details screen. onCreate registers a private notifier and injects
 * the switchLocked flag and the mSwitchAccountLockList list from the intent before the base
 * onCreate. It then sets txz_account_security_details, whose setContentView override fires
 * onViewChanged. That binds two buttons, a title, a list and two tags, wires btnSwitchLockStatus
 * to doLockAllAccountSwitch() and btnLockStatusOk to close(), and calls init(). IntentBuilder_
 * carries the two extras under the same keys that injectExtras_ reads.
 */
package com.mirovik.box.activity.accountManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.AkChildInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views, clicks and extras of TXZAccountSecurityDetailsActivity. Start it through
 * intent(...) with switchLocked and mSwitchAccountLockList: init() needs the list.
 */
public final class TXZAccountSecurityDetailsActivity_
    extends TXZAccountSecurityDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Must equal the literal key written by the builder's switchLocked(...); both are
     * "switchLocked", and changing only one of them leaves the flag unread.
     */
    public final static String SWITCH_LOCKED_EXTRA = "switchLocked";
    /**
     * Read back with getSerializable and cast to ArrayList<AkChildInfo>; a value of another class
     * under this key throws ClassCastException in injectExtras_.
     */
    public final static String M_SWITCH_ACCOUNT_LOCK_LIST_EXTRA = "mSwitchAccountLockList";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so both fields hold the intent's values by the time that
        // body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the notifier is restored, but the override still fires this instance's
        // notifier, so views are bound and init() runs here.
        setContentView(R.layout.txz_account_security_details);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload rebinds and reruns init(), so setting content twice runs init() twice.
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

    public static TXZAccountSecurityDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new TXZAccountSecurityDetailsActivity_.IntentBuilder_(context);
    }

    public static TXZAccountSecurityDetailsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TXZAccountSecurityDetailsActivity_.IntentBuilder_(fragment);
    }

    public static TXZAccountSecurityDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TXZAccountSecurityDetailsActivity_.IntentBuilder_(supportFragment);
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
        // Searches the whole window; an id missing from the layout gives null.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnSwitchLockStatus = ((Button) hasViews.internalFindViewById(R.id.btnSwitchLockStatus));
        btnLockStatusOk = ((Button) hasViews.internalFindViewById(R.id.btnLockStatusOk));
        tvPageTitle = ((TextView) hasViews.internalFindViewById(R.id.tvPageTitle));
        lvRecordList = ((ListView) hasViews.internalFindViewById(R.id.lvRecordList));
        tag2 = ((TextView) hasViews.internalFindViewById(R.id.tag2));
        tag3 = ((TextView) hasViews.internalFindViewById(R.id.tag3));
        // A button absent from the layout keeps no handler and raises no error.
        if (btnSwitchLockStatus!= null) {
            btnSwitchLockStatus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZAccountSecurityDetailsActivity_.this.doLockAllAccountSwitch();
                }

            }
            );
        }
        if (btnLockStatusOk!= null) {
            btnLockStatusOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZAccountSecurityDetailsActivity_.this.close();
                }

            }
            );
        }
        // Runs after both listeners are wired and all six fields are bound; mSwitchAccountLockList
        // was injected earlier in onCreate.
        init();
    }

    /**
     * A field changes only when its key is present, so a missing extra keeps the field's value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SWITCH_LOCKED_EXTRA)) {
                // A key holding a non-boolean value still passes containsKey, and getBoolean then
                // returns false.
                switchLocked = extras_.getBoolean(SWITCH_LOCKED_EXTRA);
            }
            if (extras_.containsKey(M_SWITCH_ACCOUNT_LOCK_LIST_EXTRA)) {
                // Only the ArrayList type is checked at runtime, so a list of other objects passes
                // here and fails only when an element is read as AkChildInfo; a stored null sets
                // the field to null.
                mSwitchAccountLockList = ((ArrayList<AkChildInfo>) extras_.getSerializable(M_SWITCH_ACCOUNT_LOCK_LIST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Android does not call setIntent itself on a new intent, so new extras reach the fields
        // only through this call; views and init() are not redone.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TXZAccountSecurityDetailsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TXZAccountSecurityDetailsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Takes the fragment's activity as the context and keeps the fragment so the result is
            // delivered to it.
            super(fragment.getActivity(), TXZAccountSecurityDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TXZAccountSecurityDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then activity; from any other
            // context the request code is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                // Options set on the builder are not passed on this path.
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
            // Returned on the same context for calls after the start.
            return new PostActivityStarter(context);
        }

        public TXZAccountSecurityDetailsActivity_.IntentBuilder_ switchLocked(boolean switchLocked) {
            // The literal key matches SWITCH_LOCKED_EXTRA, so injectExtras_ finds it; returns this
            // builder for chaining.
            return super.extra("switchLocked", switchLocked);
        }

        public TXZAccountSecurityDetailsActivity_.IntentBuilder_ mSwitchAccountLockList(ArrayList<AkChildInfo> mSwitchAccountLockList) {
            // Stored as Serializable, so the elements are serialized with the list when the intent
            // is parceled and each must itself be serializable; passing null stores a null value
            // that injectExtras_ copies into the field.
            return super.extra("mSwitchAccountLockList", ((Serializable) mSwitchAccountLockList));
        }

    }

}
