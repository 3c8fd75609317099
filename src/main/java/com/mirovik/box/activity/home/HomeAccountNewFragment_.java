/*
 * Extends HomeAccountNewFragment with view lookup, click wiring and a store of one object per
 * class. onCreate registers this fragment as the listener on its own notifier, and onCreateView
 * keeps the root view. onViewCreated then fires the notifier, which calls onViewChanged to assign
 * the view fields from the root, attach click handlers and finally run init(). onDestroyView
 * clears the root and all those fields, so later lookups return null until a new view is created.
 * Instances come from new or from builder(), which applies an argument bundle.
 */
package com.mirovik.box.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.R;
import com.quararex.whq.android.view.progressWheel.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeAccountNewFragment_
    extends HomeAccountNewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This fragment's own notifier: init_ registers the listener into it and onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one object per class key; putBean with an existing key replaces the earlier object.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();
    /**
     * Root view from onCreateView; it is null before that runs and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the superclass onCreate, so the
        // registration inside init_ lands on this fragment's notifier; the previous one is then
        // restored for whoever installed it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null while no root view exists; the cast is unchecked, so a mismatched type
        // fails only where the caller uses the result.
        return ((contentView_ == null)?null :((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated only when that returns null,
        // with attachToRoot false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.txz_home_account_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these references lets the old view hierarchy be collected while the fragment
        // instance itself lives on.
        super.onDestroyView();
        contentView_ = null;
        progressWheelScanningRing = null;
        tvScanAccountNameShow = null;
        tvScanAccountNameHide = null;
        tvSwitchSecurityHint = null;
        tvSecurityDays = null;
        tvScanResultScoreHint = null;
        tvSecurityScore = null;
        tvLastScanDays = null;
        tvScanFailedHint = null;
        tvSecurityText = null;
        tvScaning = null;
        slipBtnSecuritySwitch = null;
        layoutSwitchSecurityLockAccountCenter_show = null;
        layoutSwitchSecurityLockAccountCenter_move_1 = null;
        layoutSwitchSecurityLockAccountCenter_move_2 = null;
        layoutSwitchSecurityLockAccountCenter_hide = null;
        layoutSwitchSecurityLockAccountCenter_success = null;
        layoutScanResultSecurity = null;
        layoutScanResultScore = null;
        layoutScanResultFailed = null;
        layoutScanningAccount = null;
        layoutSwitchSecurityLocking = null;
        btnBeginScan = null;
        btnBeginScanAgain = null;
        btnCancelScan = null;
        tvSecurityProtectInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs while onCreate has this fragment's notifier installed, so the listener is bound to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set contentView_, so the lookups in onViewChanged can find
        // the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null if no object was stored for that class.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the root view; an id missing from the layout leaves its field
        // null, and the null checks below then skip that listener.
        progressWheelScanningRing = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheelScanningRing));
        tvScanAccountNameShow = ((TextView) hasViews.internalFindViewById(R.id.tvScanAccountNameShow));
        tvScanAccountNameHide = ((TextView) hasViews.internalFindViewById(R.id.tvScanAccountNameHide));
        tvSwitchSecurityHint = ((TextView) hasViews.internalFindViewById(R.id.tvSwitchSecurityHint));
        tvSecurityDays = ((TextView) hasViews.internalFindViewById(R.id.tvSecurityDays));
        tvScanResultScoreHint = ((TextView) hasViews.internalFindViewById(R.id.tvScanResultScoreHint));
        tvSecurityScore = ((TextView) hasViews.internalFindViewById(R.id.tvSecurityScore));
        tvLastScanDays = ((TextView) hasViews.internalFindViewById(R.id.tvLastScanDays));
        tvScanFailedHint = ((TextView) hasViews.internalFindViewById(R.id.tvScanFailedHint));
        tvSecurityText = ((TextView) hasViews.internalFindViewById(R.id.tvSecurityText));
        tvScaning = ((TextView) hasViews.internalFindViewById(R.id.tvScaning));
        slipBtnSecuritySwitch = ((ToggleButton) hasViews.internalFindViewById(R.id.slipBtnSecuritySwitch));
        layoutSwitchSecurityLockAccountCenter_show = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSwitchSecurityLockAccountCenter_show));
        layoutSwitchSecurityLockAccountCenter_move_1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSwitchSecurityLockAccountCenter_move_1));
        layoutSwitchSecurityLockAccountCenter_move_2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSwitchSecurityLockAccountCenter_move_2));
        layoutSwitchSecurityLockAccountCenter_hide = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSwitchSecurityLockAccountCenter_hide));
        layoutSwitchSecurityLockAccountCenter_success = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSwitchSecurityLockAccountCenter_success));
        layoutScanResultSecurity = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutScanResultSecurity));
        layoutScanResultScore = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutScanResultScore));
        layoutScanResultFailed = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutScanResultFailed));
        layoutScanningAccount = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutScanningAccount));
        layoutSwitchSecurityLocking = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSwitchSecurityLocking));
        btnBeginScan = ((Button) hasViews.internalFindViewById(R.id.btnBeginScan));
        btnBeginScanAgain = ((Button) hasViews.internalFindViewById(R.id.btnBeginScanAgain));
        btnCancelScan = ((Button) hasViews.internalFindViewById(R.id.btnCancelScan));
        tvSecurityProtectInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.tvSecurityProtectInfo));
        if (btnBeginScanAgain!= null) {
            btnBeginScanAgain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeAccountNewFragment_.this.doScanAccountAgain();
                }

            });
        }
        // Both result layouts, score and security, start the same rescan on click.
        if (layoutScanResultScore!= null) {
            layoutScanResultScore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeAccountNewFragment_.this.doReScan();
                }

            });
        }
        if (layoutScanResultSecurity!= null) {
            layoutScanResultSecurity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeAccountNewFragment_.this.doReScan();
                }

            });
        }
        if (btnBeginScan!= null) {
            btnBeginScan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeAccountNewFragment_.this.doScanAccount();
                }

            });
        }
        if (btnCancelScan!= null) {
            btnCancelScan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeAccountNewFragment_.this.doCancelScanAccount();
                }

            });
        }
        // Runs last, so init() sees every view field and click listener already set.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HomeAccountNewFragment>
    {


        @Override
        public HomeAccountNewFragment build() {
            // Creates this subclass so the lookups and wiring above apply, then attaches the
            // builder's argument bundle.
            HomeAccountNewFragment_ fragment_ = new HomeAccountNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
