/*
 * Connects MineBankCardActivity to the mine_bank_card_activity layout. Before the base onCreate
 * runs, init_ registers this class as the view-change listener and fetches bankCardHttpQuery.
 * After it, setContentView loads the layout and the override fires the notifier. onViewChanged
 * then finds the card list, the background image and the bottom text, attaches the three click
 * listeners and calls init() last. getBean and putBean keep a per-activity map keyed by class.
 */
package com.mirovik.box.activity.mine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.BankCardHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds MineBankCardActivity's card list and empty-state views, its three menu clicks (payment
 * password, account details, add card) and its bank-card query.
 */
public final class MineBankCardActivity_ extends MineBankCardActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Per-activity notifier; only the setContentView overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A second putBean for the same class replaces the first; an unknown class gives null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current while init_ and super.onCreate run; the previous one
        // is put back afterwards. setContentView then notifies this notifier directly, so the
        // views are bound once the layout exists.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so no view field or click listener exists yet while the base
        // onCreate runs.
        setContentView(R.layout.mine_bank_card_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast decided by the caller; null when the current content view has no view
        // with this id.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier onCreate has made current, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate runs, so the base class can use bankCardHttpQuery from
        // onCreate on.
        bankCardHttpQuery = BankCardHttpQuery_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so another setContentView rebinds the views and runs the
        // after-views method again.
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

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the current layout has no view with its id.
        lvCards = ((ListView) hasViews.internalFindViewById(R.id.lvCards));
        ivBindBankCardBg = ((ImageView) hasViews.internalFindViewById(R.id.ivBindBankCardBg));
        tvBottomExplain = ((TextView) hasViews.internalFindViewById(R.id.tvBottomExplain));
        // The click targets are looked up as plain Views and kept in no field; only their
        // listeners point back to the activity.
        View view_rlPwdManager = hasViews.internalFindViewById(R.id.rlPwdManager);
        // A layout without rlPwdManager gets no payment-password click, and no error is raised.
        if (view_rlPwdManager != null) {
            view_rlPwdManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener calls the base method on each tap, so it sees the activity's
                    // fields as they are at that moment.
                    MineBankCardActivity_.this.doClickPwdManager();
                }
            });
        }
        // Same pattern as rlPwdManager: bound only if present, and the click leads to
        // doClickCardDetail.
        View view_rlCardDetail = hasViews.internalFindViewById(R.id.rlCardDetail);
        if (view_rlCardDetail != null) {
            view_rlCardDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineBankCardActivity_.this.doClickCardDetail();
                }
            });
        }
        // The add-card button is also optional; without it doAddCard is never reached from this
        // screen.
        View view_btnAddCard = hasViews.internalFindViewById(R.id.btnAddCard);
        if (view_btnAddCard != null) {
            view_btnAddCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MineBankCardActivity_.this.doAddCard();
                }
            });
        }
        // Runs last, with every view bound and every click listener attached.
        init();
    }
}
