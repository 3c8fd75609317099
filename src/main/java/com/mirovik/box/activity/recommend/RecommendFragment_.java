/*
 * Recommendation screen fragment that extends RecommendFragment with AndroidAnnotations view
 * binding and bean setup. In onCreate it registers itself and obtains three HTTP query beans, each
 * given the host activity and this fragment. onCreateView keeps the root view, and onViewCreated
 * then notifies listeners so onViewChanged binds four views and calls init(). onDestroyView drops
 * those references, so binding and init() repeat for each new view. FragmentBuilder_ creates
 * instances carrying arguments.
 */
package com.mirovik.box.activity.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.FocusHttpQuery_;
import com.mirovik.box.business.http.txz.MinePrivilegeHttpQuery_;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendFragment_
    extends RecommendFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current while init_ and the parent's onCreate run; the
        // prior notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view takes precedence. The recommend layout is inflated only when the
        // parent returns null, and it is not attached here because the framework adds it to the
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.recommend, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views releases the old hierarchy while the fragment
        // instance lives on; the next onViewCreated binds fresh views.
        contentView_ = null;
        vpTopShow = null;
        lldots = null;
        lvPrivilege = null;
        scrollView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        httpQuery = MinePrivilegeHttpQuery_.getInstance_(getActivity(), this);
        focusHttpQuery = FocusHttpQuery_.getInstance_(getActivity(), this);
        recommendHttpQuery = RecommendHttpQuery_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored contentView_, so the lookups in onViewChanged can
        // find views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RecommendFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        vpTopShow = hasViews.internalFindViewById(R.id.vpTopShow);
        lldots = hasViews.internalFindViewById(R.id.lldots);
        lvPrivilege = hasViews.internalFindViewById(R.id.lvPrivilege);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RecommendFragment_.FragmentBuilder_, RecommendFragment>
    {


        @Override
        public RecommendFragment build() {
            // Instantiates the subclass so view binding and bean setup apply, with args holding
            // whatever was set on the builder.
            RecommendFragment_ fragment_ = new RecommendFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
