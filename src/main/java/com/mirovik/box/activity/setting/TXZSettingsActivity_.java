/*
 * Wraps TXZSettingsActivity so that its setting rows are bound and wired to click handlers without
 * hand-written code. onCreate registers this activity on its own notifier around the base
 * onCreate, then sets txz_activity_settings. That call triggers onViewChanged, which looks up the
 * rows, attaches a click listener to each clickable one that exists, and calls init() last. The
 * static intent(...) methods return a builder that opens this screen from a context or a fragment.
 */
package com.mirovik.box.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds TXZSettingsActivity's rows and their click handlers (the clear-cache row included)
 * and runs its @AfterViews init().
 */
public final class TXZSettingsActivity_
    extends TXZSettingsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static current notifier is what makes init_'s registration go to this
        // instance's notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the base onCreate, so the bound rows and listeners exist
        // from here on and not during the base's onCreate.
        setContentView(R.layout.txz_activity_settings);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after setting the layout, so whichever one is used,
        // onViewChanged searches the new layout; a repeat call rebinds, rewires and reruns init().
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

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Casts to whatever type the caller expects; a mismatch fails at the caller's cast, and an
        // id not in the layout gives null.
        return ((T) findViewById(id));
    }

    public static TXZSettingsActivity_.IntentBuilder_ intent(Context context) {
        // Only builds; nothing opens until the builder is started, for example through
        // startForResult.
        return new TXZSettingsActivity_.IntentBuilder_(context);
    }

    public static TXZSettingsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TXZSettingsActivity_.IntentBuilder_(fragment);
    }

    public static TXZSettingsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TXZSettingsActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Null for a class with no stored bean; one bean per class, so a later put replaces an
        // earlier one.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tvAppVersion, layoutTitlePush and layoutTitleOther are bound here but get no click
        // listener.
        tvAppVersion = ((TextView) hasViews.internalFindViewById(R.id.tvAppVersion));
        layoutTitlePush = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutTitlePush));
        layoutPushMsg = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutPushMsg));
        layoutPushLogin = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutPushLogin));
        layoutClearSdCard = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutClearSdCard));
        layoutSound = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutSound));
        layoutVibrator = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutVibrator));
        layoutTitleOther = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutTitleOther));
        layoutChangePhoneNum = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutChangePhoneNum));
        layoutStartPwd = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutStartPwd));
        layoutDynamicPwdPrefix = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutDynamicPwdPrefix));
        layoutChkAppVersion = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutChkAppVersion));
        layoutHelp = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutHelp));
        layoutAbout = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutAbout));
        layoutFeedBack = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutFeedBack));
        // Each listener is attached only when its row exists in the layout, so a layout without a
        // row leaves that row unwired instead of throwing; the listener calls the matching
        // base-class handler on this activity.
        if (layoutPushMsg!= null) {
            layoutPushMsg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickPushMsgStatus();
                }

            });
        }
        if (layoutPushLogin!= null) {
            layoutPushLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickPushLoginHintStatus();
                }

            });
        }
        if (layoutSound!= null) {
            layoutSound.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickSoundStatus();
                }

            });
        }
        if (layoutVibrator!= null) {
            layoutVibrator.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickVibratorStatus();
                }

            });
        }
        if (layoutClearSdCard!= null) {
            layoutClearSdCard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickClearSdCard();
                }

            });
        }
        {
            // The logout row is not kept in a field; it is looked up here only to attach its
            // listener, and the block keeps the local name out of the rest of the method.
            View view_layoutLogout = hasViews.internalFindViewById(R.id.layoutLogout);
            if (view_layoutLogout!= null) {
                view_layoutLogout.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TXZSettingsActivity_.this.doClickLogout();
                    }

                });
            }
        }
        if (layoutChangePhoneNum!= null) {
            layoutChangePhoneNum.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickChangePhoneNum();
                }

            });
        }
        if (layoutStartPwd!= null) {
            layoutStartPwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickStartPwd();
                }

            });
        }
        if (layoutDynamicPwdPrefix!= null) {
            layoutDynamicPwdPrefix.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickDynamicPwdPrefix();
                }

            });
        }
        if (layoutChkAppVersion!= null) {
            layoutChkAppVersion.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickChkAppVersion();
                }

            });
        }
        if (layoutHelp!= null) {
            layoutHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickHelp();
                }

            });
        }
        if (layoutAbout!= null) {
            layoutAbout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickAbout();
                }

            });
        }
        if (layoutFeedBack!= null) {
            layoutFeedBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TXZSettingsActivity_.this.doClickFeedBack();
                }

            });
        }
        // Runs after every field is assigned and every listener attached, so init() can rely on
        // both; a view missing from the layout is still null at this point.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TXZSettingsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TXZSettingsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is used as context, so the fragment needs to be attached
            // when the builder is made; the fragment itself is kept so startForResult can start
            // through it.
            super(fragment.getActivity(), TXZSettingsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TXZSettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment first, then the framework fragment, so the result comes
            // back to the fragment that opened the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Without a fragment, an Activity context receives the result through
                    // ActivityCompat; any other context can only start the activity, and
                    // requestCode is then dropped.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter is tied to the builder's context, which for the
            // fragment constructors is the fragment's activity.
            return new PostActivityStarter(context);
        }

    }

}
