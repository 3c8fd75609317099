/*
 * Binds the views of the recharge-log detail screen into its superclass fields, wires their click
 * handlers, and offers a builder for launching the screen. In onCreate the activity puts its own
 * notifier in place, registers itself on it, runs the superclass onCreate, restores the earlier
 * notifier, and then sets the layout. Every setContentView overload fires that notifier, so
 * onViewChanged runs after each layout change. onViewChanged looks up each view, stores it,
 * attaches the listeners and finally calls init(). The static intent(...) methods return an
 * IntentBuilder_ that can start the screen from a Context, a platform Fragment or a support
 * Fragment.
 */
package com.mirovik.box.activity.recharge;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public final class RechargeLogDetailActivity_
    extends RechargeLogDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; each setContentView override fires it, so
     * view fields stay null until a layout has been set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, with one object per class key; a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ land on this activity's notifier; the
        // returned notifier is kept so it can be put back once the superclass onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps registrations made later, by other components, off
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the superclass onCreate, so onViewChanged and init() only
        // run once the superclass has finished creating.
        setContentView(R.layout.activity_recharge_info_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong expected type fails at the caller's assignment, and an id
        // absent from the current layout gives null.
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; only the swap in onCreate makes that
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify comes after super so the views exist when they are looked up; calling
        // setContentView again rebinds every field, reattaches the listeners and runs init()
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same rebinding as the resource-id overload, for a view passed in directly.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching; the returned builder targets this subclass, so the binding above
     * takes place in the started activity.
     */
    public static RechargeLogDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new RechargeLogDetailActivity_ .IntentBuilder_(context);
    }

    public static RechargeLogDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new RechargeLogDetailActivity_ .IntentBuilder_(fragment);
    }

    public static RechargeLogDetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RechargeLogDetailActivity_ .IntentBuilder_(supportFragment);
    }

    public<T >
        T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class; the cast is unchecked.
        return((T) beans_.get(beanClass));
    }

    public<T > void
        putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup is done before any field is set; an id missing from the layout yields null
        // for that view rather than an exception.
        LinearLayout tmpLayoutBtn = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutBtn));
        TextView tmpTvDqCount = ((TextView) hasViews.internalFindViewById(R.id.tvDqCount));
        TextView tmpTvDian = ((TextView) hasViews.internalFindViewById(R.id.tvDian));
        TextView tmpTvRechargeTitle = ((TextView) hasViews.internalFindViewById(R.id.tvRechargeTitle));
        TextView tmpTvTips = ((TextView) hasViews.internalFindViewById(R.id.tv_tips));
        LinearLayout tmpLayout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout1));
        LinearLayout tmpLayout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout2));
        LinearLayout tmpLayout3 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout3));
        LinearLayout tmpLayout4 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout4));
        LinearLayout tmpLayout5 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout5));
        TextView tmpTvNoContent = ((TextView) hasViews.internalFindViewById(R.id.tvNoContent));
        TextView tmpTvTitle1 = ((TextView) hasViews.internalFindViewById(R.id.tvTitle1));
        TextView tmpTvContent1 = ((TextView) hasViews.internalFindViewById(R.id.tvContent1));
        TextView tmpTvTitle2 = ((TextView) hasViews.internalFindViewById(R.id.tvTitle2));
        TextView tmpTvContent2 = ((TextView) hasViews.internalFindViewById(R.id.tvContent2));
        TextView tmpTvTitle3 = ((TextView) hasViews.internalFindViewById(R.id.tvTitle3));
        TextView tmpTvContent3 = ((TextView) hasViews.internalFindViewById(R.id.tvContent3));
        TextView tmpTvTitle4 = ((TextView) hasViews.internalFindViewById(R.id.tvTitle4));
        TextView tmpTvTitle5 = ((TextView) hasViews.internalFindViewById(R.id.tvTitle5));
        TextView tmpTvContent5 = ((TextView) hasViews.internalFindViewById(R.id.tvContent5));
        TextView tmpTvContent4 = ((TextView) hasViews.internalFindViewById(R.id.tvContent4));
        LinearLayout tmpLlNoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llNoLayout));
        LinearLayout tmpLayoutData = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutData));
        ImageView tmpIvNoIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivNoIcon));
        TextView tmpTvNoTitle = ((TextView) hasViews.internalFindViewById(R.id.tvNoTitle));
        ImageView tmpIvPayTag = ((ImageView) hasViews.internalFindViewById(R.id.ivPayTag));
        Button tmpBtnGoonPay = ((Button) hasViews.internalFindViewById(R.id.btnGoonPay));
        Button tmpBtnBack = ((Button) hasViews.internalFindViewById(R.id.btnBack));
        // btnPhone is looked up only as a plain View for its click handler and is not stored in a
        // field.
        View view_btnPhone = hasViews.internalFindViewById(R.id.btnPhone);
        // The superclass fields receive the looked-up views, so superclass code sees them only
        // after this method has run.
        layoutBtn = tmpLayoutBtn;
        this.tvDqCount = tmpTvDqCount;
        tvDian = tmpTvDian;
        this.tvRechargeTitle = tmpTvRechargeTitle;
        this.tv_tips = tmpTvTips;
        this.layout1 = tmpLayout1;
        this.layout2 = tmpLayout2;
        this.layout3 = tmpLayout3;
        this.layout4 = tmpLayout4;
        this.layout5 = tmpLayout5;
        this.tvNoContent = tmpTvNoContent;
        this.tvTitle1 = tmpTvTitle1;
        this.tvContent1 = tmpTvContent1;
        this.tvTitle2 = tmpTvTitle2;
        this.tvContent2 = tmpTvContent2;
        this.tvTitle3 = tmpTvTitle3;
        this.tvContent3 = tmpTvContent3;
        this.tvTitle4 = tmpTvTitle4;
        this.tvTitle5 = tmpTvTitle5;
        this.tvContent5 = tmpTvContent5;
        this.tvContent4 = tmpTvContent4;
        llNoLayout = tmpLlNoLayout;
        layoutData = tmpLayoutData;
        ivNoIcon = tmpIvNoIcon;
        tvNoTitle = tmpTvNoTitle;
        ivPayTag = tmpIvPayTag;
        btnGoonPay = tmpBtnGoonPay;
        btnBack = tmpBtnBack;
        // A listener is attached only when the layout has the button; otherwise the field stays
        // null and no handler is set.
        if (btnGoonPay != null) {
            btnGoonPay.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnGoonPay(view);
                }

            }
            );
        }
        if (btnBack != null) {
            btnBack.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnBack(view);
                }

            }
            );
        }
        if (view_btnPhone!= null) {
            view_btnPhone.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified this calls the outer activity's method from inside the
                    // anonymous listener.
                    RechargeLogDetailActivity_ .this.btnPhoneClick(view);
                }

            }
            );
        }
        // init() runs last, so it can rely on every field above being set and every present button
        // having its handler.
        init();
    }

    /**
     * Holds at most one fragment, chosen by the constructor used; that choice decides which object
     * launches the activity in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RechargeLogDetailActivity_ .IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RechargeLogDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity from getActivity() serves as the launch context, so the
            // fragment is expected to be attached.
            super(fragment.getActivity(), RechargeLogDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RechargeLogDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment, then platform fragment, then an Activity
            // context, then any other context; when launched through a fragment, the result goes
            // to that fragment.
            if (fragmentSupport_!= null) {
                // This path passes no options, so any lastOptions set on the builder are not used
                // here.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat passes the options bundle along with the request code.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the context for calls chained after the launch.
            return new PostActivityStarter(context);
        }

    }

}
