/*
 * Connects LoginLogFragment to the login_log layout, two query objects and an empty-state
 * drawable. onCreate registers this fragment with its own notifier and loads the queries and the
 * drawable from the host activity. onCreateView keeps the returned view in contentView_, and
 * onViewCreated fires the notifier. onViewChanged then binds six views and the goLoginLogActivity
 * click and calls init(). onDestroyView clears the content view and every bound field, so each new
 * view cycle binds afresh and runs init() again.
 */
package com.mirovik.box.activity.loginLog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery_;
import com.mirovik.box.business.http.txz.MsgHttpQuery_;
import com.quararex.whq.android.view.xlistview.XListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views, queries and drawable of LoginLogFragment, the login log tab of
 * HomeLoginsFragment. init() loads the first page once the view exists.
 */
public final class LoginLogFragment_
    extends LoginLogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Registration happens in onCreate, but this notifier fires only from onViewCreated, once a
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set by onCreateView and cleared in onDestroyView. internalFindViewById searches only inside
     * this view.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that init_ registers with this fragment's own
        // notifier. It is restored after super.onCreate.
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
        // The cast is unchecked. A wrong view class fails at the typed cast in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the login_log layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView_ = inflater.inflate(R.layout.login_log, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and all bound fields keeps the destroyed view tree unreachable from
        // the fragment, which can outlive its view.
        contentView_ = null;
        lvRecordList = null;
        layoutLine = null;
        commonNothingBg = null;
        ivNothing = null;
        tvNothing = null;
        tvLoginCity = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // onCreate runs after attachment, so getActivity() gives the host here. Both queries also
        // receive this fragment.
        loginLogHttpQuery = LoginLogHttpQuery_.getInstance_(getActivity(), this);
        msgHttpQuery = MsgHttpQuery_.getInstance_(getActivity(), this);
        // The drawable is loaded once per fragment creation, not once per view.
        v5_no_mes = ContextCompat.getDrawable(getActivity(), R.drawable.v5_no_mes);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means contentView_ already holds the new view, so
        // every lookup searches it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvRecordList = ((XListView) hasViews.internalFindViewById(R.id.lvRecordList));
        layoutLine = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutLine));
        commonNothingBg = ((LinearLayout) hasViews.internalFindViewById(R.id.common_nothing_bg));
        ivNothing = ((ImageView) hasViews.internalFindViewById(R.id.iv_nothing));
        tvNothing = ((TextView) hasViews.internalFindViewById(R.id.tv_nothing));
        tvLoginCity = ((TextView) hasViews.internalFindViewById(R.id.tvLoginCity));
        // This view is kept only as a local because it needs a click handler but no field.
        View view_goLoginLogActivity = hasViews.internalFindViewById(R.id.goLoginLogActivity);
        if (view_goLoginLogActivity!= null) {
            view_goLoginLogActivity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginLogFragment_.this.goLoginLogActivity();
                }

            }
            );
        }
        // init() runs on every view creation, after the fields and the click handler are set.
        init();
    }

}
