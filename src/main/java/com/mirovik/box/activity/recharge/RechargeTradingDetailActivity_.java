/*
 * Binds the trading-detail screen's views into superclass fields, copies the account extras into
 * fields, and provides a builder that writes those extras. In onCreate, init_ registers the view
 * listener on this activity's own notifier and reads the extras before the superclass onCreate
 * runs. After the previous notifier is restored, the layout is set, which fires onViewChanged.
 * onViewChanged binds the views, attaches the account-chooser click handler and calls init(). The
 * builder's accountName and sndaId setters write under the same key constants that injectExtras_
 * reads, both at creation and on setIntent.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.quararex.whq.android.view.xlistview.XXListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RechargeTradingDetailActivity_
    extends RechargeTradingDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView override so that view binding follows every layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class object store for getBean and putBean; a later put for the same class replaces the
     * earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes the registration in init_ to this activity's notifier until the
        // superclass onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so onViewChanged and init() run after the superclass onCreate.
        setContentView(R.layout.recharge_trading_detail_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; an id absent from the layout gives null.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are read before the superclass onCreate, so accountName and sndaId are set
        // for it and for init().
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify follows super so the new views exist; setting the layout again rebinds the
        // views and reruns init().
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
     * Launch entry point; set accountName and sndaId on the builder before starting.
     */
    public static RechargeTradingDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new RechargeTradingDetailActivity_ .IntentBuilder_(context);
    }

    public static RechargeTradingDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new RechargeTradingDetailActivity_ .IntentBuilder_(fragment);
    }

    public static RechargeTradingDetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RechargeTradingDetailActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Keys shared by the builder setters and injectExtras_; they must match on both sides.
     */
    public static final String ACCOUNT_NAME_EXTRA = "accountName";
    public static final String SNDA_ID_EXTRA = "sndaId";

    public<T >
        T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    public<T > void
        putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ImageView tmpIvNoIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivNoIcon));
        TextView tmpTvNoTitle = ((TextView) hasViews.internalFindViewById(R.id.tvNoTitle));
        TextView tmpTvTradingAccountName = ((TextView) hasViews.internalFindViewById(R.id.tvTradingAccountName));
        ImageView tmpIvChosenAccount = ((ImageView) hasViews.internalFindViewById(R.id.ivChosenAccount));
        LinearLayout tmpLayoutListView = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutListView));
        // The layout must use this list class at this id, or the cast throws ClassCastException.
        XXListView tmpLvRechargeDetail = ((XXListView) hasViews.internalFindViewById(R.id.lvRechargeDetail));
        LinearLayout tmpLlNoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llNoLayout));
        ivNoIcon = tmpIvNoIcon;
        tvNoTitle = tmpTvNoTitle;
        tvTradingAccountName = tmpTvTradingAccountName;
        ivChosenAccount = tmpIvChosenAccount;
        layoutListView = tmpLayoutListView;
        lvRechargeDetail = tmpLvRechargeDetail;
        llNoLayout = tmpLlNoLayout;
        // Only the account-chooser image gets a click handler, and only when it is present.
        if (ivChosenAccount!= null) {
            ivChosenAccount.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RechargeTradingDetailActivity_ .this.ivChosenAccountClick(view);
                }

            }
            );
        }
        // Runs after all seven view fields are assigned.
        init();
    }

    private void injectExtras_() {
        // With no extras, both fields keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // An absent key leaves that field unchanged, so a new intent without sndaId keeps the
            // previous sndaId.
            if (extras_.containsKey(ACCOUNT_NAME_EXTRA)) {
                accountName = extras_.getString(ACCOUNT_NAME_EXTRA);
            }
            if (extras_.containsKey(SNDA_ID_EXTRA)) {
                sndaId = extras_.getString(SNDA_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras only; views and init() are not refreshed.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RechargeTradingDetailActivity_ .IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RechargeTradingDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is the launch context, so the fragment is expected to
            // be attached.
            super(fragment.getActivity(), RechargeTradingDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RechargeTradingDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context, then any
            // other context, which drops the request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
         * Writes under ACCOUNT_NAME_EXTRA, which injectExtras_ reads back into accountName.
         */
        public RechargeTradingDetailActivity_ .IntentBuilder_ accountName(String accountName) {
            return super.extra(ACCOUNT_NAME_EXTRA, accountName);
        }

        public RechargeTradingDetailActivity_ .IntentBuilder_ sndaId(String sndaId) {
            return super.extra(SNDA_ID_EXTRA, sndaId);
        }

    }

}
