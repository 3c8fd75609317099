/*
 * Sets up the create-account screen. onCreate registers a private notifier and sets the
 * create_new_account_activity layout, and the setContentView override then fires onViewChanged.
 * There the three edit fields are bound, the clickCreate view is wired to clickCreate(view) and
 * iv_verify_code to refreshVerifyCode(), and init() runs last. IntentBuilder_ starts the screen
 * from a context or a fragment, delivering the result to the fragment when one was given. The bean
 * map is a per-activity registry keyed by class.
 */
package com.mirovik.box.activity.accountManage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
 * Binds the input fields and click handlers of CreateNewAccountActivity. The base names no
 * layout, so create_new_account_activity is set here; init() needs its layout_static_pwd_lock,
 * layout_verify_code and iv_verify_code.
 */
public final class CreateNewAccountActivity_
    extends CreateNewAccountActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays installed only while init_ and the base onCreate run, which is when
        // the listener registration has to land on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.create_new_account_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so onViewChanged always sees the new
        // views; calling setContentView again rebinds and runs init() again.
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

    public static CreateNewAccountActivity_.IntentBuilder_ intent(Context context) {
        return new CreateNewAccountActivity_.IntentBuilder_(context);
    }

    public static CreateNewAccountActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CreateNewAccountActivity_.IntentBuilder_(fragment);
    }

    public static CreateNewAccountActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CreateNewAccountActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type) {
        // Unchecked cast from the map: a class never stored gives null, and a stored bean of
        // another type fails only where the caller uses it.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        // One bean per class; a second put for the same class replaces the first.
        beans_.put(type, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEtAccountName = ((EditText) hasViews.internalFindViewById(R.id.mEtAccountName));
        mEtStaticPwd = ((EditText) hasViews.internalFindViewById(R.id.mEtStaticPwd));
        mEtInputVerifyCode = ((EditText) hasViews.internalFindViewById(R.id.mEtInputVerifyCode));
        // Held only in locals: the activity keeps no field for these two views, only their click
        // listeners.
        View view_clickCreate = hasViews.internalFindViewById(R.id.clickCreate);
        View view_iv_verify_code = hasViews.internalFindViewById(R.id.iv_verify_code);
        // A view missing from the layout gets no listener and raises no error.
        if (view_clickCreate!= null) {
            view_clickCreate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the clicked view on; refreshVerifyCode below takes none.
                    CreateNewAccountActivity_.this.clickCreate(view);
                }

            }
            );
        }
        if (view_iv_verify_code!= null) {
            view_iv_verify_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateNewAccountActivity_.this.refreshVerifyCode();
                }

            }
            );
        }
        // Runs after every field and listener is in place.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateNewAccountActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateNewAccountActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment for result
            // delivery.
            super(fragment.getActivity(), CreateNewAccountActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CreateNewAccountActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then activity; from any other
            // context the request code is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                // Options set on the builder are not passed on this path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for calls made after the start, built on the same context.
            return new PostActivityStarter(context);
        }

    }

}
