/*
 * Adds the AndroidAnnotations wiring to GameLockedAllListActivity. It injects the query helper and
 * the account and sndaId extras, sets the list layout, binds lvGameList, runs the parent's init(),
 * and provides a fluent IntentBuilder_ for starting the screen. The order in onCreate matters: the
 * extras and the query helper exist before super.onCreate, and setContentView comes last because
 * its override triggers onViewChanged, which is where init() runs.
 * GameLockedAllListActivity.onResume uses gameLockHttpQuery and sndaId, and this ordering sets
 * both before the first resume.
 */
package com.mirovik.box.activity.gameLock;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.gameLock.GameLockHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameLockedAllListActivity_
    extends GameLockedAllListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the builder writes the same names as literals.
     */
    public final static String ACCOUNT_EXTRA = "account";
    public final static String SNDA_ID_EXTRA = "sndaId";
    /**
     * Per-instance notifier installed during onCreate, so the registration made in init_ attaches
     * to this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean map; getBean yields null for any type that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type) {
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this activity's notifier before init_ registers the listener on whichever
        // notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier once this activity's listener is registered.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Calls the overriding setContentView below, so onViewChanged and init() run right here,
        // after super.onCreate.
        setContentView(R.layout.game_lock_all_list_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The query helper is created with this activity as its context before any view or
        // lifecycle code needs it.
        gameLockHttpQuery = GameLockHttpQuery_.getInstance_(this, null);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the content changes, so calling setContentView again
        // re-binds lvGameList and runs init() again.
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

    public static GameLockedAllListActivity_ .IntentBuilder_ intent(Context context) {
        return new GameLockedAllListActivity_ .IntentBuilder_(context);
    }

    public static GameLockedAllListActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GameLockedAllListActivity_ .IntentBuilder_(supportFragment);
    }

    public static GameLockedAllListActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new GameLockedAllListActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Uses the generic findViewById, so the type the caller expects decides the cast.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init() requires this view to exist, because it sets the adapter on it without a null
        // check.
        lvGameList = ((ListView) hasViews.internalFindViewById(R.id.lvGameList));
        init();
    }

    private void injectExtras_() {
        // Missing keys leave their fields as they were; with no extras at all, account and sndaId
        // stay null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACCOUNT_EXTRA)) {
                account = ((String) extras_.getString(ACCOUNT_EXTRA));
            }
            if (extras_.containsKey(SNDA_ID_EXTRA)) {
                sndaId = ((String) extras_.getString(SNDA_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates account and sndaId for the next onResume request; the
        // account label set in init() is not refreshed.
        injectExtras_();
    }

    /**
     * Builder that collects the account and sndaId extras and remembers the fragment, if any, that
     * should receive a result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GameLockedAllListActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameLockedAllListActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), GameLockedAllListActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GameLockedAllListActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragments receive the result first, then an Activity context through ActivityCompat;
            // any other Context starts the activity with no result.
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Writes the key that injectExtras_ reads into account.
         */
        public GameLockedAllListActivity_ .IntentBuilder_ account(String account) {
            return super.extra("account", account);
        }

        public GameLockedAllListActivity_ .IntentBuilder_ sndaId(String sndaId) {
            return super.extra("sndaId", sndaId);
        }

    }

}
