/*
 * Extends DynamicPasswordFragment to supply its view, beans and bindings across the fragment
 * lifecycle. onCreate installs this instance's notifier, registers the fragment and fetches the
 * LoginHelpHttpQuery_ and MsgHttpQuery_ instances for the host activity. onCreateView keeps or
 * inflates fragment_dynamic_password. onViewCreated then fires onViewChanged, which binds the
 * progress wheel, the title, six ivDynamicPwd images and the help views, attaches the help and
 * refresh clicks and calls init(). onDestroyView clears the root and every bound field.
 */
package com.mirovik.box.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.MsgHttpQuery_;
import com.mirovik.box.business.http.txz.loginHelp.LoginHelpHttpQuery_;
import com.quararex.whq.android.view.progressWheel.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds DynamicPasswordFragment's password, countdown and help views, its two beans
 * and its clicks (help row, refresh button), then runs init(). Instantiate this class, directly or via
 * builder().
 */
public final class DynamicPasswordFragment_
    extends DynamicPasswordFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();
    /**
     * Root returned from onCreateView; it is null before that call and after onDestroyView, which
     * internalFindViewById relies on.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap encloses init_ so the registration lands on this instance's notifier, which is
        // fired later from onViewCreated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Yields null instead of throwing while there is no root, so binding outside the view's
        // lifetime just produces null fields.
        return ((contentView_ == null)?null :((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base onCreateView wins; the fragment_dynamic_password layout is inflated
        // only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_dynamic_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these leaves no references to the discarded hierarchy while the fragment
        // outlives its view; onViewChanged reassigns them all for the next view.
        contentView_ = null;
        pbDynamicPwdProgress = null;
        tvDynamicPwdTitle = null;
        ivDynamicPwd1 = null;
        ivDynamicPwd2 = null;
        ivDynamicPwd3 = null;
        ivDynamicPwd4 = null;
        ivDynamicPwd5 = null;
        ivDynamicPwd6 = null;
        layoutHelp = null;
        layoutHelpText = null;
        ivHelpHand = null;
        ivHelpPeople = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans are fetched in onCreate, before any view exists, so they are ready for init();
        // getActivity() is the attached host at this point.
        loginHelpHttpQuery = LoginHelpHttpQuery_.getInstance_(getActivity());
        msgHttpQuery = MsgHttpQuery_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs here because contentView_ is set by now, so each recreated view is bound
        // afresh and init() runs again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pbDynamicPwdProgress = ((ProgressWheel) hasViews.internalFindViewById(R.id.pbDynamicPwdProgress));
        tvDynamicPwdTitle = ((TextView) hasViews.internalFindViewById(R.id.tvDynamicPwdTitle));
        ivDynamicPwd1 = ((ImageView) hasViews.internalFindViewById(R.id.ivDynamicPwd1));
        ivDynamicPwd2 = ((ImageView) hasViews.internalFindViewById(R.id.ivDynamicPwd2));
        ivDynamicPwd3 = ((ImageView) hasViews.internalFindViewById(R.id.ivDynamicPwd3));
        ivDynamicPwd4 = ((ImageView) hasViews.internalFindViewById(R.id.ivDynamicPwd4));
        ivDynamicPwd5 = ((ImageView) hasViews.internalFindViewById(R.id.ivDynamicPwd5));
        ivDynamicPwd6 = ((ImageView) hasViews.internalFindViewById(R.id.ivDynamicPwd6));
        layoutHelp = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutHelp));
        layoutHelpText = ((TextView) hasViews.internalFindViewById(R.id.layoutHelpText));
        ivHelpHand = ((ImageView) hasViews.internalFindViewById(R.id.ivHelpHand));
        ivHelpPeople = ((ImageView) hasViews.internalFindViewById(R.id.ivHelpPeople));
        // layoutHelp is both a bound field and the help click target; the refresh button below is
        // looked up locally and not stored.
        if (layoutHelp!= null) {
            layoutHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DynamicPasswordFragment_.this.gotoHelp();
                }

            });
        }
        {
            View view_btnRefreshDynamicPwd = hasViews.internalFindViewById(R.id.btnRefreshDynamicPwd);
            if (view_btnRefreshDynamicPwd!= null) {
                view_btnRefreshDynamicPwd.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DynamicPasswordFragment_.this.doRefreshDynamicPwd();
                    }

                });
            }
        }
        // Runs after all fields and both listeners are set.
        init();
    }

}
