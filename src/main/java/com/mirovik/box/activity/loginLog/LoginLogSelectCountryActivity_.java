/*
 * Wires LoginLogSelectCountryActivity to its layout. During onCreate this class's own notifier is
 * made current, so init_ can register this class as the listener, fetch loginCityHttpQuery and
 * copy the sndaId extra, all before the base onCreate runs. The layout is set afterwards. Each
 * setContentView overload then fires the notifier, and onViewChanged looks up the side bar, the
 * pinned-header list, the dialog text and the two tab texts. It attaches the tab clicks and
 * finally calls init(). setIntent reads the extra again whenever the intent is replaced.
 */
package com.mirovik.box.activity.loginLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery_;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.mirovik.box.util.view.SideBarTow;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views, clicks, the "sndaId" extra and the city query of
 * LoginLogSelectCountryActivity. The picked city goes back as "country", "code" and
 * "selection" with RESULT_OK.
 */
public final class LoginLogSelectCountryActivity_
    extends LoginLogSelectCountryActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key of the sndaId extra; a starting intent must put the value under exactly this string for
     * injectExtras_ to pick it up.
     */
    public final static String SNDA_ID_EXTRA = "sndaId";
    /**
     * Per-activity notifier; the setContentView overloads fire it, and that is the only way
     * onViewChanged is reached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this notifier current, the registerOnViewChangedListener call inside init_ lands on
        // onViewChangedNotifier_; the old notifier is restored so an enclosing one keeps working.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so every view field is still null while the
        // base onCreate runs.
        setContentView(R.layout.login_log_select_country_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the base class can use loginCityHttpQuery from
        // onCreate on.
        loginCityHttpQuery = LoginCityProtectHttpQuery_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // notifyViewChanged calls onViewChanged, which rebinds every field; a second
        // setContentView repeats that, including init().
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
        // Returns null for a type never put; the cast is unchecked, so a mismatched bean fails
        // only where the caller uses it.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view whose class differs from the cast throws ClassCastException here; an id missing
        // from the layout leaves the field null.
        viewSideBar = ((SideBarTow) hasViews.internalFindViewById(R.id.viewSideBar));
        mPinnedHeaderListView = ((PinnedHeaderListView) hasViews.internalFindViewById(R.id.mPinnedHeaderListView));
        tvDialog = ((TextView) hasViews.internalFindViewById(R.id.tvDialog));
        ibNative = ((TextView) hasViews.internalFindViewById(R.id.ibNative));
        ibForeign = ((TextView) hasViews.internalFindViewById(R.id.ibForeign));
        // The tab clicks are attached only when the view exists, so a layout without either tab
        // simply has no click for it.
        if (ibNative!= null) {
            ibNative.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogSelectCountryActivity_.this.updateNativeListView();
                }

            }
            );
        }
        if (ibForeign!= null) {
            ibForeign.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogSelectCountryActivity_.this.updateCountriesListView();
                }

            }
            );
        }
        // init() runs after all five fields and both listeners are in place.
        init();
    }

    /**
     * A field changes only when its key is present, so a missing extra keeps the field's value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only the key's presence is tested, so a key mapped to null, or to a non-String, sets
            // sndaId to null through getString.
            if (extras_.containsKey(SNDA_ID_EXTRA)) {
                sndaId = extras_.getString(SNDA_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super.setIntent must come first so that getIntent() inside injectExtras_ returns the new
        // intent; keys the new intent lacks keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

}
