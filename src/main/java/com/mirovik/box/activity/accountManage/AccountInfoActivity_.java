/*
 * Subclass that binds AccountInfoActivity's layout. After account_info_activity is set,
 * onViewChanged fills seventeen view fields, wires four clickable views to unbindAccount,
 * modifyRealName, back and inspectionAgain, and finally calls init(). onCreate swaps in this
 * activity's notifier while init_ registers the listener and the superclass onCreate runs, then
 * restores it and sets the layout, which triggers the binding. getBean and putBean keep beans in a
 * map keyed by class.
 */
package com.mirovik.box.activity.accountManage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * Binds the views and click handlers of AccountInfoActivity. The account itself comes in the
 * "recordInfo" extra, which init() reads.
 */
public final class AccountInfoActivity_
    extends AccountInfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is put back after
        // super.onCreate, so only what registers during this window lands on this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means the superclass onCreate runs with every view field still
        // null; the binding and init() happen inside this call.
        setContentView(R.layout.account_info_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads notify, so swapping in another content view rebinds
        // the fields, re-attaches the listeners and calls init() again.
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

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type) {
        // A bean is returned cast to the requested class; a class never stored gives null.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is absent from the current content view, which leaves the
        // matching field null.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rl_change = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_change));
        rl_rate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_rate));
        rl_security_mode = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_security_mode));
        rl_no_rate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_no_rate));
        tv_protected_days = ((TextView) hasViews.internalFindViewById(R.id.tv_protected_days));
        ll_accounts_inspection = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_accounts_inspection));
        account_rate = ((TextView) hasViews.internalFindViewById(R.id.account_rate));
        gray = ((ImageView) hasViews.internalFindViewById(R.id.gray));
        color = ((ImageView) hasViews.internalFindViewById(R.id.color));
        line = ((ImageView) hasViews.internalFindViewById(R.id.line));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvDq = ((TextView) hasViews.internalFindViewById(R.id.tvDq));
        staticPwdBlockLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.staticPwdBlockLayout));
        pwdSetLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.pwdSetLayout));
        ivStaticPwdBlock = ((ImageView) hasViews.internalFindViewById(R.id.ivStaticPwdBlock));
        tvStaticKeyBlockDis = ((TextView) hasViews.internalFindViewById(R.id.tvStaticKeyBlockDis));
        rl_security_switch = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_security_switch));
        // These four views are kept only as locals: the activity never stores them, it only
        // attaches click listeners.
        View view_unbindAccount = hasViews.internalFindViewById(R.id.unbindAccount);
        View view_modifyRealName = hasViews.internalFindViewById(R.id.modifyRealName);
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_inspectionAgain = hasViews.internalFindViewById(R.id.inspectionAgain);
        // A view missing from the layout is skipped, so its action cannot be triggered; the click
        // itself is forwarded to the superclass method on this instance.
        if (view_unbindAccount!= null) {
            view_unbindAccount.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountInfoActivity_.this.unbindAccount();
                }

            }
            );
        }
        if (view_modifyRealName!= null) {
            view_modifyRealName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountInfoActivity_.this.modifyRealName();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountInfoActivity_.this.back();
                }

            }
            );
        }
        if (view_inspectionAgain!= null) {
            view_inspectionAgain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountInfoActivity_.this.inspectionAgain();
                }

            }
            );
        }
        // init() runs after all fields are assigned and all listeners attached, so it can read any
        // bound view.
        init();
    }

}
