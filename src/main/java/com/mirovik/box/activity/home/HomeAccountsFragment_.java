/*
 * Extends HomeAccountsFragment to supply its view and bindings across the fragment lifecycle.
 * onCreate installs this instance's notifier and registers the fragment, and onCreateView keeps
 * the base view or inflates fragment_home_accounts. onViewCreated fires onViewChanged, which
 * assigns the four icon layouts, viewPager, pullRelativeLayout and guide1, sends each icon's click
 * to its own handler and calls init(). onDestroyView clears the root and all seven fields so none
 * outlives its view.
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
import com.mirovik.box.util.view.PullUpRelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds HomeAccountsFragment's tab icons, pager and pull-up layout and the four icon
 * clicks, then runs init(). Instantiate this class, directly or via builder().
 */
public final class HomeAccountsFragment_
    extends HomeAccountsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();
    /**
     * Root from onCreateView; it is null outside the view's lifetime, and then every lookup
     * returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current notifier, so the swap makes it land on this
        // instance's notifier, which onViewCreated fires later.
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
        return ((contentView_ == null)?null :((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may provide the view itself; inflating fragment_home_accounts, not
        // attached to container, is only the fallback when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_accounts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so no field pins the old hierarchy; the next
        // onViewCreated reassigns them.
        contentView_ = null;
        layoutSecurityScore = null;
        layoutAccountManager = null;
        layoutAccountDqb = null;
        layoutSecurityService = null;
        viewPager = null;
        pullRelativeLayout = null;
        guide1 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once contentView_ exists, so the lookups resolve; a recreated view is bound
        // again and init() reruns.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Null for a class never put; putBean overwrites the entry for its class.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before listeners and init(), so init() sees every view the
        // layout holds; an absent id leaves its field null.
        layoutSecurityScore = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSecurityScore));
        layoutAccountManager = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutAccountManager));
        layoutAccountDqb = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutAccountDqb));
        layoutSecurityService = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSecurityService));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        pullRelativeLayout = ((PullUpRelativeLayout) hasViews.internalFindViewById(R.id.pullRelativeLayout));
        guide1 = ((LinearLayout) hasViews.internalFindViewById(R.id.guide1));
        // Each icon layout doubles as its own click target; a null layout is skipped.
        if (layoutSecurityScore!= null) {
            layoutSecurityScore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeAccountsFragment_.this.doClickIconSecurityScore();
                }

            });
        }
        if (layoutAccountManager!= null) {
            layoutAccountManager.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeAccountsFragment_.this.doClickIconAccountManager();
                }

            });
        }
        if (layoutAccountDqb!= null) {
            layoutAccountDqb.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeAccountsFragment_.this.doClickAccountDqb();
                }

            });
        }
        if (layoutSecurityService!= null) {
            layoutSecurityService.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeAccountsFragment_.this.doClickSecurityService();
                }

            });
        }
        // Runs after all four listeners are attached.
        init();
    }

}
