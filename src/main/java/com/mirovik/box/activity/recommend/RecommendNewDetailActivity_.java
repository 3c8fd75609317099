/*
 * Extends RecommendNewDetailActivity to fill in its query objects, its game id extra and its
 * views, in a fixed order. onCreate makes this instance's notifier current and runs init_, which
 * registers this activity as a listener, obtains the four query and model instances and reads the
 * "gameid" extra. It then calls the parent onCreate, restores the previous notifier and sets the
 * layout. Setting the layout goes through the overridden setContentView, which calls
 * onViewChanged: that looks up every view, attaches the click handlers and ends with doAfterInit.
 * Callers start this screen through IntentBuilder_, which puts the game id under the same key that
 * init_ reads.
 */
package com.mirovik.box.activity.recommend;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.GameHttpQuery_;
import com.mirovik.box.business.http.txz.recommend.GamePackHttpQuery_;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery_;
import com.mirovik.box.business.model.recommend.RecommendInfo_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendNewDetailActivity_ extends RecommendNewDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key for the game id in the intent extras. injectExtras_ and IntentBuilder_.gameid both use
     * this constant, so the sender and the reader always agree on the name.
     */
    public static final String GAMEID_EXTRA = "gameid";
    /**
     * Listeners register with whichever notifier is current at the time, so onCreate makes this
     * one current before init_. Calling notifyViewChanged on it then reaches this activity's
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder. getBean returns null for a class that was never put, and
     * putBean for the same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this swap, the registration in init_ would attach this activity to an outer
        // notifier, and the setContentView calls below would never reach onViewChanged.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent onCreate runs after the queries and gameid are set, so it can use them. No
        // view field is bound yet at this point.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations made elsewhere from landing on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // This is the first layout set, and it happens after the parent onCreate has returned, so
        // the view binding and doAfterInit run only once that setup is complete.
        setContentView(R.layout.txz_recommend_new_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. An id missing from the layout gives null, and a wrong field type
        // fails with ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    /**
     * Registration comes first so that the later notify reaches this activity. Extras are read
     * last, so a missing extra leaves gameid at whatever value it already held.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        recommendHttpQuery = RecommendHttpQuery_.getInstance_(this, null);
        gameHttpQuery = GameHttpQuery_.getInstance_(this, null);
        recommendInfo = RecommendInfo_.getInstance_(this, null);
        gamePackHttpQuery = GamePackHttpQuery_.getInstance_(this, null);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change runs onViewChanged again. That re-finds all views, re-attaches the
        // handlers and calls doAfterInit once more.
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
     * The three factories differ only in which caller the builder records, and that choice decides
     * how startForResult launches the activity.
     */
    public static RecommendNewDetailActivity_.IntentBuilder_ intent(Context context) {
        return new RecommendNewDetailActivity_.IntentBuilder_(context);
    }

    public static RecommendNewDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RecommendNewDetailActivity_.IntentBuilder_(fragment);
    }

    public static RecommendNewDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RecommendNewDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the lookup result for the current layout. An id that the layout lacks
        // leaves its field null, and the null checks below then skip its click handler.
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        vpBottomShow = hasViews.internalFindViewById(R.id.vpBottomShow);
        viewpager = hasViews.internalFindViewById(R.id.viewpager);
        pageIndex = hasViews.internalFindViewById(R.id.pageIndex);
        touchLayout = hasViews.internalFindViewById(R.id.touchLayout);
        bottomLinearlayout = hasViews.internalFindViewById(R.id.bottomLinearlayout);
        ivHint = hasViews.internalFindViewById(R.id.ivHint);
        layoutDrawer = hasViews.internalFindViewById(R.id.layoutDrawer);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvSize = hasViews.internalFindViewById(R.id.tvSize);
        tvVersion = hasViews.internalFindViewById(R.id.tvVersion);
        tvDeveloper = hasViews.internalFindViewById(R.id.tvDeveloper);
        tvContent = hasViews.internalFindViewById(R.id.tvContent);
        tvDownloadCount = hasViews.internalFindViewById(R.id.tvDownloadCount);
        tvDownloadSize = hasViews.internalFindViewById(R.id.tvDownloadSize);
        tvDetailtitle = hasViews.internalFindViewById(R.id.tvDetailtitle);
        tvTabTitle = hasViews.internalFindViewById(R.id.tvTabTitle);
        tvTabPackage = hasViews.internalFindViewById(R.id.tvTabPackage);
        ivLike = hasViews.internalFindViewById(R.id.ivLike);
        ivGameLogo = hasViews.internalFindViewById(R.id.ivGameLogo);
        ivTq = hasViews.internalFindViewById(R.id.ivTq);
        ivZq = hasViews.internalFindViewById(R.id.ivZq);
        tvDownload = hasViews.internalFindViewById(R.id.tvDownload);
        tvDownloading = hasViews.internalFindViewById(R.id.tvDownloading);
        tvUpdate = hasViews.internalFindViewById(R.id.tvUpdate);
        tvOpenApp = hasViews.internalFindViewById(R.id.tvOpenApp);
        tvTq = hasViews.internalFindViewById(R.id.tvTq);
        tvZq = hasViews.internalFindViewById(R.id.tvZq);
        iv_leftbtn_box = hasViews.internalFindViewById(R.id.iv_leftbtn_box);
        // These three views are needed only to attach click handlers, so they stay local and are
        // not kept as fields.
        View view_layoutTq = hasViews.internalFindViewById(R.id.layoutTq);
        View view_layoutZq = hasViews.internalFindViewById(R.id.layoutZq);
        View view_ivRepost = hasViews.internalFindViewById(R.id.ivRepost);
        // Each handler only forwards to a parent method: download, update, the two tabs, open app,
        // the Tq and Zq layouts, share and favorite.
        if (tvDownload != null) {
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendNewDetailActivity_.this.doDownload();
                }
            });
        }
        if (tvUpdate != null) {
            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendNewDetailActivity_.this.doUpdate();
                }
            });
        }
        if (tvTabTitle != null) {
            tvTabTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendNewDetailActivity_.this.showContent();
                }
            });
        }
        if (tvTabPackage != null) {
            tvTabPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendNewDetailActivity_.this.showPackage();
                }
            });
        }
        if (tvOpenApp != null) {
            tvOpenApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendNewDetailActivity_.this.doOpenApp();
                }
            });
        }
        if (view_layoutTq != null) {
            view_layoutTq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendNewDetailActivity_.this.doGotoTq();
                }
            });
        }
        if (view_layoutZq != null) {
            view_layoutZq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendNewDetailActivity_.this.doGotoZq();
                }
            });
        }
        if (view_ivRepost != null) {
            view_ivRepost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendNewDetailActivity_.this.doShare();
                }
            });
        }
        if (ivLike != null) {
            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendNewDetailActivity_.this.doFavorite();
                }
            });
        }
        // doAfterInit runs after every view field is bound and every handler attached, so it can
        // use any of them. It runs again on each later setContentView.
        doAfterInit();
    }

    private void injectExtras_() {
        // If there is no extras bundle, or it lacks the key, gameid is left unchanged and not
        // cleared.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(GAMEID_EXTRA)) {
                gameid = extras_.getString(GAMEID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent updates gameid but does not rebind views or call doAfterInit. Parent code
        // that relies on gameid must read it again itself.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the launch intent for this activity. The constructor used decides whether
     * startForResult launches from a support fragment, a platform fragment or the context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<RecommendNewDetailActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragment_support_;

        public IntentBuilder_(Context context) {
            super(context, RecommendNewDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the intent's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), RecommendNewDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecommendNewDetailActivity_.class);
            fragment_support_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The checks run in a fixed order: support fragment first, then platform fragment,
            // then the context. The support-fragment call does not pass lastOptions.
            if (fragment_support_ != null) {
                fragment_support_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // With a non-Activity context, startActivity is called without the request
                    // code, so no result is delivered for requestCode.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context so callers can chain more calls after
            // the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id under GAMEID_EXTRA and returns the same builder, e.g.
         * intent(ctx).gameid("42").start().
         */
        public RecommendNewDetailActivity_.IntentBuilder_ gameid(String gameid) {
            return super.extra(RecommendNewDetailActivity_.GAMEID_EXTRA, gameid);
        }

    }

}
