/*
 * Connects TXZWoaPhoneRegisterActivity to the txz_woa_phone_register layout and to its launch
 * intent. Before super.onCreate, init_ registers this activity with its own notifier and copies
 * the int extras into result and from. After super.onCreate the layout is set, which fires
 * onViewChanged. That binds seven views, attaches the country and verify-code click handlers and
 * calls init(). setIntent re-reads the extras, and onActivityResult sends results for the two
 * known request codes to the superclass handlers.
 */
package com.mirovik.box.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
 * Subclass that binds TXZWoaPhoneRegisterActivity's form, its country row and code button, reads the
 * "result" and "from" extras, routes activity results to onResultMtLogin / onResultSelectCountry
 * and runs init().
 */
public final class TXZWoaPhoneRegisterActivity_
    extends TXZWoaPhoneRegisterActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Both keys are read with getInt, so a value stored under another type reads as 0.
     */
    public static final String RESULT_EXTRA = "result";
    public static final String FROM_EXTRA = "from";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own so that init_ registers
        // here. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This runs before super.onCreate, so result and from already hold the intent's values
        // while the superclass creates itself.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the overrides below, which binds the form
        // and then calls init().
        setContentView(R.layout.txz_woa_phone_register);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied both at creation and on every setIntent.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the views exist when onViewChanged looks them
        // up.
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
        // Gives null for a class that was never stored.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null for an id the layout lacks. A view of another class fails at its
        // cast.
        etPhoneNum = ((EditText) hasViews.internalFindViewById(R.id.etPhoneNum));
        etVerifyCode = ((EditText) hasViews.internalFindViewById(R.id.etVerifyCode));
        tvCountry = ((TextView) hasViews.internalFindViewById(R.id.tvCountry));
        tvGetVerifyCode = ((TextView) hasViews.internalFindViewById(R.id.tvGetVerifyCode));
        tvVerifyCodeRemainTime = ((TextView) hasViews.internalFindViewById(R.id.tvVerifyCodeRemainTime));
        layoutSelectCountry = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSelectCountry));
        scroll = ((ScrollView) hasViews.internalFindViewById(R.id.scroll));
        // Handlers attach only to views the layout has. A missing country row therefore leaves
        // doSelectCountry without a tap target instead of throwing.
        if (layoutSelectCountry!= null) {
            layoutSelectCountry.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZWoaPhoneRegisterActivity_.this.doSelectCountry();
                }

            });
        }
        if (tvGetVerifyCode!= null) {
            tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZWoaPhoneRegisterActivity_.this.doRequestVerifyCode();
                }

            });
        }
        // init() runs after both handlers are attached, so the form is fully wired when it starts.
        init();
    }

    private void injectExtras_() {
        // getExtras() is null for an intent that carries no extras, and then both fields keep
        // their values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked first, so an absent extra leaves its field unchanged. For
            // example, an intent carrying only from=2 sets from to 2 and keeps result as it was.
            if (extras_.containsKey(RESULT_EXTRA)) {
                result = extras_.getInt(RESULT_EXTRA);
            }
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getInt(FROM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The replaced intent's extras are applied at once. Keys it lacks keep the values read
        // earlier.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so any handling in the superclass comes before these routes. Request
        // codes other than the two below are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        // 30005: the SMS login screen; 30006: the country list (ParamConstants).
        switch (requestCode) {
            case  30005 :
                // resultCode and data pass through unchanged, so the handler also receives
                // cancelled results and null data.
                TXZWoaPhoneRegisterActivity_.this.onResultMtLogin(resultCode, data);
                break;
            case  30006 :
                TXZWoaPhoneRegisterActivity_.this.onResultSelectCountry(resultCode, data);
                break;
        }
    }

}
