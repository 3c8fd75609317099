/*
 * Extends GameLockTotalSwitchActivity with the wiring the AndroidAnnotations API expects. It
 * injects the GameLockHttpQuery helper and the intent extras, binds the layout views, attaches
 * click handlers, and offers a fluent builder for launching the screen. Control runs onCreate →
 * init_ (listener registration, query lookup, extras) → super.onCreate → setContentView. That
 * setContentView override fires the notifier, so onViewChanged can bind the views and finally call
 * the parent's init(). The extra keys appear both as constants here and as literals in
 * IntentBuilder_, so a rename must touch both places.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
public final class GameLockTotalSwitchActivity_
    extends GameLockTotalSwitchActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; IntentBuilder_ writes the same strings as literals.
     */
    public final static String ACCOUNT_EXTRA = "account";
    public final static String SNDA_ID_EXTRA = "sndaId";
    public final static String STATUS_EXTRA = "status";
    /**
     * Notifier owned by this instance. onCreate installs it while init_ runs, so the registration
     * made there lands on this activity and not on whichever notifier was current before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry behind getBean and putBean, keyed by class. It holds one bean per type, and a
     * second putBean for the same type replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type) {
        // Returns null when no bean was put for this type. The cast is unchecked, but putBean's
        // signature ties each value to the type it is stored under.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this instance's notifier first, because init_ registers this activity on
        // whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the query helper and the extras are in place before any
        // parent setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations elsewhere are not captured by
        // this screen.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overriding setContentView, which fires onViewChanged; view binding and
        // init() therefore happen only after the layout is set.
        setContentView(R.layout.game_lock_total_switch_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Looks up the query helper with this activity as its context; the second argument is
        // passed as null.
        gameLockHttpQuery = GameLockHttpQuery_.getInstance_(this, null);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners after the content changes, so the views
        // are re-bound whichever overload is used.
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
     * Entry point for launching, for example intent(ctx).account(a).sndaId(id).status(1), then
     * starting the returned builder.
     */
    public static GameLockTotalSwitchActivity_ .IntentBuilder_ intent(Context context) {
        return new GameLockTotalSwitchActivity_ .IntentBuilder_(context);
    }

    public static GameLockTotalSwitchActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GameLockTotalSwitchActivity_ .IntentBuilder_(supportFragment);
    }

    public static GameLockTotalSwitchActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new GameLockTotalSwitchActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Uses the generic findViewById, so the type the caller expects decides the cast.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These casts assume each layout id maps to the widget type shown; a mismatch throws
        // ClassCastException here.
        sbLockBtn = ((ToggleButton) hasViews.internalFindViewById(R.id.sbLockBtn));
        tvGameLockText = ((TextView) hasViews.internalFindViewById(R.id.tvGameLockText));
        tvGameLockedCount = ((TextView) hasViews.internalFindViewById(R.id.tvGameLockedCount));
        llSetGameLock = ((LinearLayout) hasViews.internalFindViewById(R.id.llSetGameLock));
        rlTotalSwitch = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTotalSwitch));
        lvGameLockedList = ((ListView) hasViews.internalFindViewById(R.id.lvGameLockedList));
        llNoGameLock = hasViews.internalFindViewById(R.id.llNoGameLock);
        tvSet = ((TextView) hasViews.internalFindViewById(R.id.tvSet));
        // Kept only as a local so a click handler can be attached; no field holds this view.
        View view = hasViews.internalFindViewById(R.id.rlResetGameProtect);
        // The null checks let this code run against a layout that lacks either view; in that case
        // that click handler is simply not attached.
        if (rlTotalSwitch!= null) {
            rlTotalSwitch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickRlTotalSwitch();
                }

            }
            );
        }
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Clicks on the reset row go to onSetGameLockClick in the parent.
                    onSetGameLockClick();
                }

            }
            );
        }
        // Parent setup runs last, once every field above has been assigned.
        init();
    }

    private void injectExtras_() {
        // Keys absent from the bundle leave their fields at the previous values, which matters
        // when setIntent runs this again.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACCOUNT_EXTRA)) {
                account = ((String) extras_.getString(ACCOUNT_EXTRA));
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                // Bundle.getInt yields 0 when the stored value is not an int.
                status = ((int) extras_.getInt(STATUS_EXTRA));
            }
            if (extras_.containsKey(SNDA_ID_EXTRA)) {
                sndaId = ((String) extras_.getString(SNDA_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a new intent updates account, status and sndaId; the views are
        // not re-bound and init() is not called again.
        injectExtras_();
    }

    /**
     * Fluent builder; the constructor that is chosen records which fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GameLockTotalSwitchActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameLockTotalSwitchActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The context comes from the fragment's activity, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), GameLockTotalSwitchActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GameLockTotalSwitchActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target priority is support fragment, then framework fragment, then an
            // Activity context. A plain Context can only start the activity, so requestCode is
            // dropped on that path.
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

        public GameLockTotalSwitchActivity_ .IntentBuilder_ account(String account) {
            return super.extra("account", account);
        }

        /**
         * Stored as an int extra and read back by injectExtras_ with getInt.
         */
        public GameLockTotalSwitchActivity_ .IntentBuilder_ status(int status) {
            return super.extra("status", status);
        }

        public GameLockTotalSwitchActivity_ .IntentBuilder_ sndaId(String sndaId) {
            return super.extra("sndaId", sndaId);
        }

    }

}
