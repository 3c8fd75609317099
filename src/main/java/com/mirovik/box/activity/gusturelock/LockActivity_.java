/*
 * Prepares the gesture lock screen. Before the parent's onCreate, it registers with a private
 * change notifier and copies the "title" string and "MODE_NOW" int extras into inherited fields.
 * onCreate then inflates gesture_lock, and the resulting notification makes onViewChanged bind the
 * title, info and hint texts and the pattern view. onViewChanged then calls init(), which
 * therefore sees both the extras and the views. IntentBuilder_ writes the same two keys through
 * title(...) and MODE_NOW(...) and starts the screen from a context or either fragment type.
 */
package com.mirovik.box.activity.gusturelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovik.box.R;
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
 * Subclass that binds LockActivity's gesture views, reads the "title" and "MODE_NOW" extras (mode 0,
 * the start lock, when absent) and runs init() once the views exist.
 */
public final class LockActivity_
    extends LockActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String TITLE_EXTRA = "title";
    public static final String MODE_NOW_EXTRA = "MODE_NOW";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes init_ register with onViewChangedNotifier_; the old
        // one is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.gesture_lock);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so each setContentView call rebinds the four views and calls
        // init() again.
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
        // The cast is unchecked; a wrong view type throws ClassCastException at the assignment in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    public static LockActivity_.IntentBuilder_ intent(Context context) {
        return new LockActivity_.IntentBuilder_(context);
    }

    public static LockActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LockActivity_.IntentBuilder_(fragment);
    }

    public static LockActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LockActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Null for any class never stored; putBean overwrites by class.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lockTitle = ((TextView) hasViews.internalFindViewById(R.id.lockTitle));
        lockInfo = ((TextView) hasViews.internalFindViewById(R.id.lockInfo));
        lockHintInfo = ((TextView) hasViews.internalFindViewById(R.id.lockHintInfo));
        lockPatternView = ((LockPatternView) hasViews.internalFindViewById(R.id.lockPatternView));
        // Called after all four fields are set; none of them is null-checked first.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked on its own, so a caller may send only one of them while the
            // other field keeps its prior value.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(MODE_NOW_EXTRA)) {
                // Read with getInt, matching the int that MODE_NOW(int) stores under the same key.
                MODE_NOW = extras_.getInt(MODE_NOW_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent updates title and MODE_NOW, but the views are not reinitialised, so
        // init() does not see the new values unless it runs again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LockActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LockActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), LockActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LockActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is picked as support fragment, then framework fragment, then activity
            // context, then plain context. The support-fragment call passes no options bundle.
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
                        // A plain context cannot return a result, so requestCode is lost here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public LockActivity_.IntentBuilder_ title(String title) {
            // Written under TITLE_EXTRA, the key injectExtras_ reads, and returns the builder for
            // chaining.
            return super.extra(LockActivity_.TITLE_EXTRA, title);
        }

        public LockActivity_.IntentBuilder_ MODE_NOW(int MODE_NOW) {
            // Stored as an int so that getInt in injectExtras_ reads it back under MODE_NOW_EXTRA.
            return super.extra(LockActivity_.MODE_NOW_EXTRA, MODE_NOW);
        }

    }

}
