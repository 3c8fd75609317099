/*
 * Connects MinePrivilegeActivity to the mine_privilege_activity layout and gives callers a builder
 * to start it. Before the base onCreate runs, init_ registers the listener, fetches httpQuery and
 * focusHttpQuery, and copies the gameid extra into its field. After it, setContentView loads the
 * layout and fires the notifier, so onViewChanged binds the list and empty-state views and calls
 * init(). The nested IntentBuilder_ targets this class and puts gameid under the same GAMEID_EXTRA
 * key that injectExtras_ reads. It starts the activity for a result through whichever caller it
 * was built from.
 */
package com.mirovik.box.activity.mine;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.FocusHttpQuery_;
import com.mirovik.box.business.http.txz.MinePrivilegeHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds MinePrivilegeActivity's list and empty-state views, creates its two queries and reads the
 * optional gameid extra. The banner pager and dots live in the list header that init() inflates.
 */
public final class MinePrivilegeActivity_ extends MinePrivilegeActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Shared by the builder's gameid() and by injectExtras_, so the code that writes the extra and
     * the code that reads it use the same key.
     */
    public final static String GAMEID_EXTRA = "gameid";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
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
        // Runs after super.onCreate, so the view fields are null throughout the base onCreate.
        setContentView(R.layout.mine_privilege_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast decided by the caller; null when the id is absent from the current
        // layout.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both queries are assigned before super.onCreate, so the base class can use them from
        // onCreate on.
        httpQuery = MinePrivilegeHttpQuery_.getInstance_(this);
        focusHttpQuery = FocusHttpQuery_.getInstance_(this);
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

    /**
     * Example: intent(context).gameid(id).startForResult(code) stores id under "gameid" and starts
     * MinePrivilegeActivity_ rather than the base class, so the injection in this class runs.
     */
    public static MinePrivilegeActivity_.IntentBuilder_ intent(Context context) {
        return new MinePrivilegeActivity_.IntentBuilder_(context);
    }

    /**
     * For a platform fragment; startForResult then starts the activity through that fragment,
     * which receives the result.
     */
    public static MinePrivilegeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MinePrivilegeActivity_.IntentBuilder_(fragment);
    }

    /**
     * For a support-library fragment; startForResult checks this case before the others.
     */
    public static MinePrivilegeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MinePrivilegeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; null for a class never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the current layout has no view with its id.
        lvPrivilege = ((ListView) hasViews.internalFindViewById(R.id.lvPrivilege));
        commonNothingBg = ((LinearLayout) hasViews.internalFindViewById(R.id.commonNothingBg));
        ivNothing = ((ImageView) hasViews.internalFindViewById(R.id.ivNothing));
        tvNothing = ((TextView) hasViews.internalFindViewById(R.id.tvNothing));
        // Runs last, with every view bound and every click listener attached.
        init();
    }

    private void injectExtras_() {
        // getIntent() is the launching intent, or the newer one after setIntent.
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves the field at its current value.
        if (extras_ != null) {
            if (extras_.containsKey(GAMEID_EXTRA)) {
                // getString yields null when the stored value is null or not a String, so gameid
                // can become null even though the key is present.
                gameid = extras_.getString(GAMEID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacing intent is read again; keys it lacks keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The self-typed parameter lets the inherited extra method return IntentBuilder_, so calls can
     * be chained, as gameid() does.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<MinePrivilegeActivity_.IntentBuilder_> {
        private Fragment fragment_;
        /**
         * At most one of fragment_ and fragmentSupport_ is set, depending on the constructor used.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            // Built from a plain context, startForResult uses that context and gets a result only
            // if it is an Activity.
            super(context, MinePrivilegeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached: its activity becomes the builder's context.
            super(fragment.getActivity(), MinePrivilegeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MinePrivilegeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context. Any other
            // context starts the activity without a result, so requestCode is dropped.
            if (fragmentSupport_ != null) {
                // This call takes no options, so lastOptions is not used on the support-fragment
                // path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // The returned starter wraps the builder's context, which is the fragment's activity
            // when the builder was made from a fragment.
            return new PostActivityStarter(context);
        }

        public MinePrivilegeActivity_.IntentBuilder_ gameid(String gameid) {
            // A null argument still adds the key, so injectExtras_ will set gameid to null.
            return super.extra(GAMEID_EXTRA, gameid);
        }
    }
}
