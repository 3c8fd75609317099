/*
 * Sets up the attack-track screen on top of LoginLogAttackTrackActivity. onCreate registers with a
 * private view-change notifier and injects the login-log HTTP query. It then inflates the layout,
 * so onViewChanged binds the expandable list, pinned scroll view and header views, hooks the back
 * icon to ivBackClick and calls init(). The screen reads no extras; the static intent(...)
 * builders decide how the launch is made.
 */
package com.mirovik.box.activity.loginLog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery_;
import com.mirovik.box.util.view.PinnedScrollView;
import com.quararex.whq.android.view.costomExpandableListView.CostomExpandableListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginLogAttackTrackActivity_
    extends LoginLogAttackTrackActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, which is why
        // onViewChangedNotifier_ is installed first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so loginLogHttpQuery is set by the time the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call ends in onViewChanged, so the view fields and init() are handled only after
        // inflation.
        setContentView(R.layout.login_log_attack_track_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loginLogHttpQuery = LoginLogHttpQuery_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the superclass has attached the content, so the
        // lookups find the new views.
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

    public static LoginLogAttackTrackActivity_ .IntentBuilder_ intent(Context context) {
        return new LoginLogAttackTrackActivity_ .IntentBuilder_(context);
    }

    public static LoginLogAttackTrackActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LoginLogAttackTrackActivity_ .IntentBuilder_(fragment);
    }

    public static LoginLogAttackTrackActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LoginLogAttackTrackActivity_ .IntentBuilder_(supportFragment);
    }

    public <T >T getBean(Class<T> clazz) {
        return((T) beans_ .get(clazz));
    }

    public <T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // The ids must map to CostomExpandableListView and PinnedScrollView widgets in the layout;
        // a different type throws here, and a missing id leaves the field null.
        expandableListView = ((CostomExpandableListView) hasViews.internalFindViewById(R.id.expandableAttack));
        pinnedScrollView = ((PinnedScrollView) hasViews.internalFindViewById(R.id.pinnedScrollView));
        llExpandeble = ((LinearLayout) hasViews.internalFindViewById(R.id.llExpandeble));
        llTop = ((LinearLayout) hasViews.internalFindViewById(R.id.llTop));
        rlTopView = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTopView));
        tvExpandeble = ((TextView) hasViews.internalFindViewById(R.id.tvExpandeble));
        // The back icon is looked up only to attach its listener and is not stored.
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // Passes the clicked view through to ivBackClick.
                    LoginLogAttackTrackActivity_ .this.ivBackClick(((android.view.View) view));
                }

            }
            );
        }
        // init() runs last, after every field is bound and the back handler is attached.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginLogAttackTrackActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LoginLogAttackTrackActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, because its activity becomes the launch context.
            super(fragment.getActivity(), LoginLogAttackTrackActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), LoginLogAttackTrackActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment wins over the framework fragment, which wins over an Activity
            // context. Any other context uses startActivity, which drops requestCode, so no result
            // comes back.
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
