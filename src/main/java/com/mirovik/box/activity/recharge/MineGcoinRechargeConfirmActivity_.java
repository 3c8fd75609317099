/*
 * Builds the recharge-confirmation screen, which gets its order data from intent extras.
 * `onCreate` registers the activity on its own notifier and sets `rechargeHttpQuery`. It copies
 * the extras into fields, then lets the base `onCreate` run and sets the
 * mine_gcoin_recharge_confirm_activity layout. Setting the layout fires `onViewChanged`, which
 * binds the views, wires the pay button and the more-ways row, and calls `init()`.
 * `IntentBuilder_` puts the same extra keys that `injectExtras_` reads and starts the screen for a
 * result from a Context or a fragment.
 */
package com.mirovik.box.activity.recharge;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.recharge.RechargeHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineGcoinRechargeConfirmActivity_ extends MineGcoinRechargeConfirmActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * These key strings must match the literals in the builder's setter methods; if one side
     * changes alone, that value silently stops reaching the activity.
     */
    public final static String ACCOUNT_NAME_EXTRA = "accountName";
    public final static String DQ_COUNT_EXTRA = "dqCount";
    public final static String SNDA_ID_EXTRA = "sndaId";
    public final static String IS_GOON_PAY_EXTRA = "isGoonPay";
    public final static String TRACE_ID_EXTRA = "traceId";
    public final static String ORDER_ID_EXTRA = "orderId";
    public final static String ORDER_TOKEN_EXTRA = "orderToken";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap comes before `init_` so that registration binds this activity to its own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after `super.onCreate`, so `init()` runs with the extras and
        // `rechargeHttpQuery` already set.
        setContentView(R.layout.mine_gcoin_recharge_confirm_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        rechargeHttpQuery = RechargeHttpQuery_.getInstance_(this, null);
        // Extras are read before `super.onCreate`, so the parent's `onCreate` and `init()` already
        // see `accountName`, `orderId` and the other fields.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change fires `onViewChanged`, which rebinds the fields and listeners and
        // calls `init()` again.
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

    public static MineGcoinRechargeConfirmActivity_.IntentBuilder_ intent(Context context) {
        return new MineGcoinRechargeConfirmActivity_.IntentBuilder_(context);
    }

    public static MineGcoinRechargeConfirmActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MineGcoinRechargeConfirmActivity_.IntentBuilder_(fragment);
    }

    public static MineGcoinRechargeConfirmActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MineGcoinRechargeConfirmActivity_.IntentBuilder_(supportFragment);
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

    /**
     * A missing id gives a null field and skips its listener; a widget of another type throws
     * ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvConfirmAccountName = ((TextView) hasViews.internalFindViewById(R.id.tvConfirmAccountName));
        tvConfirmGcoinNum = ((TextView) hasViews.internalFindViewById(R.id.tvConfirmGcoinNum));
        lvRecharge = ((ListView) hasViews.internalFindViewById(R.id.lvRecharge));
        tvRechargeNum = ((TextView) hasViews.internalFindViewById(R.id.tvRechargeNum));
        tvChannelTip = ((TextView) hasViews.internalFindViewById(R.id.tvChannelTip));
        layoutMoreWays = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_more_ways));
        View view_btnPay = hasViews.internalFindViewById(R.id.btnPay);
        if (view_btnPay!= null) {
            view_btnPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineGcoinRechargeConfirmActivity_.this.btnPayClick(view);
                }

            });
        }
        // `layoutMoreWays` is kept as a field and also made clickable. Its handler
        // `clickMoreWays()` takes no view argument.
        if (layoutMoreWays!= null) {
            layoutMoreWays.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineGcoinRechargeConfirmActivity_.this.clickMoreWays();
                }

            });
        }
        init();
    }

    /**
     * Only keys that are present overwrite a field. With no extras at all, or with a key missing,
     * the field keeps its current value, which is its default on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACCOUNT_NAME_EXTRA)) {
                accountName = extras_.getString(ACCOUNT_NAME_EXTRA);
            }
            if (extras_.containsKey(DQ_COUNT_EXTRA)) {
                // `dqCount` is read as a String. A number stored under this key gives null,
                // because Bundle returns null for a type mismatch.
                dqCount = extras_.getString(DQ_COUNT_EXTRA);
            }
            if (extras_.containsKey(SNDA_ID_EXTRA)) {
                sndaId = extras_.getString(SNDA_ID_EXTRA);
            }
            if (extras_.containsKey(IS_GOON_PAY_EXTRA)) {
                // Bundle's `getBoolean` returns false if the key holds a non-boolean, so a wrong
                // type reads as false rather than failing.
                isGoonPay = extras_.getBoolean(IS_GOON_PAY_EXTRA);
            }
            if (extras_.containsKey(TRACE_ID_EXTRA)) {
                traceId = extras_.getString(TRACE_ID_EXTRA);
            }
            if (extras_.containsKey(ORDER_ID_EXTRA)) {
                orderId = extras_.getString(ORDER_ID_EXTRA);
            }
            if (extras_.containsKey(ORDER_TOKEN_EXTRA)) {
                orderToken = extras_.getString(ORDER_TOKEN_EXTRA);
            }
        }
    }

    /**
     * Replacing the intent re-reads the extras. Keys the new intent lacks keep their earlier
     * values instead of being cleared.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
         extends ActivityIntentBuilder<MineGcoinRechargeConfirmActivity_.IntentBuilder_>
    {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MineGcoinRechargeConfirmActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MineGcoinRechargeConfirmActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MineGcoinRechargeConfirmActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment (no lastOptions), platform fragment, Activity
            // context. A plain Context starts the activity without a result, and requestCode is
            // ignored.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining. For example,
         * `intent(ctx).accountName("a").dqCount("100").isGoonPay(true).startForResult(1)` puts
         * three extras, and `injectExtras_` copies them into `accountName`, `dqCount` and
         * `isGoonPay`.
         */
        public MineGcoinRechargeConfirmActivity_.IntentBuilder_ accountName(String accountName) {
            return super.extra("accountName", accountName);
        }

        public MineGcoinRechargeConfirmActivity_.IntentBuilder_ dqCount(String dqCount) {
            return super.extra("dqCount", dqCount);
        }

        public MineGcoinRechargeConfirmActivity_.IntentBuilder_ sndaId(String sndaId) {
            return super.extra("sndaId", sndaId);
        }

        /**
         * This is the only boolean extra. Leaving it out leaves `isGoonPay` at its field value.
         */
        public MineGcoinRechargeConfirmActivity_.IntentBuilder_ isGoonPay(boolean isGoonPay) {
            return super.extra("isGoonPay", isGoonPay);
        }

        public MineGcoinRechargeConfirmActivity_.IntentBuilder_ traceId(String traceId) {
            return super.extra("traceId", traceId);
        }

        public MineGcoinRechargeConfirmActivity_.IntentBuilder_ orderId(String orderId) {
            return super.extra("orderId", orderId);
        }

        public MineGcoinRechargeConfirmActivity_.IntentBuilder_ orderToken(String orderToken) {
            return super.extra("orderToken", orderToken);
        }

    }

}
