/*
 * Builds the login-city protection detail screen on top of LoginCityProtectDetailedActivity.
 * onCreate installs a private view-change notifier, wires in the HTTP query object and copies
 * intent extras into inherited fields. It then inflates the layout, which triggers onViewChanged
 * to bind views, attach click handlers and call init(). Callers start the screen through the
 * static intent(...) builders, whose sndaId, name and status setters write the same keys that
 * injectExtras_ later reads. setIntent re-runs extra injection so a replacement intent updates
 * those fields.
 */
package com.mirovik.box.activity.loginCity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginCityProtectDetailedActivity_
    extends LoginCityProtectDetailedActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_. IntentBuilder_ writes the same names as literal strings,
     * so a renamed key must change in both places or the value is silently not delivered.
     */
    public final static String SNDA_ID_EXTRA = "sndaId";
    public final static String NAME_EXTRA = "name";
    public final static String STATUS_EXTRA = "status";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean registry behind BeanHolder; a lookup for a class that was never put
     * returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that the registerOnViewChangedListener call
        // inside init_ attaches this activity to onViewChangedNotifier_. The previous static
        // notifier is restored after super.onCreate, leaving it as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the query object and the extras are already in
        // place when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the notifier is restored still reaches onViewChanged, because the
        // overridden setContentView notifies this instance's own notifier directly.
        setContentView(R.layout.login_city_protect_detailed);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loginCityHttpQuery = LoginCityProtectHttpQuery_.getInstance_(this, null);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after the layout is attached, so view fields are
        // rebound whenever the content is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginCityProtectDetailedActivity_ .IntentBuilder_ intent(Context context) {
        return new LoginCityProtectDetailedActivity_ .IntentBuilder_(context);
    }

    public static LoginCityProtectDetailedActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LoginCityProtectDetailedActivity_ .IntentBuilder_(fragment);
    }

    public static LoginCityProtectDetailedActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LoginCityProtectDetailedActivity_ .IntentBuilder_(supportFragment);
    }

    public <T >T getBean(Class<T> clazz) {
        // Returns null when no bean was put for clazz.
        return((T) beans_ .get(clazz));
    }

    public <T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast without a null check. An id missing from the layout leaves the field
        // null, and a widget of another type throws ClassCastException here.
        layoutNoDetailed = ((View) hasViews.internalFindViewById(R.id.layoutNoDetailed));
        layoutOkDetailed = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutOkDetailed));
        login_city_detailed_count = ((TextView) hasViews.internalFindViewById(R.id.login_city_detailed_count));
        slipButtonBlock = ((ToggleButton) hasViews.internalFindViewById(R.id.static_key_block_btn));
        tvStaticKeyBlockDis = ((TextView) hasViews.internalFindViewById(R.id.tvStaticKeyBlockDis));
        tvReSetting = ((TextView) hasViews.internalFindViewById(R.id.tvReSetting));
        lvCityProtect = ((ListView) hasViews.internalFindViewById(R.id.lvCityProtect));
        View view_layoutSetLoginCity = hasViews.internalFindViewById(R.id.layoutSetLoginCity);
        View view_login_city_detailed_layout = hasViews.internalFindViewById(R.id.login_city_detailed_layout);
        // The clickable containers are wired only when present; an absent id simply gets no
        // handler, and these two views are not kept as fields.
        if (view_layoutSetLoginCity!= null) {
            view_layoutSetLoginCity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCityProtectDetailedActivity_ .this.onClickSetLoginCity();
                }

            }
            );
        }
        if (view_login_city_detailed_layout!= null) {
            view_login_city_detailed_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCityProtectDetailedActivity_ .this.detailedClick();
                }

            }
            );
        }
        if (tvReSetting!= null) {
            tvReSetting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCityProtectDetailedActivity_ .this.click();
                }

            }
            );
        }
        // init() is called last, so it sees every bound view and the listeners already attached.
        init();
    }

    private void injectExtras_() {
        // With no extras bundle, the fields keep whatever values the superclass gave them. Each
        // key is applied only when present, so a partial intent overwrites only the supplied
        // fields.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_ .containsKey(SNDA_ID_EXTRA)) {
                sndaId = extras_ .getString(SNDA_ID_EXTRA);
            }
            if (extras_ .containsKey(NAME_EXTRA)) {
                name = extras_ .getString(NAME_EXTRA);
            }
            if (extras_ .containsKey(STATUS_EXTRA)) {
                // Bundle.getInt returns 0 if the stored value is not an int, so a status put as a
                // string arrives here as 0.
                status = extras_ .getInt(STATUS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injection after setIntent refreshes sndaId, name and status from the new intent;
        // views are not rebound or re-initialised here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginCityProtectDetailedActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LoginCityProtectDetailedActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // fragment.getActivity() supplies the launch context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), LoginCityProtectDetailedActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), LoginCityProtectDetailedActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, framework fragment,
            // Activity context, then any other context. The last path uses plain startActivity,
            // which drops requestCode, so no result comes back; for example,
            // intent(applicationContext).startForResult(5) just opens the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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

        public LoginCityProtectDetailedActivity_.IntentBuilder_ sndaId(String sndaId) {
            // Writes the key that injectExtras_ reads into sndaId and returns the builder for
            // chaining.
            return super.extra("sndaId", sndaId);
        }

        public LoginCityProtectDetailedActivity_.IntentBuilder_ name(String name) {
            return super.extra("name", name);
        }

        public LoginCityProtectDetailedActivity_.IntentBuilder_ status(int status) {
            // Stored as an int extra, matching the getInt read in injectExtras_.
            return super.extra("status", status);
        }

    }

}
