/*
 * Ties the multi-account fragment to its layout. onCreate registers a private notifier, and
 * onCreateView keeps or inflates fragment_multi_account_manager. onViewCreated fires the notifier,
 * so onViewChanged binds the XListView and the add-account row, sets the row's click to
 * addAccount(), and calls init(). View lookups read only contentView_, and onDestroyView clears it
 * together with both bound fields.
 */
package com.mirovik.box.activity.accountManage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mirovik.box.R;
import com.quararex.whq.android.view.xlistview.XListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the account list and the add-account row of MultiAccountManagerFragment. init() runs
 * once the view exists; the list is loaded in onResume.
 */
public final class MultiAccountManagerFragment_
    extends MultiAccountManagerFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; it is the only tree internalFindViewById
     * searches.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so the fragment's listener is registered
        // on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups give null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the fragment_multi_account_manager layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_multi_account_manager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared after the base onDestroyView, so that body still sees both fields.
        lvRecordList = null;
        llAddAccountView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view returned by onCreateView is already stored, so lookups made during
        // onViewChanged find it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        // Replaces any bean already stored for that class.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvRecordList = ((XListView) hasViews.internalFindViewById(R.id.lvRecordList));
        llAddAccountView = ((RelativeLayout) hasViews.internalFindViewById(R.id.llAddAccountView));
        // No row in the layout means no listener and no error.
        if (llAddAccountView!= null) {
            llAddAccountView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MultiAccountManagerFragment_.this.addAccount();
                }

            }
            );
        }
        // Called once per created view, after the list and the row are bound.
        init();
    }

}
