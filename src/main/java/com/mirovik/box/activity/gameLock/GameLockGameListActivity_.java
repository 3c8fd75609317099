/*
 * Wires GameLockGameListActivity into the AndroidAnnotations runtime: it injects the query object
 * and the account and sndaId extras, binds the list and load-more views, and offers IntentBuilder_
 * for starting the screen. onCreate registers this activity with its own view-change notifier.
 * Each setContentView call then fires that notifier, which runs onViewChanged to look up the views
 * and call the parent's init. As a result, the extras and the query object are set before init
 * runs, and init runs only once the layout is in place.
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
import android.widget.TextView;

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

@Deprecated
public final class GameLockGameListActivity_
    extends GameLockGameListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys match the literals read in injectExtras_, the builder setters and the extras
     * GameLockTotalSwitchActivity puts.
     */
    public static final String ACCOUNT_EXTRA = "account";
    public static final String SNDA_ID_EXTRA = "sndaId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean cache for BeanHolder; a class that was never passed to putBean gets null from getBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ registers listeners.
        // Afterwards it restores the previous one, so later registrations go back to whichever
        // notifier was current before.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so views are bound and init runs only
        // after super.onCreate has finished.
        setContentView(R.layout.game_lock_game_list_activity);
    }

    /**
     * The cast is unchecked, so a view of another type fails with ClassCastException where the
     * result is assigned, not here.
     */
    public<T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be set before super.onCreate completes, because onResume uses it for the first list
        // request.
        gameLockHttpQuery = GameLockHttpQuery_.getInstance_(this, null);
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

    public static GameLockGameListActivity_.IntentBuilder_ intent(Context context) {
        return new GameLockGameListActivity_.IntentBuilder_(context);
    }

    public static GameLockGameListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GameLockGameListActivity_.IntentBuilder_(fragment);
    }

    public static GameLockGameListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GameLockGameListActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
	public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        lvGameList = ((ListView) hasViews.internalFindViewById(R.id.lvGameList));
        tvLoadMore = ((TextView) hasViews.internalFindViewById(R.id.tvLoadMore));
        init();
    }

    /**
     * Only keys present in the extras overwrite the fields, so a missing key keeps the earlier
     * value, which is null on first launch.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("account")) {
                account = extras_.getString("account");
            }
            if (extras_.containsKey("sndaId")) {
                sndaId = extras_.getString("sndaId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so account and sndaId follow a replacement intent; views already
        // bound are not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GameLockGameListActivity_.IntentBuilder_>
    {

        /**
         * At most one fragment field is set, depending on the constructor used; startForResult
         * checks them in a fixed order.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameLockGameListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's activity as the context, which is null if the fragment is not
            // attached.
            super(fragment.getActivity(), GameLockGameListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GameLockGameListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

        /**
         * Writes the key injectExtras_ reads, so a builder given account(a) and sndaId(s) leaves
         * both fields set before init runs.
         */
        public GameLockGameListActivity_.IntentBuilder_ account(String account) {
            return ((GameLockGameListActivity_.IntentBuilder_) super.extra("account", account));
        }

        public GameLockGameListActivity_.IntentBuilder_ sndaId(String sndaId) {
            return ((GameLockGameListActivity_.IntentBuilder_) super.extra("sndaId", sndaId));
        }

    }

}
