/*
 * Connects MineGcoinFragment to the mine_gcoin_fragment layout. onCreate registers this class on
 * its own notifier. onCreateView keeps the root view in contentView_, and onViewCreated fires the
 * notifier so onViewChanged can look up the four views through that root. onDestroyView clears the
 * root and all four fields, so no field outlives its view hierarchy, and the next onCreateView
 * starts a fresh binding.
 */
package com.mirovik.box.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds MineGcoinFragment's pinned-header list and its empty-state views. The base class loads the
 * balances itself from onResume and setUserVisibleHint, so nothing runs after the views are bound.
 */
public final class MineGcoinFragment_
    extends MineGcoinFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();
    /**
     * Root view from onCreateView; internalFindViewById searches only within it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this notifier current, the registration inside init_ attaches to
        // onViewChangedNotifier_; the previous notifier is restored before onCreate returns.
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
        // Null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null :((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base class supplies no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.mine_gcoin_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView, so the base class still has its views during its own
        // teardown; later lookups return null.
        contentView_ = null;
        CoinPinnedHeaderListView = null;
        NoDataLayout = null;
        ivNothing = null;
        tvNothing = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired only once contentView_ is set, so the lookups in onViewChanged find the inflated
        // views; earlier they would all be null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast; null for a class never put.
        return ((T)(beans_.get(beanClass)));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null.
        CoinPinnedHeaderListView = ((PinnedHeaderListView) hasViews.internalFindViewById(R.id.CoinPinnedHeaderListView));
        NoDataLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.NoDataLayout));
        ivNothing = ((ImageView) hasViews.internalFindViewById(R.id.ivNothing));
        tvNothing = ((TextView) hasViews.internalFindViewById(R.id.tvNothing));
    }

}
