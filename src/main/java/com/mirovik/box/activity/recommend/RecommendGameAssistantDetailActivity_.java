/*
 * Detail screen for a recommended game assistant tool, extending
 * RecommendGameAssistantDetailActivity with AndroidAnnotations wiring. onCreate first runs init_,
 * which registers this activity for view changes, obtains two HTTP query beans and a
 * recommendation model bean, and injects the gameid and tool_id extras. Only then does the
 * parent's onCreate run. Setting the layout afterward fires the notifier, whose onViewChanged
 * binds the layout's views, attaches click handlers and finally calls doAfterInit. Callers launch
 * the screen through intent(...), passing gameid and tool_id on IntentBuilder_.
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
import com.mirovik.box.business.http.txz.GameHttpQuery_;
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

public final class RecommendGameAssistantDetailActivity_ extends RecommendGameAssistantDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * injectExtras_ and IntentBuilder_.tool_id repeat this key literal, so the three have to stay
     * in step.
     */
    public final static String TOOL_ID_EXTRA = "tool_id";

    public final static String GAMEID_EXTRA = "gameid";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this activity's notifier current during init_ and the parent's onCreate, then puts
        // back whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, so extras and beans already exist when
        // the overridden setContentView triggers onViewChanged.
        setContentView(R.layout.txz_recommend_game_assistant_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each bean is obtained with this activity as context and null as the second argument.
        recommendHttpQuery = RecommendHttpQuery_.getInstance_(this, null);
        gameHttpQuery = GameHttpQuery_.getInstance_(this, null);
        recommendModel = RecommendInfo_.getInstance_(this, null);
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

    public static RecommendGameAssistantDetailActivity_.IntentBuilder_ intent(Context context) {
        return new RecommendGameAssistantDetailActivity_.IntentBuilder_(context);
    }

    public static RecommendGameAssistantDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RecommendGameAssistantDetailActivity_.IntentBuilder_(fragment);
    }

    public static RecommendGameAssistantDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RecommendGameAssistantDetailActivity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        viewpager = hasViews.internalFindViewById(R.id.viewpager);
        pageIndex = hasViews.internalFindViewById(R.id.pageIndex);
        touchLayout = hasViews.internalFindViewById(R.id.touchLayout);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        layoutDrawer = hasViews.internalFindViewById(R.id.layoutDrawer);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvSize = hasViews.internalFindViewById(R.id.tvSize);
        tvVersion = hasViews.internalFindViewById(R.id.tvVersion);
        tvDeveloper = hasViews.internalFindViewById(R.id.tvDeveloper);
        tvContent = hasViews.internalFindViewById(R.id.tvContent);
        tvDetailtitle = hasViews.internalFindViewById(R.id.tvDetailtitle);
        tvDownloadCount = hasViews.internalFindViewById(R.id.tvDownloadCount);
        tvDownloadSize = hasViews.internalFindViewById(R.id.tvDownloadSize);
        tvDetailIntro = hasViews.internalFindViewById(R.id.tvDetailIntro);
        ivGameLogo = hasViews.internalFindViewById(R.id.ivGameLogo);
        tvDownload = hasViews.internalFindViewById(R.id.tvDownload);
        tvDownloading = hasViews.internalFindViewById(R.id.tvDownloading);
        tvUpdate = hasViews.internalFindViewById(R.id.tvUpdate);
        tvOpenApp = hasViews.internalFindViewById(R.id.tvOpenApp);
        iv_leftbtn_box = hasViews.internalFindViewById(R.id.iv_leftbtn_box);
        layoutArrowArea = hasViews.internalFindViewById(R.id.layoutArrowArea);
        // R.id.tvDetailTitle is a separate id from R.id.tvDetailtitle bound above. This view is
        // held only in a local variable so it can receive a click handler.
        View view_tvDetailTitle = hasViews.internalFindViewById(R.id.tvDetailTitle);
        // Each click handler is attached only when its view was found, so a layout missing one of
        // these ids still binds without an exception.
        if (tvDownload != null) {
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doDownload();
                }
            });
        }
        if (tvUpdate != null) {
            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doUpdate();
                }
            });
        }
        if (tvOpenApp != null) {
            tvOpenApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doOpenApp();
                }
            });
        }
        // The arrow area and the detail title view both call doOpenLeftMenu, so a tap on either
        // one has the same effect.
        if (layoutArrowArea != null) {
            layoutArrowArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doOpenLeftMenu();
                }
            });
        }
        if (view_tvDetailTitle != null) {
            view_tvDetailTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doOpenLeftMenu();
                }
            });
        }
        // Called last, after every field is bound and every handler attached, so it sees all views
        // the layout provides.
        doAfterInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with a key absent, gameid and tool_id keep the values the parent
        // class gives them.
        if (extras_ != null) {
            if (extras_.containsKey("gameid")) {
                gameid = extras_.getString("gameid");
            }
            if (extras_.containsKey("tool_id")) {
                tool_id = extras_.getString("tool_id");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects the ids from the new intent, but views are not rebound and doAfterInit does
        // not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<RecommendGameAssistantDetailActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecommendGameAssistantDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RecommendGameAssistantDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecommendGameAssistantDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in order: support fragment, then framework fragment, then an
         * Activity context. A plain Context falls back to startActivity, which ignores requestCode
         * and returns no result.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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

        public RecommendGameAssistantDetailActivity_.IntentBuilder_ gameid(String gameid) {
            // Stores gameid under the key injectExtras_ reads; the cast keeps the concrete builder
            // type for chaining.
            return ((RecommendGameAssistantDetailActivity_.IntentBuilder_) super.extra("gameid", gameid));
        }

        public RecommendGameAssistantDetailActivity_.IntentBuilder_ tool_id(String tool_id) {
            return ((RecommendGameAssistantDetailActivity_.IntentBuilder_) super.extra("tool_id", tool_id));
        }
    }
}
