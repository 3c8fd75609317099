/*
 * Opens the recommended mobile games list as soon as the fragment is injected, through the
 * AndroidAnnotations intent builder.
 */
package com.mirovik.box.activity.recommend;

import com.mirovik.box.activity.BaseFragment;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EFragment;

/**
 * 首页-推荐
 */
@EFragment
public class RecommendNewHomeFragment extends BaseFragment {

    @AfterInject
    protected void init() {
        //跳转到推荐手游列表
        RecommendMobileGamesActivity_.intent(this).start();
    }
}
