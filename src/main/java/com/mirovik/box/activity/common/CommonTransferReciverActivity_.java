/*
 * Wires CommonTransferReciverActivity to its transfer form. onCreate installs this instance's
 * notifier, registers the listener and copies the intent extra into outAccountInfo, all before the
 * base onCreate runs. It then restores the prior notifier and sets the layout. That fires
 * onViewChanged, which looks up eight views, attaches handlers to the two account images and the
 * next button, and finally calls doAfterView(). So doAfterView() always runs with views bound and
 * the account already injected.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.AkChildInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds CommonTransferReciverActivity's transfer form, reads the "accountInfo" extra
 * (the account chosen in the list) and runs doAfterView().
 */
public final class CommonTransferReciverActivity_
    extends CommonTransferReciverActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ACCOUNT_INFO_EXTRA = "accountInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected here, ahead of super.onCreate, so outAccountInfo is already set
        // during the base class's own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged through the override below, so the view binding happens
        // here and not earlier.
        setContentView(R.layout.common_transfer_reciver);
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
        return ((T) findViewById(id));
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // This returns null for a class never stored. putBean with an existing class overwrites
        // its entry.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id. The null checks below then skip that
        // listener instead of throwing.
        iv_account_sender = ((ImageView) hasViews.internalFindViewById(R.id.iv_account_sender));
        iv_account_recriver = ((ImageView) hasViews.internalFindViewById(R.id.iv_account_recriver));
        tv_account_coin_account = ((TextView) hasViews.internalFindViewById(R.id.tv_account_coin_account));
        et_account_payee = ((TextView) hasViews.internalFindViewById(R.id.et_account_payee));
        tv_notice_account = ((TextView) hasViews.internalFindViewById(R.id.tv_notice_account));
        tv_balance_account = ((TextView) hasViews.internalFindViewById(R.id.tv_balance_account));
        et_roll_out = ((EditText) hasViews.internalFindViewById(R.id.et_roll_out));
        bt_next_transfer = ((Button) hasViews.internalFindViewById(R.id.bt_next_transfer));
        if (iv_account_sender!= null) {
            iv_account_sender.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Each handler calls through the outer instance, so overrides in the base
                    // class receive the click. The clicked view is not passed on.
                    CommonTransferReciverActivity_.this.doAccountSender();
                }

            });
        }
        if (iv_account_recriver!= null) {
            iv_account_recriver.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommonTransferReciverActivity_.this.doAccountReiver();
                }

            });
        }
        if (bt_next_transfer!= null) {
            bt_next_transfer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommonTransferReciverActivity_.this.doBtnNext();
                }

            });
        }
        // This runs after all fields and listeners are set. Calling any setContentView overload
        // again repeats the lookups and runs doAfterView() a second time.
        doAfterView();
    }

    private void injectExtras_() {
        // Null extras or a missing key leave outAccountInfo unchanged. It then keeps the value
        // from an earlier intent or its default.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACCOUNT_INFO_EXTRA)) {
                // A Serializable of another type stored under this key makes this cast throw
                // ClassCastException.
                outAccountInfo = ((AkChildInfo) extras_.getSerializable(ACCOUNT_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so the field follows the new intent. Views are not rebound, and doAfterView()
        // does not run again from here.
        super.setIntent(newIntent);
        injectExtras_();
    }

}
