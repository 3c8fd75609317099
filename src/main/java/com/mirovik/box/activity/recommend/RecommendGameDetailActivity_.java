/*
 * Extends RecommendGameDetailActivity by filling its query and info fields, binding its views and
 * routing clicks to the parent's handlers. onCreate sets the four query and info fields before the
 * parent's onCreate runs, then sets the detail layout. Each setContentView overload notifies this
 * activity's notifier, which calls onViewChanged to look up views by id, attach click listeners
 * that forward to doShare, doFavorite, doGameIntroductionClick, doDownload, doUpdate and
 * doOpenApp, and finally call init. The nested IntentBuilder_ builds the launch intent from a
 * Context or from either kind of Fragment.
 */
package com.mirovik.box.activity.recommend;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.GameHttpQuery_;
import com.mirovik.box.business.http.txz.recommend.GamePackHttpQuery_;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery_;
import com.mirovik.box.business.model.recommend.RecommendInfo_;
import com.mirovik.box.util.view.PinnedScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendGameDetailActivity_
    extends RecommendGameDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; onCreate makes it the current notifier while init_
     * registers the listener, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class through putBean; a second put for the same class replaces the first,
     * and getBean returns null for a class never put.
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

    /**
     * The cast is unchecked, so the stored value comes back typed as T with no runtime check at
     * this point.
     */
    public<T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays current only across init_ and the parent's onCreate, so the
        // registration in init_ lands on it; the previous notifier is restored before the layout
        // is set.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set after the parent's onCreate, so the view fields are still null while
        // that onCreate runs; the overridden setContentView then fires onViewChanged, which binds
        // them.
        setContentView(R.layout.txz_recommend_game_detail);
    }

    private void init_(Bundle savedInstanceState) {
        // Registering here is what makes onViewChanged run when the notifier fires.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All four fields are filled before super.onCreate, so the parent's onCreate can already
        // use them.
        gamePackHttpQuery = GamePackHttpQuery_.getInstance_(this, null);
        recommendInfo = RecommendInfo_.getInstance_(this, null);
        recommendHttpQuery = RecommendHttpQuery_.getInstance_(this, null);
        gameHttpQuery = GameHttpQuery_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The parent call comes first so the views exist before listeners run; the other two
        // overloads keep the same order.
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

    /**
     * The caller's expected type decides T, and a view of another type fails with
     * ClassCastException where the result is assigned.
     */
    public<T extends View > T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    /**
     * Runs on every setContentView call, rebinding all fields. An id missing from the layout
     * leaves its field null, and listeners are attached only to views that were found.
     */
    public void onViewChanged(HasViews hasViews) {
        ivTopImg = ((ImageView) hasViews.internalFindViewById(R.id.ivTopImg));
        ivGameLogo = ((ImageView) hasViews.internalFindViewById(R.id.ivGameLogo));
        tvDetailtitle = ((TextView) hasViews.internalFindViewById(R.id.tvDetailtitle));
        tvDownloadCount = ((TextView) hasViews.internalFindViewById(R.id.tvDownloadCount));
        tvDetailLabel1 = ((TextView) hasViews.internalFindViewById(R.id.tvDetailLabel1));
        tvDetailLabel2 = ((TextView) hasViews.internalFindViewById(R.id.tvDetailLabel2));
        tvDetailLabel3 = ((TextView) hasViews.internalFindViewById(R.id.tvDetailLabel3));
        llPackageInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.llPackageInfo));
        llGameRaiders = ((LinearLayout) hasViews.internalFindViewById(R.id.llGameRaiders));
        lvPackage = ((ListView) hasViews.internalFindViewById(R.id.lvPackage));
        lvRaiders = ((ListView) hasViews.internalFindViewById(R.id.lvRaiders));
        tvGameIntroduction = ((TextView) hasViews.internalFindViewById(R.id.tvGameIntroduction));
        ivLike = ((ImageView) hasViews.internalFindViewById(R.id.ivLike));
        ivRepost = ((ImageView) hasViews.internalFindViewById(R.id.ivRepost));
        ivLike1 = ((ImageView) hasViews.internalFindViewById(R.id.ivLike1));
        tvDownload = ((TextView) hasViews.internalFindViewById(R.id.tvDownload));
        tvDownloading = ((TextView) hasViews.internalFindViewById(R.id.tvDownloading));
        tvUpdate = ((TextView) hasViews.internalFindViewById(R.id.tvUpdate));
        tvOpenApp = ((TextView) hasViews.internalFindViewById(R.id.tvOpenApp));
        llGamePicGallery = ((LinearLayout) hasViews.internalFindViewById(R.id.llGamePicGallery));
        viewDriverHorizontal = hasViews.internalFindViewById(R.id.viewDriverHorizontal);
        hsPicGallery = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.hsPicGallery));
        svGameDetail = ((PinnedScrollView) hasViews.internalFindViewById(R.id.svGameDetail));
        tvIntroDown = ((TextView) hasViews.internalFindViewById(R.id.tvIntroDown));
        rlGameDetailTitle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlGameDetailTitle));
        ivLeftbtnBox = ((ImageView) hasViews.internalFindViewById(R.id.iv_leftbtn_box));
        rlNoDownload = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNoDownload));
        rlDownload = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDownload));
        llScrollWarp = ((LinearLayout) hasViews.internalFindViewById(R.id.llScrollWarp));
        // This view gets no field; it is looked up only to give it the same share handler as
        // ivRepost.
        View view_ivRepost1 = hasViews.internalFindViewById(R.id.ivRepost1);
        if (ivRepost!= null) {
            ivRepost.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendGameDetailActivity_.this.doShare();
                }

            }
            );
        }
        // The empty branch means a layout without ivRepost1 is skipped with no listener.
        if (view_ivRepost1 == null) {
        } else {
            view_ivRepost1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendGameDetailActivity_.this.doShare();
                }

            }
            );
        }
        if (ivLike!= null) {
            ivLike.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // ivLike and ivLike1 both route to doFavorite, so either view toggles the same
                    // action.
                    RecommendGameDetailActivity_.this.doFavorite();
                }

            }
            );
        }
        if (ivLike1!= null) {
            ivLike1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendGameDetailActivity_.this.doFavorite();
                }

            }
            );
        }
        if (tvGameIntroduction!= null) {
            tvGameIntroduction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The introduction text and tvIntroDown share one handler,
                    // doGameIntroductionClick.
                    RecommendGameDetailActivity_.this.doGameIntroductionClick();
                }

            }
            );
        }
        if (tvIntroDown!= null) {
            tvIntroDown.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendGameDetailActivity_.this.doGameIntroductionClick();
                }

            }
            );
        }
        if (tvDownload!= null) {
            tvDownload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendGameDetailActivity_.this.doDownload();
                }

            }
            );
        }
        if (tvUpdate!= null) {
            tvUpdate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendGameDetailActivity_.this.doUpdate();
                }

            }
            );
        }
        if (tvOpenApp!= null) {
            tvOpenApp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RecommendGameDetailActivity_.this.doOpenApp();
                }

            }
            );
        }
        // init runs last, after every view field and click listener is set, and runs again on any
        // later setContentView call.
        init();
    }

    /**
     * Builds the intent that targets this subclass, so the field and view wiring above takes place
     * when the screen opens.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecommendGameDetailActivity_.class);
        }

        /**
         * The fragment's activity supplies the Context, and the Fragment itself is kept so a start
         * for result goes through it and the result returns to that fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecommendGameDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecommendGameDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in order: support Fragment, then framework Fragment, then an
            // Activity context; the support path passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A Context that is not an Activity cannot receive a result, so the intent
                        // is started plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
