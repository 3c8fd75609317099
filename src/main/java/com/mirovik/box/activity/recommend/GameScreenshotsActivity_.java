/*
 * Full-screen screenshot viewer that extends GameScreenshotsActivity with view binding,
 * intent-extra injection and a typed intent builder from AndroidAnnotations. onCreate runs init_
 * before the parent's onCreate. init_ registers the listener, sets window flags and reads the
 * extras. onCreate then sets the layout, and the overridden setContentView fires the notifier,
 * whose onViewChanged binds vpImageView and calls init(). Callers build the launching intent with
 * intent(...), set screenshots and position, then start it; injectExtras_ reads back the same
 * keys.
 */
package com.mirovik.box.activity.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mirovik.box.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameScreenshotsActivity_ extends GameScreenshotsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key for the screenshot list. injectExtras_ and IntentBuilder_.screenshots repeat this
     * literal, so a change here has to be made in all three places.
     */
    public final static String SCREENSHOTS_EXTRA = "screenshots";

    public final static String POSITION_EXTRA = "position";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this activity's notifier current while init_ and the parent's onCreate run, so
        // listeners registered there attach to it. The previous notifier is restored afterward so
        // that later components are not bound to this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate. Going through the overridden
        // setContentView notifies listeners, which binds vpImageView and runs init() with the
        // extras already injected.
        setContentView(R.layout.recommend_game_screenshots);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Sets flag value 1024 under mask 1024 on the window before any content view exists.
        getWindow().setFlags(1024, 1024);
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

    public static GameScreenshotsActivity_.IntentBuilder_ intent(Context context) {
        return new GameScreenshotsActivity_.IntentBuilder_(context);
    }

    public static GameScreenshotsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GameScreenshotsActivity_.IntentBuilder_(fragment);
    }

    public static GameScreenshotsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GameScreenshotsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean is stored for the class; putBean replaces any earlier bean stored
     * for the same class.
     */
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks the vpImageView id, the field is null when init() runs.
        vpImageView = hasViews.internalFindViewById(R.id.vpImageView);
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with a key absent, screenshots and position keep the values the
        // parent class gives them.
        if (extras_ != null) {
            if (extras_.containsKey("screenshots")) {
                screenshots = ((ArrayList<String>) extras_.getStringArrayList("screenshots"));
            }
            if (extras_.containsKey("position")) {
                position = extras_.getInt("position");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the new intent, but views are not rebound and init() does not
        // run again, so anything init() derived from the old values stays as it was.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GameScreenshotsActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameScreenshotsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GameScreenshotsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GameScreenshotsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in order: support fragment, then framework fragment, then an
         * Activity context. A non-Activity context falls back to startActivity, where requestCode
         * is unused and no result comes back.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

        public GameScreenshotsActivity_.IntentBuilder_ screenshots(ArrayList<String> screenshots) {
            return ((GameScreenshotsActivity_.IntentBuilder_) super.extra("screenshots", screenshots));
        }

        public GameScreenshotsActivity_.IntentBuilder_ position(int position) {
            // The cast restores the concrete builder type so calls can be chained after
            // position(...).
            return ((GameScreenshotsActivity_.IntentBuilder_) super.extra("position", position));
        }
    }
}
