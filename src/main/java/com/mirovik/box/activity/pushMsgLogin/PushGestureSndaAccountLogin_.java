/*
 * Sets up the gesture account-login screen in the order onCreate imposes. First this instance's
 * notifier is made current, and init_ registers the activity and builds both the push-login and
 * the gesture queries. The base onCreate then runs, and only after that is
 * activity_home_push_gesture set. That setContentView notifies the listener, so onViewChanged
 * fills the view fields, hooks up the forgotten-gesture link and finally calls init. No extras are
 * read and no intent builder is offered by this class.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.gesturePwd.GesturePwdHttpQuery_;
import com.mirovik.box.business.http.txz.pushLogin.PushLoginHttpQuery_;
import com.quararex.GestureRecognition.LockPatternView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the gesture variant of the account-login confirm screen (the same layout as the gesture
 * authorisation screen, plus the countdown) and creates its push-login and gesture queries. The
 * base class reads the t, m and s extras itself.
 */
public final class PushGestureSndaAccountLogin_ extends PushGestureSndaAccountLogin implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Each instance has its own notifier, and only listeners registered while it is current in
     * onCreate are told of layout changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class for getBean and putBean, and a repeated put for one class replaces
     * the earlier bean.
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
        // This call comes after the base onCreate, so view fields are still null while that runs,
        // and this call is what first triggers init.
        setContentView(R.layout.activity_home_push_gesture);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails at the casts in onViewChanged,
        // and an unknown id gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // This registers with whichever notifier is current, which is onViewChangedNotifier_ only
        // because onCreate swapped it in. Registered anywhere else, setContentView would never
        // reach onViewChanged or init.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pushLoginHttpQuery = PushLoginHttpQuery_.getInstance_(this);
        // Both queries are built with this activity as context and set before super.onCreate, so
        // the base class holds either one from the start of its own onCreate.
        gesturePwdHttpQuery = GesturePwdHttpQuery_.getInstance_(this);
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
        lockPatternView = ((LockPatternView) hasViews.internalFindViewById(R.id.lockPatternView));
        tvValidateTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_validate_title));
        tvAppLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_app_label));
        tvAccountLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_account_label));
        tvCodeLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_code_label));
        tvLabel1 = ((TextView) hasViews.internalFindViewById(R.id.tv_label1));
        tvLabel2 = ((TextView) hasViews.internalFindViewById(R.id.tv_label2));
        tvCancel = ((TextView) hasViews.internalFindViewById(R.id.tv_cancel));
        // These are the same ids that PushGestureMobileAccountLogin_ binds, but here they go into
        // tvAppName, tvAccount and tvCodeText.
        tvAppName = ((TextView) hasViews.internalFindViewById(R.id.tv_app_name));
        tvAccount = ((TextView) hasViews.internalFindViewById(R.id.tv_account));
        tvCodeText = ((TextView) hasViews.internalFindViewById(R.id.tv_code_text));
        tvCounter = ((TextView) hasViews.internalFindViewById(R.id.tv_counter));
        View view_tv_forget_gesture_pwd = hasViews.internalFindViewById(R.id.tv_forget_gesture_pwd);
        // The handler is attached only when the layout has the forgotten-gesture view, and a tap
        // calls doClickForgetGesturePwd.
        if (view_tv_forget_gesture_pwd != null) {
            view_tv_forget_gesture_pwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PushGestureSndaAccountLogin_.this.doClickForgetGesturePwd();
                }
            });
        }
        // Runs last, with every view bound and every click listener attached.
        init();
    }
}
