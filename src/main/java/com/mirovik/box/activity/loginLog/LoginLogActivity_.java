/*
 * Prepares the login-record screen on top of LoginLogActivity. onCreate registers with a private
 * view-change notifier and loads the empty-state drawable plus the login-log and message HTTP
 * query objects. It then inflates the layout, so onViewChanged binds the list, empty-state and
 * intercept views, wires the empty-state image to goLoginLogActivity and calls init(). No intent
 * extras are read; the static intent(...) builders only choose how the launch is made.
 */
package com.mirovik.box.activity.loginLog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery_;
import com.mirovik.box.business.http.txz.MsgHttpQuery_;
import com.quararex.whq.android.view.xlistview.XXListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginLogActivity_
    extends LoginLogActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The temporary notifier swap lets init_ register this activity with
        // onViewChangedNotifier_. The old static notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The drawable and both query objects are assigned before super.onCreate, so they are
        // available to the superclass's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation here reaches onViewChanged through the overridden setContentView, which is
        // where every view field gets its value.
        setContentView(R.layout.txz_login_log_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The drawable is resolved once per activity instance, using the activity's theme.
        v5_no_mes = ContextCompat.getDrawable(this, R.drawable.v5_no_mes);
        loginLogHttpQuery = LoginLogHttpQuery_.getInstance_(this, null);
        msgHttpQuery = MsgHttpQuery_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Content replaced through any overload triggers a fresh round of view binding.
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

    public static LoginLogActivity_ .IntentBuilder_ intent(Context context) {
        return new LoginLogActivity_ .IntentBuilder_(context);
    }

    public static LoginLogActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LoginLogActivity_ .IntentBuilder_(fragment);
    }

    public static LoginLogActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LoginLogActivity_ .IntentBuilder_(supportFragment);
    }

    public <T >T getBean(Class<T> clazz) {
        return((T) beans_ .get(clazz));
    }

    public <T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        tvLoginCity = ((TextView) hasViews.internalFindViewById(R.id.tvLoginCity));
        // lvRecordList is cast to XXListView, so the layout must use that widget for this id or a
        // ClassCastException is thrown.
        lvRecordList = ((XXListView) hasViews.internalFindViewById(R.id.lvRecordList));
        commonNothingBg = ((LinearLayout) hasViews.internalFindViewById(R.id.commonNothingBg));
        tvNothing = ((TextView) hasViews.internalFindViewById(R.id.tvNothing));
        ivNothing = ((ImageView) hasViews.internalFindViewById(R.id.ivNothing));
        layoutLine = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutLine));
        layoutIntercept = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutIntercept));
        tvInterceptCount = ((TextView) hasViews.internalFindViewById(R.id.tvInterceptCount));
        // Only the empty-state image gets a click handler, and only when it exists in the layout.
        if (ivNothing!= null) {
            ivNothing.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogActivity_ .this.goLoginLogActivity();
                }

            }
            );
        }
        // Called after all eight fields are bound, so init() can use them directly.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginLogActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LoginLogActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // getActivity() must return the host activity here, so the fragment has to be attached
            // when the builder is made.
            super(fragment.getActivity(), LoginLogActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), LoginLogActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context.
            // A non-activity context falls back to startActivity, where requestCode is ignored and
            // no result is delivered.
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

    }

}
