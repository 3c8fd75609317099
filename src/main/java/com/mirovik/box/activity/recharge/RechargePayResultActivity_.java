/*
 * Binds the pay-result screen's views into its superclass fields, provides a recharge query
 * object, copies launch extras into fields, and offers a builder that writes those extras. In
 * onCreate, init_ registers the view listener on this activity's notifier, obtains the query
 * object and reads the extras, all before the superclass onCreate, so they are ready there.
 * Setting the layout fires onViewChanged, which binds the views and their click handlers and then
 * calls init(). Extra keys are shared constants: the builder's setters write under them and
 * injectExtras_ reads them back, both at creation and whenever setIntent is called.
 */
package com.mirovik.box.activity.recharge;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class RechargePayResultActivity_
    extends RechargePayResultActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView override so that view binding follows each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class object store for getBean and putBean; a second put for the same class replaces the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ reach this activity's notifier; the earlier one
        // is restored right after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so views and init() come after the
        // superclass onCreate.
        setContentView(R.layout.activity_pay_result);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; an id absent from the layout gives null.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The query object is obtained before the superclass onCreate runs, so superclass code can
        // use rechargeHttpQuery from the start.
        this.rechargeHttpQuery = RechargeHttpQuery_.getInstance_(this, null);
        // Extras are read before the superclass onCreate as well, so dqCount, orderId and the
        // others are set for both that onCreate and init().
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify follows super so the new layout's views can be found; a later setContentView
        // rebinds everything and runs init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same rebinding as the resource-id overload.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Launch entry point; chain the extra setters on the builder before starting.
     */
    public static RechargePayResultActivity_ .IntentBuilder_ intent(Context context) {
        return new RechargePayResultActivity_ .IntentBuilder_(context);
    }

    public static RechargePayResultActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new RechargePayResultActivity_ .IntentBuilder_(fragment);
    }

    public static RechargePayResultActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RechargePayResultActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * These keys join the builder setters to injectExtras_; changing a key on one side only would
     * stop that value from arriving.
     */
    public static final String DQ_COUNT_EXTRA = "dqCount";
    public static final String ORDER_ID_EXTRA = "orderId";
    public static final String IS_GOON_PAY_EXTRA = "isGoonPay";
    public static final String AD_TYPE_EXTRA = "adType";
    public static final String PAY_CHANNEL_EXTRA = "payChannel";

    public<T >
        T getBean(Class<T> beanClass) {
        // Null when nothing was stored for the class.
        return((T) beans_.get(beanClass));
    }

    public<T > void
        putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ImageView tmpIvPayResultImg = ((ImageView) hasViews.internalFindViewById(R.id.ivPayResultImg));
        TextView tmpTvPayResult = ((TextView) hasViews.internalFindViewById(R.id.tvPayResult));
        LinearLayout tmpLayoutContent = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutContent));
        Button tmpBtnCall = ((Button) hasViews.internalFindViewById(R.id.btnCall));
        ImageView tmpIvPayAdImg = ((ImageView) hasViews.internalFindViewById(R.id.ivPayAdImg));
        // These two buttons are looked up only as plain Views for their handlers and kept in no
        // field.
        View view_btnContinueRecharge = hasViews.internalFindViewById(R.id.btnContinueRecharge);
        View view_btnRechargeQuery = hasViews.internalFindViewById(R.id.btnRechargeQuery);
        ivPayResultImg = tmpIvPayResultImg;
        tvPayResult = tmpTvPayResult;
        layoutContent = tmpLayoutContent;
        btnCall = tmpBtnCall;
        ivPayAdImg = tmpIvPayAdImg;
        // A listener is added only when the view exists in the layout; the ad image is made
        // clickable this way.
        if (ivPayAdImg!= null) {
            ivPayAdImg.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RechargePayResultActivity_ .this.payAdImgClick(view);
                }

            }
            );
        }
        if (view_btnContinueRecharge!= null) {
            view_btnContinueRecharge.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RechargePayResultActivity_ .this.btnContinueRechargeClick(view);
                }

            }
            );
        }
        if (view_btnRechargeQuery!= null) {
            view_btnRechargeQuery.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RechargePayResultActivity_ .this.btnRechargeQueryClick(view);
                }

            }
            );
        }
        // btnCall is both kept in a field and given a click handler.
        if (btnCall!= null) {
            btnCall.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RechargePayResultActivity_ .this.btnCallClick(view);
                }

            }
            );
        }
        // Called after all fields and handlers are in place.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey checks mean an absent key leaves its field as it was rather than
            // resetting it; an intent passed to setIntent without orderId keeps the earlier
            // orderId.
            if (extras_.containsKey(DQ_COUNT_EXTRA)) {
                dqCount = extras_.getString(DQ_COUNT_EXTRA);
            }
            if (extras_.containsKey(ORDER_ID_EXTRA)) {
                orderId = extras_.getString(ORDER_ID_EXTRA);
            }
            if (extras_.containsKey(IS_GOON_PAY_EXTRA)) {
                // If the key holds a value that is not a boolean, Bundle returns false.
                isGoonPay = extras_.getBoolean(IS_GOON_PAY_EXTRA);
            }
            if (extras_.containsKey(AD_TYPE_EXTRA)) {
                adType = extras_.getString(AD_TYPE_EXTRA);
            }
            if (extras_.containsKey(PAY_CHANNEL_EXTRA)) {
                // If the key holds a value that is not an int, Bundle returns 0.
                payChannel = extras_.getInt(PAY_CHANNEL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent; it does not rebind views or call init() again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RechargePayResultActivity_ .IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RechargePayResultActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity from getActivity() is the launch context, so the fragment is
            // expected to be attached.
            super(fragment.getActivity(), RechargePayResultActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RechargePayResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context, then any
            // other context.
            if (fragmentSupport_!= null) {
                // No options are passed here, so lastOptions go unused on this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot return a result, so the request code is
                        // dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * For example, orderId("A1").payChannel(2) stores "orderId" as "A1" and "payChannel" as 2,
         * which injectExtras_ reads back into orderId and payChannel.
         */
        public RechargePayResultActivity_ .IntentBuilder_ dqCount(String dqCount) {
            return super.extra(DQ_COUNT_EXTRA, dqCount);
        }

        public RechargePayResultActivity_ .IntentBuilder_ orderId(String orderId) {
            return super.extra(ORDER_ID_EXTRA, orderId);
        }

        /**
         * Stored as a boolean so that getBoolean reads it back unchanged.
         */
        public RechargePayResultActivity_ .IntentBuilder_ isGoonPay(boolean isGoonPay) {
            return super.extra(IS_GOON_PAY_EXTRA, isGoonPay);
        }

        public RechargePayResultActivity_ .IntentBuilder_ adType(String adType) {
            return super.extra(AD_TYPE_EXTRA, adType);
        }

        /**
         * Stored as an int to match the getInt in injectExtras_.
         */
        public RechargePayResultActivity_ .IntentBuilder_ payChannel(int payChannel) {
            return super.extra(PAY_CHANNEL_EXTRA, payChannel);
        }

    }

}
