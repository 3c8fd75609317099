/*
 * Builds the currency-recharge screen. `onCreate` registers this activity on its own view-change
 * notifier and sets `rechargeHttpQuery` before the base `onCreate` runs. It then sets the
 * mine_gcoin_recharge_activity layout, which fires `onViewChanged`. That method binds the amount,
 * input and list views, attaches click listeners that forward to the recharge activity's handlers,
 * and calls `init()` last. `IntentBuilder_` starts the screen from a Context, a platform fragment
 * or a support fragment.
 */
package com.mirovik.box.activity.recharge;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class MineGcoinRechargeActivity_ extends MineGcoinRechargeActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Gets `notifyViewChanged` from every `setContentView` overload. Only listeners registered
     * while it was the current static notifier hear it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class for `getBean`/`putBean`; a repeated put for the same class
     * overwrites.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current first means the registration in `init_` binds to this
        // activity and not to an outer notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires the notifier, so views are bound only after
        // `super.onCreate` has returned.
        setContentView(R.layout.mine_gcoin_recharge_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This is assigned before `super.onCreate`, so the field is already set in the parent's
        // `onCreate` and when `init()` runs.
        rechargeHttpQuery = RechargeHttpQuery_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires `onViewChanged` again on every layout change, which rebinds the fields, adds new
        // listeners and calls `init()` again.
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

    public static MineGcoinRechargeActivity_.IntentBuilder_ intent(Context context) {
        return new MineGcoinRechargeActivity_.IntentBuilder_(context);
    }

    public static MineGcoinRechargeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MineGcoinRechargeActivity_.IntentBuilder_(fragment);
    }

    public static MineGcoinRechargeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MineGcoinRechargeActivity_.IntentBuilder_(supportFragment);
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
     * Called once per `setContentView`. Any id the layout lacks yields a null field and no
     * listener. A wrong widget type for an id throws ClassCastException at its cast.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvGcoinRechargeName = ((TextView) hasViews.internalFindViewById(R.id.tvGcoinRechargeName));
        tvGcoinRechargeNum = ((TextView) hasViews.internalFindViewById(R.id.tvGcoinRechargeNum));
        ivChosen = ((ImageView) hasViews.internalFindViewById(R.id.ivChosen));
        et_input_dq = ((EditText) hasViews.internalFindViewById(R.id.et_input_dq));
        tvInputAmount = ((TextView) hasViews.internalFindViewById(R.id.tvInputAmount));
        llInput = ((LinearLayout) hasViews.internalFindViewById(R.id.llInput));
        tvAmountRange = ((TextView) hasViews.internalFindViewById(R.id.tvAmountRange));
        tvAmountUnit = ((TextView) hasViews.internalFindViewById(R.id.tvAmountUnit));
        amountRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.amountRecyclerView));
        // These four views are only click targets, so they are kept in locals rather than fields.
        View view_tvAgreeOrRead = hasViews.internalFindViewById(R.id.tvAgreeOrRead);
        View view_tvAgreement = hasViews.internalFindViewById(R.id.tvAgreement);
        View view_ivGcoinRechargeDetail = hasViews.internalFindViewById(R.id.ivGcoinRechargeDetail);
        View view_btnRechargeNext = hasViews.internalFindViewById(R.id.btnRechargeNext);
        // The null checks let layouts without a given view load, with that click action simply
        // absent.
        if (ivChosen!= null) {
            ivChosen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineGcoinRechargeActivity_.this.ivChosenClick(view);
                }

            });
        }
        // The agree text uses the same `ivChosenClick` handler as the checkbox image, so tapping
        // either one runs the same action.
        if (view_tvAgreeOrRead!= null) {
            view_tvAgreeOrRead.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineGcoinRechargeActivity_.this.ivChosenClick(view);
                }

            });
        }
        if (view_tvAgreement!= null) {
            view_tvAgreement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineGcoinRechargeActivity_.this.tvAgreementClick(view);
                }

            });
        }
        if (view_ivGcoinRechargeDetail!= null) {
            view_ivGcoinRechargeDetail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineGcoinRechargeActivity_.this.ivGcoinRechargeDetailClick(view);
                }

            });
        }
        // The next button forwards to `btnRechargeNext`; the handler gets the clicked view.
        if (view_btnRechargeNext!= null) {
            view_btnRechargeNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineGcoinRechargeActivity_.this.btnRechargeNext(view);
                }

            });
        }
        // `init()` comes after all lookups and listeners, so it can rely on every field present in
        // the layout.
        init();
    }

    public static class IntentBuilder_
         extends ActivityIntentBuilder<MineGcoinRechargeActivity_.IntentBuilder_>
    {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MineGcoinRechargeActivity_.class);
        }

        /**
         * The fragment's current activity becomes the context, and the fragment is kept so it
         * receives the result.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MineGcoinRechargeActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MineGcoinRechargeActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, platform fragment, Activity context, plain
            // Context. Only the first non-null or matching case starts the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // On this path requestCode is not used, because a non-Activity context
                        // cannot get a result.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
