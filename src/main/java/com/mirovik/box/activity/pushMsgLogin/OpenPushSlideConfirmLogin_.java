/*
 * Sets up the slide confirm screen in the order onCreate imposes. First this instance's notifier
 * is made current, and init_ registers the activity with it, builds the confirm query and copies
 * the intent extra into confirmDisplayContent. The base onCreate then runs, and only after that is
 * the layout set. That setContentView notifies the listener, so onViewChanged binds the views,
 * wires the close button and calls init. IntentBuilder_ is the launching side: it stores
 * ConfirmDisplayContent under the key injectExtras_ reads, and it can start the screen from a
 * context, a fragment or a support fragment.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.openPushConfirm.OpenPushConfirmHttpQuery_;
import com.mirovik.box.business.model.openPushConfirm.ConfirmDisplayContent;
import com.mirovik.box.util.view.SlidButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the slide variant of the authorisation confirm screen, creates its confirm query and reads
 * the confirmDisplayContent extra that the push handler passes.
 */
public final class OpenPushSlideConfirmLogin_ extends OpenPushSlideConfirmLogin implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * The key is shared by the builder's confirmDisplayContent method and injectExtras_, so an
     * intent built by hand must use it for the value to arrive.
     */
    public final static String CONFIRMDISPLAYCONTENT_EXTRA = "confirmDisplayContent";
    /**
     * Each instance has its own notifier, and only listeners registered while it is current in
     * onCreate hear about layout changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class for getBean and putBean, and a second put for the same class
     * replaces the first.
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
        // This call comes after the base onCreate, so every view field is still null while that
        // runs, and init is first reached from inside this call.
        setContentView(R.layout.activity_open_slide_auth);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast here is unchecked, so a view of the wrong type fails at the casts in
        // onViewChanged, and an unknown id gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // This registers with whichever notifier is current, which is onViewChangedNotifier_ only
        // because onCreate swapped it in first. Registered anywhere else, setContentView would
        // never reach onViewChanged or init.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The query is set before super.onCreate, so the base class already holds it when its own
        // onCreate runs.
        openPushConfirmHttpQuery = OpenPushConfirmHttpQuery_.getInstance_(this);
        // Extras are read before super.onCreate, so the base class sees them from its first line.
        injectExtras_();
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

    public static OpenPushSlideConfirmLogin_.IntentBuilder_ intent(Context context) {
        return new OpenPushSlideConfirmLogin_.IntentBuilder_(context);
    }

    public static OpenPushSlideConfirmLogin_.IntentBuilder_ intent(Fragment fragment) {
        return new OpenPushSlideConfirmLogin_.IntentBuilder_(fragment);
    }

    public static OpenPushSlideConfirmLogin_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OpenPushSlideConfirmLogin_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for this class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the current layout has no view with its id.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        // The v_swith id must resolve to a SlidButton, or this cast throws ClassCastException.
        mDWSldingUnlockView = ((SlidButton) hasViews.internalFindViewById(R.id.v_swith));
        tvAppLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_app_label));
        tvAppName = ((TextView) hasViews.internalFindViewById(R.id.tv_app_name));
        tvAccountLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_account_label));
        tvAccount = ((TextView) hasViews.internalFindViewById(R.id.tv_account));
        tvCodeLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_code_label));
        tvCodeText = ((TextView) hasViews.internalFindViewById(R.id.tv_code_text));
        tvLabel1 = ((TextView) hasViews.internalFindViewById(R.id.tv_label1));
        tvLabel2 = ((TextView) hasViews.internalFindViewById(R.id.tv_label2));
        View view_iv_close = hasViews.internalFindViewById(R.id.iv_close);
        // The close handler is attached only when the layout has an iv_close view, and a tap calls
        // close on this activity.
        if (view_iv_close != null) {
            view_iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenPushSlideConfirmLogin_.this.close();
                }
            });
        }
        // Runs last, with every view bound and every click listener attached.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves the field at its current value.
        if (extras_ != null) {
            // Only a present key overwrites the field. The stored value is cast to
            // ConfirmDisplayContent, so another type under this key throws ClassCastException
            // here.
            if (extras_.containsKey(CONFIRMDISPLAYCONTENT_EXTRA)) {
                confirmDisplayContent = (ConfirmDisplayContent) extras_.getSerializable(CONFIRMDISPLAYCONTENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacing intent is read again; keys it lacks keep their old values.
        super.setIntent(newIntent);
        // This only reads extras: it neither rebinds views nor calls init, so views already filled
        // by init are not refreshed by this method.
        injectExtras_();
    }

    /**
     * A fluent launcher: each constructor sets at most one fragment field, and startForResult
     * chooses how to start from whichever is set.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<OpenPushSlideConfirmLogin_.IntentBuilder_> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OpenPushSlideConfirmLogin_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached: its activity becomes the builder's context.
            super(fragment.getActivity(), OpenPushSlideConfirmLogin_.class);
            fragment_ = fragment;
        }

        /**
         * The same attachment rule applies as for the platform fragment, and the support fragment
         * is kept so a result returns to it.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OpenPushSlideConfirmLogin_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context. Any other
            // context starts the activity without a result, so requestCode is dropped.
            if (fragmentSupport_ != null) {
                // This branch passes no options, so lastOptions is not applied when launching from
                // a support fragment.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                // Here the result is delivered to this fragment's onActivityResult.
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public OpenPushSlideConfirmLogin_.IntentBuilder_ confirmDisplayContent(ConfirmDisplayContent confirmDisplayContent) {
            // Returns the same builder, so calls can be chained.
            return super.extra(CONFIRMDISPLAYCONTENT_EXTRA, confirmDisplayContent);
        }
    }
}
