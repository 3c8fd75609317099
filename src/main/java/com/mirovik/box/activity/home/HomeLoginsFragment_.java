/*
 * Ties the login-tab fragment to its layout in a fixed order. onCreate registers this object on
 * its own notifier and fetches both HTTP query beans before the parent's onCreate runs.
 * onCreateView inflates the tab-and-pager layout unless the parent supplies a view. onViewCreated
 * then fires the notifier, whose callback onViewChanged looks up each view, attaches the four
 * clicks and calls init() last. onDestroyView drops every view reference, so the next onCreateView
 * and onViewCreated pair binds everything again against the new view.
 */
package com.mirovik.box.activity.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery_;
import com.mirovik.box.business.http.txz.loginHelp.LoginHelpHttpQuery_;
import com.mirovik.box.util.view.PullUpRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds HomeLoginsFragment's tab icons, pager and pull-up layout, its two beans and
 * the four icon clicks, then runs its @AfterViews init(). Instantiate this class, directly or via
 * builder().
 */
public final class HomeLoginsFragment_
    extends HomeLoginsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered during onCreate; it is notified once for each view that is
     * created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store behind getBean and putBean, keyed by exact class; a class with no entry yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to whichever notifier is current, so this one is swapped
        // in around it and the previous one is put back, leaving the shared current notifier as it
        // was found.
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
        // Null from before onCreateView until after onDestroyView; the unchecked cast means a
        // wrong target type only fails where the caller assigns the result.
        return ((contentView_ == null)?null :((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins, and the fixed layout is only a fallback;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_top_four_page_tab_and_viewpager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent has torn down, so the fields stop holding the old hierarchy;
        // they stay null until the next onViewChanged.
        contentView_ = null;
        guide1 = null;
        layoutPushLogin = null;
        layoutDynamicPwd = null;
        layoutQrcodeLogin = null;
        layoutLoginLog = null;
        viewPager = null;
        loginPullUpRelativeLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both queries are taken from getActivity() before super.onCreate runs, so they are
        // already set when the parent's onCreate and, later, init() use them.
        loginHelpHttpQuery = LoginHelpHttpQuery_.getInstance_(getActivity());
        loginLogHttpQuery = LoginLogHttpQuery_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the parent's onViewCreated has run, so binding and init() work on a
        // view the parent has finished with.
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
        // A lookup yields null when the id is not in the view; a view of another class throws
        // ClassCastException at the cast.
        guide1 = ((LinearLayout) hasViews.internalFindViewById(R.id.gide_1));
        layoutPushLogin = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_login));
        layoutDynamicPwd = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_dynamic_pwd));
        layoutQrcodeLogin = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_qrcode_login));
        layoutLoginLog = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_login_log));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.login_viewpager));
        loginPullUpRelativeLayout = ((PullUpRelativeLayout) hasViews.internalFindViewById(R.id.homeupview));
        // Listeners are attached only to views that were found; a missing row is simply left
        // without a click.
        if (layoutPushLogin!= null) {
            layoutPushLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeLoginsFragment_.this.doClickIconPushLogin();
                }

            });
        }
        if (layoutDynamicPwd!= null) {
            layoutDynamicPwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeLoginsFragment_.this.doClickIconDynamicPwd();
                }

            });
        }
        if (layoutQrcodeLogin!= null) {
            layoutQrcodeLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeLoginsFragment_.this.doClickQrcodeLogin();
                }

            });
        }
        if (layoutLoginLog!= null) {
            layoutLoginLog.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeLoginsFragment_.this.doClickLoginLog();
                }

            });
        }
        // Runs last, once every view field and click is in place; it runs again for each newly
        // created view.
        init();
    }

}
