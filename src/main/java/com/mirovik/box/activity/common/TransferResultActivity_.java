/*
 * Binds TransferResultActivity's result image, text and two buttons, and lets callers start it
 * with typed extras. onCreate installs this instance's notifier, registers the listener and copies
 * both extras into base fields before the base onCreate. It then restores the old notifier and
 * sets the layout. That notification looks up the views, attaches the call and back handlers and
 * finally calls init(). The builder's isSucceccTransfer(...) and transferResult(...) write under
 * the same constants that injectExtras_ reads, so sender and receiver stay in step.
 */
package com.mirovik.box.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
 * Subclass that binds TransferResultActivity's result views and buttons, reads the
 * "isSucceccTransfer" and "transferResult" extras and runs init().
 */
public final class TransferResultActivity_
    extends TransferResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String IS_SUCCECC_TRANSFER_EXTRA = "isSucceccTransfer";
    public static final String TRANSFER_RESULT_EXTRA = "transferResult";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets the currently installed notifier, so this instance's
        // notifier must be installed before init_ runs. The old notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected ahead of super.onCreate, so both fields are set during the base
        // class's own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which binds the views and then calls
        // init().
        setContentView(R.layout.transfer_result);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This returns null for ids not in the layout. The unchecked cast fails only where the
        // caller uses the result.
        return ((T) findViewById(id));
    }

    /**
     * Launch entry points: chain the extra setters on the returned builder, then start it.
     */
    public static TransferResultActivity_.IntentBuilder_ intent(Context context) {
        return new TransferResultActivity_.IntentBuilder_(context);
    }

    public static TransferResultActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TransferResultActivity_.IntentBuilder_(fragment);
    }

    public static TransferResultActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TransferResultActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Null for a class never put. putBean with a class already present overwrites it.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null here. The button null checks below skip the listener rather than
        // throw.
        iv_transfer_result = ((ImageView) hasViews.internalFindViewById(R.id.iv_transfer_result));
        tv_transfer_result = ((TextView) hasViews.internalFindViewById(R.id.tv_transfer_result));
        bt_transfer_crm = ((Button) hasViews.internalFindViewById(R.id.bt_transfer_crm));
        btn_transfer_back = ((Button) hasViews.internalFindViewById(R.id.btn_transfer_back));
        if (bt_transfer_crm!= null) {
            bt_transfer_crm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Unlike a no-argument handler, this passes the clicked view to btnCallClick.
                    TransferResultActivity_.this.btnCallClick(view);
                }

            });
        }
        if (btn_transfer_back!= null) {
            btn_transfer_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TransferResultActivity_.this.btnBack(view);
                }

            });
        }
        // Runs after every field and listener is set. Any later setContentView repeats the binding
        // and calls init() again.
        init();
    }

    private void injectExtras_() {
        // With no extras, both fields keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_SUCCECC_TRANSFER_EXTRA)) {
                // Only overwritten when the key is present. A present key holding a non-boolean
                // value reads as false.
                isSucceccTransfer = extras_.getBoolean(IS_SUCCECC_TRANSFER_EXTRA);
            }
            if (extras_.containsKey(TRANSFER_RESULT_EXTRA)) {
                // A value that is not a String under this key gives null.
                transferResult = extras_.getString(TRANSFER_RESULT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads both extras for the new intent. The displayed result is not refreshed, because
        // init() is not re-run here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TransferResultActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TransferResultActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its activity is used as the builder's context.
            super(fragment.getActivity(), TransferResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TransferResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
                        // A context that is not an Activity cannot get a result, so this starts
                        // without the request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context so the caller can chain a follow-up after the start.
            return new PostActivityStarter(context);
        }

        public TransferResultActivity_.IntentBuilder_ isSucceccTransfer(boolean isSucceccTransfer) {
            // Stored as a boolean. If this is never called, the key is absent and injectExtras_
            // leaves the field at its current value.
            return super.extra(TransferResultActivity_.IS_SUCCECC_TRANSFER_EXTRA, isSucceccTransfer);
        }

        public TransferResultActivity_.IntentBuilder_ transferResult(String transferResult) {
            // A null argument is stored under the key, so the activity reads transferResult as
            // null rather than keeping its old value.
            return super.extra(TransferResultActivity_.TRANSFER_RESULT_EXTRA, transferResult);
        }

    }

}
