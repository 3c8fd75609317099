/*
 * Wires the game-list screen. Before the parent's onCreate runs, onCreate registers this activity
 * for view changes, fetches the consume-protect query object and copies the account and sndaId
 * extras into fields, so all three are ready during the parent's onCreate. Then the layout is set,
 * which fires onViewChanged: it finds the list and the load-more label, attaches the click handler
 * and calls init(). setIntent copies the extras again, so a new intent handed to the activity
 * updates the fields.
 */
package com.mirovik.box.activity.consume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.consumeProtect.ConsumeProtectHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views, the "load more" click, the extras (account, sndaId) and the query of
 * ConsumeProtectGameListActivity.
 */
public final class ConsumeProtectGameListActivity_
    extends ConsumeProtectGameListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Callers must use these keys. getString gives null if a key holds a value that is not a
     * String.
     */
    public final static String ACCOUNT_EXTRA = "account";
    public final static String SNDA_ID_EXTRA = "sndaId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.consume_protect_game_list_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        consumeProtectHttpQuery = ConsumeProtectHttpQuery_.getInstance_(this);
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
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvGameList = ((ListView) hasViews.internalFindViewById(R.id.lvGameList));
        tvLoadMore = ((TextView) hasViews.internalFindViewById(R.id.tvLoadMore));
        // The handler is attached only when the layout has this view; otherwise click() is never
        // reached, and init() still runs.
        if (tvLoadMore!= null) {
            tvLoadMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConsumeProtectGameListActivity_.this.click();
                }

            }
            );
        }
        // Every later setContentView call fires onViewChanged again, so init() can run more than
        // once.
        init();
    }

    /**
     * A field changes only when its key is present, so a missing extra keeps the field's value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACCOUNT_EXTRA)) {
                account = extras_.getString(ACCOUNT_EXTRA);
            }
            if (extras_.containsKey(SNDA_ID_EXTRA)) {
                sndaId = extras_.getString(SNDA_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new intent is stored first so that injectExtras_ reads its extras and not the old
        // ones. A key absent from the new intent leaves its field as the earlier intent set it.
        super.setIntent(newIntent);
        injectExtras_();
    }

}
