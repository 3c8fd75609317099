/*
 * Prepares the game-permission screen. Before the base onCreate runs, the activity registers on
 * its own notifier, creates personalHttpQuery and copies the two string extras into the base
 * fields. After the layout is set, the notifier binds the switch, its row, the list and the
 * empty-state text, then calls init, so init sees both the extras and the views. setIntent reads
 * the extras again from a replacing intent.
 */
package com.mirovik.box.activity.personalCentor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.PersonalHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the switch, its row, the game list and the no-game text, injects the two game lists
 * (loginGameList: the shown games' ids, comma-separated; allLoginGameListStr: all logged-in
 * games as JSON) and runs init() once the views are bound.
 */
public final class TXZPersonalGamePermissionActivity_ extends TXZPersonalGamePermissionActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Extra keys; callers must put the values as strings under exactly these names.
     */
    public static final String LOGINGAMELIST_EXTRA = "loginGameList";
    public static final String ALLLOGINGAMELISTSTR_EXTRA = "allLoginGameListStr";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in init_ reaches it; the old
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.txz_personal_game_permission);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        personalHttpQuery = PersonalHttpQuery_.getInstance_(this);
        // Extras are copied here, before super.onCreate, so the base class has them from the
        // start.
        injectExtras_();
    }

    private void injectExtras_() {
        // getExtras is null for an intent without extras; both fields then keep their current
        // values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // containsKey separates an absent key, which leaves the field untouched, from a key
            // mapped to null, which sets the field to null.
            if (extras_.containsKey(LOGINGAMELIST_EXTRA)) {
                loginGameList = extras_.getString(LOGINGAMELIST_EXTRA);
            }
            if (extras_.containsKey(ALLLOGINGAMELISTSTR_EXTRA)) {
                allLoginGameListStr = extras_.getString(ALLLOGINGAMELISTSTR_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Replacing the intent re-reads both extras; a key the new intent lacks keeps its earlier
        // value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs only once the layout exists; each overload notifies, so setting the content
        // again rebinds all four views and reruns init.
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

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        noGameTextView = ((TextView) hasViews.internalFindViewById(R.id.noGameTextView));
        gamePermissionSwitch = ((ToggleButton) hasViews.internalFindViewById(R.id.gamePermissionSwitch));
        gamePermissionRelativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.gamePermissionRelativeLayout));
        // All four fields are assigned before init; any id absent from the layout leaves its field
        // null.
        gameListView = ((ListView) hasViews.internalFindViewById(R.id.gameListView));
        init();
    }
}
