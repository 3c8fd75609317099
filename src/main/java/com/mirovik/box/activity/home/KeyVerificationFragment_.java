/*
 * Binds the one-click login fragment in the same sequence as the other home pages. onCreate first
 * registers this object on a private notifier and fetches the login-help query, then lets the
 * parent create. onCreateView keeps the parent's view or inflates the one-click layout.
 * onViewCreated triggers onViewChanged, which fills the six view fields, attaches three clicks and
 * then calls initView(). onDestroyView empties those fields again.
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
import com.mirovik.box.business.http.txz.loginHelp.LoginHelpHttpQuery_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds KeyVerificationFragment's views, clicks and LoginHelpHttpQuery bean and runs its
 * @AfterViews initView(). Instantiate this class, directly or via builder().
 */
public final class KeyVerificationFragment_
    extends KeyVerificationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives this fragment's registration while onCreate holds it as the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; an unknown class key returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<? > , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_, otherwise the registration would go to some other notifier
        // and onViewChanged would never run; the old notifier is restored afterwards.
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
        // Null outside the time between onCreateView and onDestroyView; the cast to T is
        // unchecked.
        return ((contentView_ == null)?null :((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; only when it returns null is the one-click layout
        // inflated, unattached, for the fragment manager to add.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_one_click_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Done after the parent's teardown so no field keeps the destroyed views; they are
        // refilled on the next onViewChanged.
        contentView_ = null;
        ivLoginTouch = null;
        ivLoginWifiState = null;
        ivHelpHand = null;
        ivHelpPeople = null;
        tvHelpText = null;
        layoutLoginHelp = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the parent's creation and initView() already have the
        // query.
        loginHelpHttpQuery = LoginHelpHttpQuery_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier runs only after the parent's onViewCreated, so initView() sees a finished
        // view.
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
        // The two help images and the help text are only looked up; they get no click here.
        ivLoginTouch = ((ImageView) hasViews.internalFindViewById(R.id.iv_login_touch));
        ivLoginWifiState = ((ImageView) hasViews.internalFindViewById(R.id.iv_login_wifi_state));
        ivHelpHand = ((ImageView) hasViews.internalFindViewById(R.id.iv_login_help));
        ivHelpPeople = ((ImageView) hasViews.internalFindViewById(R.id.iv_help_people));
        tvHelpText = ((TextView) hasViews.internalFindViewById(R.id.tv_help_text));
        layoutLoginHelp = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_login_help));
        // Each listener is added only if its view was found, so a layout without that id just
        // loses the click.
        if (ivLoginTouch!= null) {
            ivLoginTouch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KeyVerificationFragment_.this.setLoginTouchId();
                }

            });
        }
        if (ivLoginWifiState!= null) {
            ivLoginWifiState.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KeyVerificationFragment_.this.loginWifiState();
                }

            });
        }
        if (layoutLoginHelp!= null) {
            layoutLoginHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KeyVerificationFragment_.this.loginHelp();
                }

            });
        }
        // Called after all lookups and listeners, once per newly created view.
        initView();
    }

}
