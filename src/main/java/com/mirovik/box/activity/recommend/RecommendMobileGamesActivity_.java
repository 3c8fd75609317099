/*
 * Extends RecommendMobileGamesActivity by filling its recommendHttpQuery field and binding its
 * list and empty-state views, then calling doAfterInit. onCreate makes this activity's notifier
 * current, registers the listener and sets the query field, runs the parent's onCreate, restores
 * the old notifier and then sets the games layout. That setContentView fires onViewChanged, so the
 * views are bound only after the parent's onCreate has finished. IntentBuilder_ launches the
 * screen from a Context or from either kind of Fragment.
 */
package com.mirovik.box.activity.recommend;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery_;
import com.quararex.whq.android.view.xlistview.XListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendMobileGamesActivity_
    extends RecommendMobileGamesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans kept by class; getBean returns null for any class never passed to putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only init_ and the parent's onCreate, so the registration in init_ goes
        // to this activity's notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The view fields stay null until this call, since onViewChanged binds them only when the
        // notifier fires here.
        setContentView(R.layout.txz_recommend_games);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the parent's onCreate can already use it.
        recommendHttpQuery = RecommendHttpQuery_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public<T extends View > T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    /**
     * Fields for ids absent from the layout stay null, and doAfterInit runs after every lookup,
     * again on each later setContentView call.
     */
    public void onViewChanged(HasViews hasViews) {
        lvMobileList = ((XListView) hasViews.internalFindViewById(R.id.lvMobileList));
        llNoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llNoLayout));
        ivNoIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivNoIcon));
        tvNoTitle = ((TextView) hasViews.internalFindViewById(R.id.tvNoTitle));
        // Called last so the list and the empty-state views are bound before the parent's setup
        // code uses them.
        doAfterInit();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecommendMobileGamesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecommendMobileGamesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecommendMobileGamesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same order as the detail screen: support Fragment, then framework Fragment, then an
            // Activity context, and the support Fragment call passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity no result can come back, so requestCode is not used
                        // and the intent is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
