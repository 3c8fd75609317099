/*
 * Connects MineHomeFragment to the mine_home_fragment layout. During onCreate, init_ registers
 * this class on its own notifier and fetches minePrivilegeHttpQuery with the host activity as
 * context. onCreateView keeps the root in contentView_, and onViewCreated fires the notifier.
 * onViewChanged then finds ten views, attaches seven click handlers through the click helper and
 * calls init() last. onDestroyView nulls the root and every view field.
 */
package com.mirovik.box.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.MinePrivilegeHttpQuery_;
import com.quararex.whq.android.view.roundImageView.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds MineHomeFragment's profile views and menu rows, injects its privilege query, and calls
 * init() once the views are bound. The message and settings rows carry the ids of their handlers.
 */
public final class MineHomeFragment_
    extends MineHomeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-fragment notifier; only onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();
    /**
     * Root view from onCreateView, the only tree internalFindViewById searches.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ land on onViewChangedNotifier_; the old
        // notifier is put back afterwards.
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
        // A non-null view from the base class is kept as the root; only a null result causes
        // mine_home_fragment to be inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework attaches the returned view to
            // the container.
            contentView_ = inflater.inflate(R.layout.mine_home_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after super.onDestroyView, so the base can still use the views during its
        // teardown; until the next onCreateView every lookup yields null.
        contentView_ = null;
        layoutRoot = null;
        avatarImageview = null;
        tvName = null;
        ivSettingInfo = null;
        layoutBankCard = null;
        layoutPrivilege = null;
        layoutCrmPhone = null;
        tvNewMsgCount = null;
        tvAccount = null;
        tvVipGrade = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses getActivity() as the context; by the time onCreate runs, the fragment is already
        // attached to its activity.
        minePrivilegeHttpQuery = MinePrivilegeHttpQuery_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated, so the base onViewCreated runs before any field
        // is bound.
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
        layoutRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutRoot));
        avatarImageview = ((RoundImageView) hasViews.internalFindViewById(R.id.avatarImageview));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        ivSettingInfo = ((ImageView) hasViews.internalFindViewById(R.id.ivSettingInfo));
        layoutBankCard = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutBankCard));
        layoutPrivilege = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutPrivilege));
        layoutCrmPhone = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutCrmPhone));
        tvNewMsgCount = ((TextView) hasViews.internalFindViewById(R.id.tvNewMsgCount));
        tvAccount = ((TextView) hasViews.internalFindViewById(R.id.tvAccount));
        tvVipGrade = ((TextView) hasViews.internalFindViewById(R.id.tvVipGrade));
        // The message and settings rows have no field; their views are found by id only to attach
        // the click.
        click(hasViews, R.id.doMessage, new Runnable() { public void run() { MineHomeFragment_.this.doMessage(); } });
        click(hasViews, R.id.doSetting, new Runnable() { public void run() { MineHomeFragment_.this.doSetting(); } });
        // avatarImageview and tvName are looked up twice, once for the field and once here, and
        // both lookups return the same view.
        click(hasViews, R.id.avatarImageview, new Runnable() { public void run() { MineHomeFragment_.this.doAvatar(); } });
        click(hasViews, R.id.tvName, new Runnable() { public void run() { MineHomeFragment_.this.doEditName(); } });
        click(hasViews, R.id.layoutBankCard, new Runnable() { public void run() { MineHomeFragment_.this.doBank(); } });
        click(hasViews, R.id.layoutPrivilege, new Runnable() { public void run() { MineHomeFragment_.this.doPrivilege(); } });
        click(hasViews, R.id.layoutCrmPhone, new Runnable() { public void run() { MineHomeFragment_.this.doClickCrmPhone(); } });
        // init() runs only after all ten fields and all seven click handlers are in place.
        init();
    }

    /**
     * Each call wraps the Runnable in a new OnClickListener; setOnClickListener replaces any
     * earlier one, so rebinding does not stack handlers.
     */
    private static void click(HasViews hasViews, int id, final Runnable handler) {
        // Listeners are attached only to views the layout actually contains.
        View view = hasViews.internalFindViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.run();
                }

            });
        }
    }

}
