/*
 * Connects LoginCityCountryListActivity to the login_city_country_list_activity layout and to its
 * city query. Before super.onCreate, init_ registers this activity with its own notifier and
 * fetches the LoginCityProtectHttpQuery_ instance, so the query field is set before any superclass
 * creation code runs. Setting the layout afterwards fires onViewChanged. That binds thirteen
 * views, attaches the two country tabs and the confirm button to updateSelCountryView,
 * updateCountriesView and addProtectCity, and then calls init().
 */
package com.mirovik.box.activity.loginCity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery_;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.mirovik.box.util.view.SideBarTow;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views, clicks and city query of LoginCityCountryListActivity. init() reads the
 * "name", "sndaId" and "permitLoginCityList" extras.
 */
public final class LoginCityCountryListActivity_
    extends LoginCityCountryListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This notifier holds only this activity's listener, and the setContentView overrides fire it
     * directly.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that init_ registers with this activity's own
        // notifier. The previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which binds the views and then calls
        // init().
        setContentView(R.layout.login_city_country_list_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The query is fetched with this activity as context. It exists before init() can use it.
        loginCityHttpQuery = LoginCityProtectHttpQuery_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the new views are attached before they are
        // looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type) {
        // Gives null for a class that was never stored. A later put for the same class replaces
        // the earlier bean.
        return ((T) beans_.get(type));
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // T is inferred from findViewById's own generic return type, so no cast appears here. A
        // mismatched view class still fails at the cast in onViewChanged.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id the layout lacks leaves its field null. The three city rows and their names are
        // bound as separate numbered fields, 1 to 3.
        mPinnedHeaderListView = ((PinnedHeaderListView) hasViews.internalFindViewById(R.id.mPinnedHeaderListView));
        layoutLoginCity = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutLoginCity));
        ibNative = ((TextView) hasViews.internalFindViewById(R.id.ibNative));
        ibForeign = ((TextView) hasViews.internalFindViewById(R.id.ibForeign));
        btnLoginProtectConfirm = ((Button) hasViews.internalFindViewById(R.id.btnLoginProtectConfirm));
        rlLoginCityContainer1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlLoginCityContainer1));
        rlLoginCityContainer2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlLoginCityContainer2));
        rlLoginCityContainer3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlLoginCityContainer3));
        tvCityName1 = ((TextView) hasViews.internalFindViewById(R.id.tvCityName1));
        tvCityName2 = ((TextView) hasViews.internalFindViewById(R.id.tvCityName2));
        tvCityName3 = ((TextView) hasViews.internalFindViewById(R.id.tvCityName3));
        viewSideBar = ((SideBarTow) hasViews.internalFindViewById(R.id.viewSideBar));
        tvDialog = ((TextView) hasViews.internalFindViewById(R.id.tvDialog));
        // The tabs and the confirm button get handlers only when present, so a layout without one
        // of them still binds without error.
        if (ibNative!= null) {
            ibNative.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCityCountryListActivity_.this.updateSelCountryView();
                }

            }
            );
        }
        if (ibForeign!= null) {
            ibForeign.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCityCountryListActivity_.this.updateCountriesView();
                }

            }
            );
        }
        if (btnLoginProtectConfirm!= null) {
            btnLoginProtectConfirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginCityCountryListActivity_.this.addProtectCity();
                }

            }
            );
        }
        // init() comes after every field and handler is set.
        init();
    }

}
