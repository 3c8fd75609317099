/*
 * Sets up the gesture-lock settings screen. onCreate registers the activity with a private change
 * notifier, runs the parent's onCreate, then inflates key_login_lock_setting. That inflation
 * triggers onViewChanged, which finds the toggle, the caption and two rows, attaches click
 * listeners that forward to the parent's handlers, and finally calls init(). The nested
 * IntentBuilder_ lets other code start this screen from a context, a framework fragment or a
 * support fragment. No extras are read, so the parent's state comes only from its own fields.
 */
package com.mirovik.box.activity.gusturelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
 * Subclass that binds KeyLoginLockSettingActivity's switch and rows (modify gesture, forgotten
 * gesture, the switch's caption) and runs init() once the views exist.
 */
public final class KeyLoginLockSettingActivity_
    extends KeyLoginLockSettingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before init_ is what routes the listener registration to
        // onViewChangedNotifier_. The previous notifier is put back once the parent's onCreate
        // returns, and only then is the layout inflated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.key_login_lock_setting);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so any later setContentView call binds the views again, adds
        // fresh listeners and calls init() a second time.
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

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of another type fails with ClassCastException only where
        // the caller assigns it, as in onViewChanged.
        return ((T) findViewById(id));
    }

    public static KeyLoginLockSettingActivity_.IntentBuilder_ intent(Context context) {
        return new KeyLoginLockSettingActivity_.IntentBuilder_(context);
    }

    public static KeyLoginLockSettingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new KeyLoginLockSettingActivity_.IntentBuilder_(fragment);
    }

    public static KeyLoginLockSettingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new KeyLoginLockSettingActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // A class that was never put gives null.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // slipButton is only bound here; this method attaches no click listener to it.
        slipButton = ((ToggleButton) hasViews.internalFindViewById(R.id.slipButton));
        tvKeyBlockDis = ((TextView) hasViews.internalFindViewById(R.id.tvKeyBlockDis));
        llPwdSetting = ((RelativeLayout) hasViews.internalFindViewById(R.id.llPwdSetting));
        llReSetting = ((RelativeLayout) hasViews.internalFindViewById(R.id.llReSetting));
        // Each listener is attached only if findViewById found the view. A layout without that id
        // leaves the field null and the handler unreachable instead of throwing.
        if (tvKeyBlockDis!= null) {
            tvKeyBlockDis.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KeyLoginLockSettingActivity_.this.onClickStaticKeyBlock();
                }

            });
        }
        if (llPwdSetting!= null) {
            llPwdSetting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KeyLoginLockSettingActivity_.this.modifyGesturePwd();
                }

            });
        }
        if (llReSetting!= null) {
            llReSetting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KeyLoginLockSettingActivity_.this.reSetPwdClick();
                }

            });
        }
        // Runs last so init() sees every field and listener already in place.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<KeyLoginLockSettingActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, KeyLoginLockSettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must already be
            // attached when the builder is made.
            super(fragment.getActivity(), KeyLoginLockSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), KeyLoginLockSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, then framework fragment,
            // then activity, then plain context. When a fragment built the intent, the result
            // comes back to that fragment. The support-fragment call passes no options bundle.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so
                        // requestCode is dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned object wraps the same context for calls made after the start.
            return new PostActivityStarter(context);
        }

    }

}
