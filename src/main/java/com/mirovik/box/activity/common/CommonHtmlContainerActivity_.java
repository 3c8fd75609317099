/*
 * Launches and initializes CommonHtmlContainerActivity. The static intent() factories return an
 * IntentBuilder_ that stores values under the key constants. injectExtras_ copies those keys back
 * into the activity's fields before the parent's onCreate runs. onCreate swaps in this instance's
 * notifier so that init_ can register the activity, runs the parent onCreate, restores the
 * previous notifier and then sets the layout, whose notification calls init(). setIntent copies
 * the extras again, and the bean map serves the BeanHolder calls.
 */
package com.mirovik.box.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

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
 * Subclass that sets CommonHtmlContainerActivity's layout, reads its @Extra fields and runs init().
 * The page address and title travel as "plugin_url" and "plugin_name", the keys that the callers
 * that build the intent by hand use as well.
 */
public final class CommonHtmlContainerActivity_
    extends CommonHtmlContainerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The builder writes under these keys and injectExtras_ reads from them, so renaming one
     * breaks the other. url and name use the "plugin_" keys, not keys named after the fields.
     */
    public static final String PLUGIN_URL_EXTRA = "plugin_url";
    public static final String PLUGIN_NAME_EXTRA = "plugin_name";
    public static final String APP_ID_EXTRA = "appId";
    public static final String ACCOUNT_TYPE_EXTRA = "accountType";
    public static final String BUTTON_TYPE_EXTRA = "buttonType";
    public static final String FLAG_NEED_DLG_EXTRA = "flagNeedDlg";
    public static final String CLOSE_DLG_TITLE_EXTRA = "closeDlgTitle";
    public static final String CLOSE_DLG_CONTENT_EXTRA = "closeDlgContent";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are kept per instance and keyed by class; getBean returns null for a class never put,
     * and putBean on an existing class replaces it.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this instance's notifier
        // is installed first and the previous one is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.txz_common_html_container_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read here, ahead of super.onCreate, so the parent's onCreate already has url,
        // name and the int settings.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // The unchecked cast lets callers assign the result to any View subtype. A mismatch
        // surfaces as ClassCastException at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * Each factory returns a fresh builder. Call extra setters such as url() and name() on it,
     * then start it.
     */
    public static CommonHtmlContainerActivity_.IntentBuilder_ intent(Context context) {
        return new CommonHtmlContainerActivity_.IntentBuilder_(context);
    }

    public static CommonHtmlContainerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CommonHtmlContainerActivity_.IntentBuilder_(fragment);
    }

    public static CommonHtmlContainerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommonHtmlContainerActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init() runs each time a layout is set, because every setContentView overload notifies
        // this listener.
        init();
    }

    private void injectExtras_() {
        // Each field changes only when its key is present, so a missing key keeps the field's
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PLUGIN_URL_EXTRA)) {
                url = extras_.getString(PLUGIN_URL_EXTRA);
            }
            if (extras_.containsKey(PLUGIN_NAME_EXTRA)) {
                name = extras_.getString(PLUGIN_NAME_EXTRA);
            }
            if (extras_.containsKey(APP_ID_EXTRA)) {
                // A value stored under "appId" with a non-int type makes getInt return 0, so the
                // field becomes 0 rather than failing. The same holds for the other int extras.
                appId = extras_.getInt(APP_ID_EXTRA);
            }
            if (extras_.containsKey(ACCOUNT_TYPE_EXTRA)) {
                accountType = extras_.getInt(ACCOUNT_TYPE_EXTRA);
            }
            if (extras_.containsKey(BUTTON_TYPE_EXTRA)) {
                buttonType = extras_.getInt(BUTTON_TYPE_EXTRA);
            }
            if (extras_.containsKey(FLAG_NEED_DLG_EXTRA)) {
                flagNeedDlg = extras_.getInt(FLAG_NEED_DLG_EXTRA);
            }
            if (extras_.containsKey(CLOSE_DLG_TITLE_EXTRA)) {
                closeDlgTitle = extras_.getString(CLOSE_DLG_TITLE_EXTRA);
            }
            if (extras_.containsKey(CLOSE_DLG_CONTENT_EXTRA)) {
                closeDlgContent = extras_.getString(CLOSE_DLG_CONTENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // super.setIntent runs first so that getIntent() inside injectExtras_ returns newIntent.
        // No layout is set here, so init() is not rerun.
        injectExtras_();
    }

    /**
     * The builder keeps whichever fragment it was built from, so startForResult can route the
     * result back to that fragment instead of to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommonHtmlContainerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommonHtmlContainerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The intent's context is the fragment's host activity, and the fragment itself is
            // kept for startForResult.
            super(fragment.getActivity(), CommonHtmlContainerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommonHtmlContainerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is checked first, then the platform fragment, then an Activity
            // context. For example, a builder made from a plain Application context reaches
            // context.startActivity.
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
                        // A non-Activity context has no caller to hand a result to, so requestCode
                        // is ignored on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context, so follow-up calls after the launch act
            // on it.
            return new PostActivityStarter(context);
        }

        public CommonHtmlContainerActivity_.IntentBuilder_ url(String url) {
            return super.extra(CommonHtmlContainerActivity_.PLUGIN_URL_EXTRA, url);
        }

        public CommonHtmlContainerActivity_.IntentBuilder_ name(String name) {
            return super.extra(CommonHtmlContainerActivity_.PLUGIN_NAME_EXTRA, name);
        }

        /**
         * The int goes under "appId". For example, appId(7) stores 7, and injectExtras_ later sets
         * the activity's appId field to 7.
         */
        public CommonHtmlContainerActivity_.IntentBuilder_ appId(int appId) {
            return super.extra(CommonHtmlContainerActivity_.APP_ID_EXTRA, appId);
        }

        public CommonHtmlContainerActivity_.IntentBuilder_ accountType(int accountType) {
            return super.extra(CommonHtmlContainerActivity_.ACCOUNT_TYPE_EXTRA, accountType);
        }

        /**
         * buttonType, closeDlgTitle and closeDlgContent have no builder method, so this builder
         * never sets those three extras.
         */
        public CommonHtmlContainerActivity_.IntentBuilder_ flagNeedDlg(int flagNeedDlg) {
            return super.extra(CommonHtmlContainerActivity_.FLAG_NEED_DLG_EXTRA, flagNeedDlg);
        }

    }

}
