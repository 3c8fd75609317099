/*
 * Runs the recommend tab: a banner carousel with dot indicators that advances every 5 seconds, and
 * a list of recommended games below it. initData() chains two requests, the banner list first and
 * then, from inside its callback, the games list. The `mDataLoading` flag blocks overlapping loads
 * until the games callback returns. Banner taps log an event and are routed by doOpenAct()
 * according to the banner's link type. Auto-advance uses a background thread that sleeps and posts
 * to `handler`. `isLoop`, which touch, resume, pause and each load set, decides whether that
 * thread keeps going.
 */
package com.mirovik.box.activity.recommend;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.common.CommonNavigationActivity_;
import com.mirovik.box.activity.openapi.GetSndaTicketActivity;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.FocusHttpQuery;
import com.mirovik.box.business.http.txz.MinePrivilegeHttpQuery;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery;
import com.mirovik.box.business.model.MinePrivilegeModel;
import com.mirovik.box.business.model.NavigationModel;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment {
	
	private static final String TAG = "RecommendNewHomeFragment";
	
	//////// 大图Scrollview ////////
	private List<MinePrivilegeModel> viewPageList;// ViewPager 数据
    /**
     * Used by both the carousel adapter and `handler`; setViewPager() can swap it.
     */
    protected ViewPager vpTopShow;
    /**
     * Holds one dot per banner, at the same index as `imageViews`. ViewPagerChangeListener
     * switches their backgrounds on and off.
     */
    private final ArrayList<View> dots = new ArrayList<View>(0); // 点标示图片
    private ImageLoader imageLoader = ImageLoader.getInstance();
    protected LinearLayout lldots;

    //////// 网络类 ////////
    MinePrivilegeHttpQuery httpQuery;
    
    private static final String REQUEST_NUMBER = "";
    /**
     * Non-null while a loop thread exists. The runnable sets it back to null when its loop ends,
     * which lets autoChangeViewPager() start a fresh thread.
     */
    private Thread mThread;
    private RecommendGamesAdapter recommendGamesAdapter;
    RecommendHttpQuery recommendHttpQuery;
    FocusHttpQuery focusHttpQuery;

    /**
     * Starts a thread only when `mThread` is null. If a thread is already sleeping, the call does
     * nothing, and that thread decides whether to continue from the `isLoop` value it reads next.
     */
    private void autoChangeViewPager(){
        if (imageViews != null && imageViews.size() >= 0 && mThread == null) {
            mThread = new Thread(runable);
            mThread.start();
        }
    }
    
    /**
     * Holds one ImageView per banner; the carousel adapter pages these views directly.
     */
    private final List<ImageView> imageViews = new ArrayList<ImageView>(0);// 滑动的图片集合
    /**
     * Shared with RecommendGamesAdapter. It is cleared and refilled in place so the adapter keeps
     * the same list reference.
     */
    private final List<RecommendInfo> list = new ArrayList<RecommendInfo>(0);
    
    protected ListView lvPrivilege;

    protected ScrollView scrollView;
    
	/**
	 * The loading dialog opens before initData(). It is closed only from the request callbacks:
	 * the banner failure path or the games result.
	 */
	protected void init() {
	    showDialogLoading("正在加载...");
	    initData();
	    recommendGamesAdapter = new RecommendGamesAdapter(getActivity(), list, true);
	    recommendGamesAdapter.setOnRecommendItemClickListener(recommendClickListener);
	    lvPrivilege.setAdapter(recommendGamesAdapter);
	    // Touching the banner pauses auto-advance, and lifting the finger resumes it. Returning
	    // false leaves the event to the ViewPager, so swiping still works. When the finger lifts
	    // before the old thread has exited, `mThread` is still set and that same thread carries
	    // on.
	    vpTopShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, event.getAction() + "");
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isLoop = false;
                    autoChangeViewPager();
                    break;

                case MotionEvent.ACTION_MOVE:
                    isLoop = false;
                    autoChangeViewPager();

                    break;

                case MotionEvent.ACTION_UP:
                    isLoop = true;
                    autoChangeViewPager();
                    break;
                }
                return false;

            }
        });
	}
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloads each time the tab becomes visible. If a load is already running, initData()
            // returns at once.
            initData();
            new SubmitLogHttpQuery(getActivity()).requestSubmitLog("Recommend_Homepage");// 埋点
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	lvPrivilege.setFocusable(false);
    }
    
    /**
     * Set at the start of a load and cleared only in the games callback. Both banner outcomes lead
     * to the games request, so the flag clears either way once that request answers.
     */
    private boolean mDataLoading = false;
    
    private void initData() {
    	if(mDataLoading){
            return;
        }
        mDataLoading = true;
    	//轮播图
    	httpQuery.queryBannerList(null, new MinePrivilegeHttpQuery.RequestPrivilegeHttpQueryCallback() {

			@Override
            public void handleRequestPrivilegeHttpQueryResult(int errorCode, String message, final List<MinePrivilegeModel> mList) {
                // An errorCode of 0 means success. Any other value hides the dialog but still goes
                // on to load the games.
                if (errorCode == 0) {
                    if (mList != null && mList.size() > 0) {
                    	// All three collections are rebuilt from scratch, so repeated loads never
                    	// stack up extra pages or dots.
                    	imageViews.clear();
                		dots.clear();
                    	lldots.removeAllViews();
                    	
                        viewPageList = mList;
                        int count = mList.size();
                        // 加入小点图片
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                        layoutParams.setMargins(0, 0, 25, 0);
                        for (int i = 0; i < count; i++) {
                            final MinePrivilegeModel oneRecord = mList.get(i);

                            View view = new View(getActivity());
                            view.setLayoutParams(layoutParams);
                            view.setBackgroundResource(R.drawable.v6_dot_1);
                            // The first dot starts lit, to match page 0 of the new adapter and the
                            // listener's starting `oldPosition` of 0.
                            if (i == 0) {
                                view.setBackgroundResource(R.drawable.v6_dot_1_on);
                            }
                            view.setPadding(0, 0, 12, 0);
                            lldots.addView(view);
                            dots.add(view);

                            ImageView sciv = new ImageView(getActivity());
                            sciv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageLoader.displayImage(oneRecord.getImg(), sciv, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, null);
                            sciv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // `oneRecord` is captured per iteration, so each banner opens
                                    // its own record.
                                    if (oneRecord == null) {
                                        return;
                                    }
                                    new SubmitLogHttpQuery(getActivity()).requestSubmitLog("Recommend_Ads", oneRecord.getGameid() + "", "", "");
                                    doOpenAct(oneRecord);
                                }
                            });
                            imageViews.add(sciv);
                        }

                        // A new adapter and listener on every load reset the pager to page 0 and
                        // the highlighted dot to the first one.
                        vpTopShow.setAdapter(new ViewAdapter());
                        vpTopShow.setOnPageChangeListener(new ViewPagerChangeListener());

                        isLoop = true;
                        autoChangeViewPager();

                    } else {
                        // With no banners, the carousel and dots are hidden; the games list still
                        // loads below.
                        vpTopShow.setVisibility(View.GONE);
                        lldots.setVisibility(View.GONE);
                    }
                } else {
                	hideProgressDialog();
                }
                
                // The games request is nested here so that it always follows the banner request,
                // whatever the banner result. The arguments "1" and "all" are passed as they
                // stand.
                recommendHttpQuery.requestGetGames("1", "all", new BaseHttpQuery.BaseListHttpQueryCallback<RecommendInfo>() {
                    @Override
                    public void handleBaseListHttpQueryResult(int errorCode, String message, List<RecommendInfo> data) {
                    	mDataLoading = false;
                    	hideProgressDialog();
                        if (errorCode == 0) {
                            list.clear();
                            // On success, `data` is copied into the shared list before the adapter
                            // is notified.
                            list.addAll(data);
                            recommendGamesAdapter.notifyDataSetChanged();
                        }
                    }
                });
			}
            
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // This re-enables looping and starts a thread if none is running.
        initData();
        isLoop = true;
        autoChangeViewPager();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the thread leave its loop after its current sleep. That can cause
        // one more page advance before it stops.
        isLoop = false;
    }
    
    /**
     * getPackageInfo throws when the package is absent, and any such exception leaves
     * `packageInfo` null, which yields false.
     */
    private boolean chkAppInstatlled(String packageName) {
        if (packageName == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    
    private void doOpenAct(MinePrivilegeModel oneRecord) {
        if (oneRecord == null) {
            return;
        }
        // Routes on the banner's type. Types 2 and 5 require the app to be installed. Types 3 and
        // 6 open a browser page through the navigation screen, and 4 and the default open the HTML
        // container. The pairs 3/6 and 4/default differ in account type (1 or 2), and 3 also
        // differs from 6 in which URL field it reads. When the title is blank, every branch except
        // 2 and 5 falls back to "专属特权".
        int activitytype = oneRecord.getActivity_url_type();
        switch (activitytype) {
        // Although written first, `default` only catches values that match none of the numbered
        // cases.
        default:{
            Intent i = new Intent(getActivity(), CommonHtmlContainerActivity_.class);
            i.putExtra("accountType", 2);
            i.putExtra("appId", oneRecord.getApp_id());
            i.putExtra("plugin_url", oneRecord.getUrl());
            if(StringUtil.isNotBlank(oneRecord.getTitle())){
                i.putExtra("plugin_name", oneRecord.getTitle());
            }else{
                i.putExtra("plugin_name", "专属特权");
            }
            startActivity(i);
        }
            break;
        case 2: {
            // 打开应用
            new SubmitLogHttpQuery(getActivity()).requestSubmitLog("Privilege_OpenApp", oneRecord.getGameid() + "", "", "");
            // The log call comes before the install check, so taps on missing apps are logged too.
            boolean bInstalled = chkAppInstatlled(oneRecord.getPack_name());
            if (!bInstalled) {
                TipUtil.tipDescription(getActivity(), "您还没有安装此应用");
                return;
            }

            AppUtil.openApp(getActivity(), oneRecord.getPack_name());

        }
            break;

        case 3: {
            NavigationModel navigationModel = new NavigationModel();
            navigationModel.setFuncSign("ghome_openUrlByOsBrowser");// 浏览器打开网页
            // Case 3 reads the activity detail URL, while case 6 reads the plain URL.
            navigationModel.getParamsMap().put("encodeUrl", oneRecord.getActivity_detail_url());
            if (StringUtil.isNotBlank(oneRecord.getTitle())) {
                navigationModel.getParamsMap().put("pageTitle", oneRecord.getTitle());
            } else {
                navigationModel.getParamsMap().put("pageTitle", "专属特权");
            }
            navigationModel.getParamsMap().put("accountType", "2");
            // appId is concatenated into a string, and the account type is also passed as text.
            navigationModel.getParamsMap().put("appId", oneRecord.getApp_id() + "");// appId

            Intent intent = new Intent(getActivity(), CommonNavigationActivity_.class);
            intent.putExtra("navigationModel", navigationModel);
            startActivity(intent);
        }
            break;
        case 4: {
            Intent i = new Intent(getActivity(), CommonHtmlContainerActivity_.class);
            i.putExtra("accountType", 1);
            i.putExtra("appId", oneRecord.getApp_id());
            i.putExtra("plugin_url", oneRecord.getUrl());
            if(StringUtil.isNotBlank(oneRecord.getTitle())){
                i.putExtra("plugin_name", oneRecord.getTitle());
            }else{
                i.putExtra("plugin_name", "专属特权");
            }
            startActivity(i);
        }
            break;
        case 5:{
            new SubmitLogHttpQuery(getActivity()).requestSubmitLog("Privilege_OpenApp", oneRecord.getGameid() + "", "", "");
            boolean bInstalled = chkAppInstatlled(oneRecord.getPack_name());
            if (!bInstalled) {
                TipUtil.tipDescription(getActivity(), "您还没有安装此应用");
                return;
            }
            try {
                Intent i = new Intent(getActivity(), GetSndaTicketActivity.class);
                i.putExtra("plugin_pid", oneRecord.getApp_id());
                i.putExtra("plugin_package_name", oneRecord.getPack_name());
                i.putExtra("plugin_app_sign", "");
            
                // startActivityForResult lets the result come back to this fragment under the
                // given request code.
                startActivityForResult(i, 30004);
            } catch (Exception e) {
                // A failure to launch shows the exception text to the user instead of crashing.
                TipUtil.tipDescription(getActivity(), "获取票据异常:" + e.toString());
            }
        }
            break;
        case 6:{
            NavigationModel navigationModel = new NavigationModel();
            navigationModel.setFuncSign("ghome_openUrlByOsBrowser");// 浏览器打开网页
            navigationModel.getParamsMap().put("encodeUrl", oneRecord.getUrl());
            if(StringUtil.isNotBlank(oneRecord.getTitle())){
                navigationModel.getParamsMap().put("pageTitle", oneRecord.getTitle());
            }else{
                navigationModel.getParamsMap().put("pageTitle", "专属特权");
            }
            navigationModel.getParamsMap().put("accountType", "1");
            navigationModel.getParamsMap().put("appId", oneRecord.getApp_id()+"");// appId

            Intent intent = new Intent(getActivity(), CommonNavigationActivity_.class);
            intent.putExtra("navigationModel", navigationModel);
            startActivity(intent);
        }
            break;

        }
    }
    
    /**
     * Each pass checks `isLoop`, sleeps 5 seconds, then posts message 0. A flag cleared during the
     * sleep therefore still yields one more advance before the loop exits. On exit, `mThread` is
     * cleared so autoChangeViewPager() can start a new thread.
     */
    private Runnable runable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "isLoop:" + isLoop.toString());
            try {
                while (true && isLoop) {
                    SystemClock.sleep(5 * 1000);
                    handler.sendEmptyMessage(0);
                }
                if (mThread != null) {
                    mThread = null;
                }

            } catch (Exception e) {
                Log.e(TAG, "runable:" + e.toString());
            }

        }
    };
    
    /**
     * The UI thread writes this flag on touch, resume, pause and load, and the loop thread reads
     * it before each pass.
     */
    private Boolean isLoop = true;
    
    /**
     * Runs each advance on the Handler's looper rather than the sleeping thread, because the pager
     * is a view. It wraps at the end: with 3 banners on page 2, 2+1 ≥ 3, so it returns to page 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (vpTopShow.getCurrentItem() + 1 >= imageViews.size()) {
                vpTopShow.setCurrentItem(0);
            } else {
                vpTopShow.setCurrentItem(vpTopShow.getCurrentItem() + 1);
            }
        }
    };
    
    /**
     * ViewPagerAdapter
     */
    private class ViewAdapter extends PagerAdapter {
        // 销毁position位置的界面
        @Override
        public void destroyItem(View v, int position, Object arg2) {
            ((ViewPager) v).removeView((View) arg2);

        }

        @Override
        public void finishUpdate(View arg0) {

        }

        // 获取当前窗体界面数
        @Override
        public int getCount() {
            // The count follows `imageViews`. initData() installs a new adapter after rebuilding
            // that list.
            return imageViews.size();
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));

            // The view itself is the page key, so isViewFromObject compares by identity.
            return imageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved; the carousel is rebuilt from the network on each load.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * ViewPager滑动修改小点状态
     */
    private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the first dot, which initData() lights.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // 释放上一次的
            dots.get(oldPosition).setBackgroundResource(R.drawable.v6_dot_1);
            // 获取当前的
            View view = dots.get(position);
            // Moving from page 0 to page 1 dims dot 0, lights dot 1, and records 1 for the next
            // change.
            view.setBackgroundResource(R.drawable.v6_dot_1_on);
            oldPosition = position;

        }

    }
    
    /**
     * Replaces the pager reference that the carousel load, touch handling and `handler` all use.
     */
    public void setViewPager(ViewPager viewPager) {
        this.vpTopShow = viewPager;
    }
    
    private RecommendGamesAdapter.OnRecommendItemClickListener recommendClickListener = new RecommendGamesAdapter.OnRecommendItemClickListener(){

        @Override
        public void doActiveClick(RecommendInfo info) {
        }

        @Override
        public void doOpenOrUpdateClick(RecommendInfo info) {
        }

        @Override
        public void doOpenAct(RecommendInfo info) {
        }
        
    };
}
