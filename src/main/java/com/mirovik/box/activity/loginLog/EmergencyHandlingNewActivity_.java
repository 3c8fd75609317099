/*
 * Sets up the emergency-handling screen on top of EmergencyHandlingNewActivity. onCreate registers
 * the activity with a private view-change notifier and injects the account-list HTTP query. It
 * then inflates the layout, which drives onViewChanged to bind four views, hook three click
 * actions and call init(). The screen reads no intent extras; callers open it through the static
 * intent(...) builders and their startForResult routing.
 */
package com.mirovik.box.activity.loginLog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.AccountListHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmergencyHandlingNewActivity_
    extends EmergencyHandlingNewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier around init_ is what makes registerOnViewChangedListener
        // attach this activity to onViewChangedNotifier_. The prior notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so accountListHttpQuery is already set when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the overridden setContentView, so the view fields stay null
        // until this call completes.
        setContentView(R.layout.txz_emergency_new_handling);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        accountListHttpQuery = AccountListHttpQuery_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload rebinds the views after the new content is attached.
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

    public static EmergencyHandlingNewActivity_ .IntentBuilder_ intent(Context context) {
        return new EmergencyHandlingNewActivity_ .IntentBuilder_(context);
    }

    public static EmergencyHandlingNewActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new EmergencyHandlingNewActivity_ .IntentBuilder_(fragment);
    }

    public static EmergencyHandlingNewActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new EmergencyHandlingNewActivity_ .IntentBuilder_(supportFragment);
    }

    public <T >T getBean(Class<T> clazz) {
        // Returns null for any class never registered with putBean.
        return((T) beans_ .get(clazz));
    }

    public <T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        tvOpen = ((TextView) hasViews.internalFindViewById(R.id.tvOpen));
        ivLoginType = ((ImageView) hasViews.internalFindViewById(R.id.ivLoginType));
        // The layout must declare this id as a TextView or a subclass, otherwise this cast throws
        // ClassCastException.
        layoutLock = ((TextView) hasViews.internalFindViewById(R.id.layoutLock));
        tv_locked = ((TextView) hasViews.internalFindViewById(R.id.tv_locked));
        // The reset and call containers are looked up only to attach listeners and are not kept as
        // fields.
        View view_layoutReset = hasViews.internalFindViewById(R.id.layoutReset);
        View view_layoutCall = hasViews.internalFindViewById(R.id.layoutCall);
        // layoutLock is both a bound field and a click target; tapping it calls quickStart.
        if (layoutLock!= null) {
            layoutLock.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmergencyHandlingNewActivity_ .this.quickStart();
                }

            }
            );
        }
        if (view_layoutReset!= null) {
            view_layoutReset.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmergencyHandlingNewActivity_ .this.modifyPwd();
                }

            }
            );
        }
        if (view_layoutCall!= null) {
            view_layoutCall.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EmergencyHandlingNewActivity_ .this.callPhone();
                }

            }
            );
        }
        // init() runs after binding and listener setup, so it can rely on all four fields and the
        // click wiring.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EmergencyHandlingNewActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, EmergencyHandlingNewActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Needs an attached fragment, since getActivity() provides the launch context.
            super(fragment.getActivity(), EmergencyHandlingNewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), EmergencyHandlingNewActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch order is: support fragment, framework fragment, Activity context via
            // ActivityCompat, and otherwise plain startActivity. On that last path requestCode is
            // dropped and no result returns.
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
