/*
 * Shows one game's detail screen: a swipeable screenshot pager that can slide to full screen, a
 * detail panel with download, update or open buttons, and a two-tab bottom pager holding the intro
 * text and a gift list. doAfterInit sizes the views, then fires the media, detail and gift
 * queries. Their callbacks fill mStepViews, recommendInfo, mAppinfo and packageList, which the
 * click handlers, the status logic and the adapters then read. The scroll view's callbacks drive
 * the full-screen toggle, with mViewPagerFullScreen recording the current mode between the two
 * animation paths. onResume resets the entry icons and recomputes the download state and the
 * unread hint.
 */
package com.mirovik.box.activity.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.mine.MinePrivilegeActivity_;
import com.mirovik.box.business.SaveFile2SdcardUtil;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.downloadApp.AppInfo;
import com.mirovik.box.business.downloadApp.DownloadAppUtil;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.FocusHttpQuery;
import com.mirovik.box.business.http.txz.GameHttpQuery;
import com.mirovik.box.business.http.txz.MinePrivilegeHttpQuery;
import com.mirovik.box.business.http.txz.recommend.GamePackHttpQuery;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.mirovik.box.business.model.recommend.RecommendMedia;
import com.mirovik.box.business.model.recommend.gamePack.GamePackModel;
import com.mirovik.box.business.share.ShareMessage;
import com.mirovik.box.util.view.RecommendNewScrollView;
import com.mirovik.box.util.view.RecommendViewPager;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout is bound through AndroidAnnotations; work starts in doAfterInit, and every network result
 * arrives through a callback that writes into the fields below.
 */
public class RecommendNewDetailActivity extends BaseActivity {
	private static final String TAG = RecommendNewDetailActivity.class.getSimpleName();

	/**
	 * Bottom pager with two fixed pages, built in InitViewPager: index 0 is the intro text, index
	 * 1 is the gift list.
	 */
	@ViewById(R.id.vpBottomShow)
	protected ViewPager vpBottomShow;

	/**
	 * 向右操作箭头
	 */
	@ViewById(R.id.iv_leftbtn_box)
	protected ImageView iv_leftbtn_box;

	/**
	 * 游戏详情整体的外层layout,用于动画效果
	 */
	@ViewById(R.id.touchLayout)
	protected LinearLayout touchLayout;

	/**
	 * 游戏详情 编辑/专区等的layout,用于动画效果
	 */
	@ViewById(R.id.bottomLinearlayout)
	protected LinearLayout bottomLinearlayout;

	/**
	 * 可侧拉的ViewPager
	 */
	@ViewById(R.id.viewpager)
	protected RecommendViewPager viewpager;

	/**
	 * 第一条分割线,用于显示当前在ViewPager中的哪一张
	 */
	@ViewById(R.id.divide)
	protected TextView pageIndex;

	/**
	 * 点击处理的滚动Layout
	 */
	@ViewById(R.id.scrollView)
	protected RecommendNewScrollView scrollView;

	/**
	 * 特权icon
	 */
	@ViewById(R.id.ivTq)
	protected ImageView ivTq;

	/**
	 * 特权 text
	 */
	@ViewById(R.id.tvTq)
	protected TextView tvTq;

	/**
	 * 专区icon
	 */
	@ViewById(R.id.ivZq)
	protected ImageView ivZq;

	/**
	 * 专区 text
	 */
	@ViewById(R.id.tvZq)
	protected TextView tvZq;

	/**
	 * 实际点击区域view
	 */
	@ViewById(R.id.layoutDrawer)
	protected DrawerLayout layoutDrawer;

	/**
	 * 显示游戏名
	 */
	@ViewById(R.id.tvTitle)
	protected TextView tvTitle;

	/**
	 * 详情标题
	 */
	@ViewById(R.id.tvDetailtitle)
	protected TextView tvDetailtitle;

	/**
	 * 游戏logo
	 */
	@ViewById(R.id.ivGameLogo)
	protected ImageView ivGameLogo;

	/**
	 * 游戏包大小
	 */
	@ViewById(R.id.tvSize)
	protected TextView tvSize;

	/**
	 * 游戏开发者
	 */
	@ViewById(R.id.tvDeveloper)
	protected TextView tvDeveloper;

	/**
	 * 游戏介绍
	 */
	@ViewById(R.id.tvContent)
	protected TextView tvContent;

	/**
	 * 游戏版本号
	 */
	@ViewById(R.id.tvVersion)
	protected TextView tvVersion;

	/**
	 * 收藏图标
	 */
	@ViewById(R.id.ivLike)
	protected ImageView ivLike;

	/**
	 * 特权中有未读活动时显示的提示
	 */
	@ViewById(R.id.ivHint)
	protected ImageView ivHint;

	/**
	 * One of four status buttons; doDisplayGameStatus hides all four, then shows at most one of
	 * them.
	 */
	@ViewById(R.id.tvDownload)
	protected TextView tvDownload;

	/**
	 * Shown right after a download click and while an AppInfo download task reports that it is
	 * continuing.
	 */
	@ViewById(R.id.tvDownloading)
	protected TextView tvDownloading;

	/**
	 * Shown when the installed version is older than the server version, as judged by
	 * AppUtil.chkVersionUpdate.
	 */
	@ViewById(R.id.tvUpdate)
	protected TextView tvUpdate;

	/**
	 * Shown when the game is installed and needs no update.
	 */
	@ViewById(R.id.tvOpenApp)
	protected TextView tvOpenApp;

	/**
	 * 下载次数
	 */
	@ViewById(R.id.tvDownloadCount)
	protected TextView tvDownloadCount;

	/**
	 * 下载大小
	 */
	@ViewById(R.id.tvDownloadSize)
	protected TextView tvDownloadSize;
	/**
	 * Filled by switchByPosition with a 1-based page number and the page total, e.g. "2 / 5".
	 */
	private String pageIndexFormat = "%s / %s";
	/**
	 * Starts as an empty object rather than null, and both detail callbacks replace it only with a
	 * non-null result, so the null guards in the click handlers pass even before the detail query
	 * returns.
	 */
	protected RecommendInfo recommendInfo = new RecommendInfo();
	/**
	 * While this is blank, doQueryGameMedias, doQueryGameDetails and refreshFav return without
	 * sending a request.
	 */
	protected String gameid = "";
	List<Fragment> fragments = new ArrayList<Fragment>(0);
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set by doFavorite just before the focus request: "cancel" when the game is already focused,
	 * "add" otherwise.
	 */
	private String method = "";
	@Bean
	RecommendHttpQuery recommendHttpQuery;
	@Bean
	GameHttpQuery gameHttpQuery;
	/**
	 * 抓下来的数据如果不正确的处理
	 */
	private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS =
			new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.v5_load_new)
					.showImageForEmptyUri(R.drawable.v5_load_new)
					.showImageOnFail(R.drawable.v5_load_new)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.displayer(new SimpleBitmapDisplayer())
					.cacheInMemory(false)
					.cacheOnDisc(true)
					.build();
	/**
	 * One inflated page per screenshot item, appended by the media callback. It is created in
	 * doAfterInit before the query starts, and its size is the total shown in the page counter.
	 */
	private List<RelativeLayout> mStepViews;
	/**
	 * Created only when the media query returns at least one item; until then the screenshot pager
	 * has no adapter.
	 */
	private RecommendDetailPicAdapter picAdapter;
	/**
	 * Set true at the end of the full-screen animation and false at the end of the restore
	 * animation. The scroll callback reads it to decide which way to toggle.
	 */
	private boolean mViewPagerFullScreen = false;
	/**
	 * Start offset of the full-screen pager animation and end offset of the restore animation. It
	 * is not reassigned in this class, so both animations run between 0 and 0 on the Y axis.
	 */
	private int topLayoutMargin = 0; //index 整体layout外的view,在下拉时的上下滚动边距
	/**
	 * Initial top margin of touchLayout, captured in initViewHeight. It is used to put that margin
	 * back, and as the upper end of the scroll-disabled Y range in normal mode.
	 */
	private int touchLayoutMargin; //游戏详情内的上下边距
	/**
	 * Null until the detail response triggers intDownloadAppInfo, so download clicks before then
	 * return silently.
	 */
	private AppInfo mAppinfo = null;

	private RelativeLayout llDetail;
	private ListView lvPackage;
	private PackageAdapter packageAdapter;
	/**
	 * The same list instance is handed to PackageAdapter. doLoadActData clears and refills it in
	 * place, then notifies, so the adapter never needs replacing.
	 */
	private List<GamePackModel> packageList = new ArrayList<>(0);
	private LinearLayout llNoPackage;
	/**
	 * The two bottom tab pages, in pager order; InitViewPager looks up their children by index.
	 */
	private List<View> listViews;
	private TextView tvTab1Content;
	private ScrollView tabScrollView;
	private RelativeLayout tabLayout;
	private FragmentPagerAdapter madapter = null;
	/**
	 * Tab headers whose backgrounds showContent and showPackage swap to mark the selected page.
	 */
	protected TextView tvTabTitle;
	protected TextView tvTabPackage;
	@Bean
	GamePackHttpQuery gamePackHttpQuery;

	/**
	 * 暂存屏幕的高度
	 */
	private int heightPixels = 0;
	/**
	 * Order matters: initViewHeight must size the pager before anything is shown, and mStepViews
	 * must exist before the media callback appends to it. The detail callback writes into
	 * tvTab1Content, which exists only once InitViewPager has inflated the tab pages.
	 */
	protected void doAfterInit() {
		//关闭返回
		initBackOfActionBar();
		iv_leftbtn_box.setImageResource(R.drawable.v5_icon_pre);
		initViewHeight();
		// Keeps the "n / total" counter in step with swipes through the screenshots.
		viewpager.setOnPageChangeListener(onPageChangeListener);
		// The counter stays empty until the media callback calls switchByPosition(0).
		pageIndex.setText("");
		// 初始化数据
		mStepViews = new ArrayList<RelativeLayout>(0);
		//查询游戏的截图
		doQueryGameMedias();
		//查询游戏的信息
		doQueryGameDetails();
		InitViewPager();
	}

	/**
	 * Called from onResume, so it runs again on every return to this screen. It queries with the
	 * id held in recommendInfo, which comes from the detail response, not with gameid. The hint's
	 * visibility depends only on count, not on the result code.
	 */
	private void doRefreshPrivilegeCount(){
		new MinePrivilegeHttpQuery(this).requestGetUnreadActivity(recommendInfo.getGameid(),
				new MinePrivilegeHttpQuery.RequestUnreadCountCallback() {
					@Override
					public void handleRequestUnreadCountResult(int code, String message, int count) {
						if(count > 0){
							ivHint.setVisibility(View.VISIBLE);
						}else {
							ivHint.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Inflates the intro page and the gift page, finds their child views, starts the gift query,
	 * and wires the gift list and the bottom pager. Page 0 is expected to contain tvDetailIntro
	 * and tabScrollView; page 1 is expected to contain lvPackage and llNoPackage.
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();

		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.recommend_tab_1_content, null));
		listViews.add(mInflater.inflate(R.layout.recommend_tab_2_content, null));

		tvTab1Content = (TextView) listViews.get(0).findViewById(R.id.tvDetailIntro);
		tabScrollView = (ScrollView) listViews.get(0).findViewById(R.id.tabScrollView);
		tabLayout = (RelativeLayout) listViews.get(1).findViewById(R.id.tabLayout);
		lvPackage = (ListView) listViews.get(1).findViewById(R.id.lvPackage);
		llNoPackage = (LinearLayout) listViews.get(1).findViewById(R.id.llNoPackage);
		//查询礼包列表数据
		doLoadActData();
		packageAdapter = new PackageAdapter(this,packageList);
		lvPackage.setAdapter(packageAdapter);

		lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				//打点
				new SubmitLogHttpQuery(RecommendNewDetailActivity.this).requestSubmitLog(
						"Recommend_Gift_GiftDetailPage", gameid, "", "");
				// The position indexes packageList directly because the adapter is backed by that
				// same list.
				GamePackModel model = packageList.get(position);
				Intent intent = new Intent(RecommendNewDetailActivity.this,CommonHtmlContainerActivity_.class);
				intent.putExtra("plugin_url", model.getUrl());
				// The html container gets the gift name as its title, or the fixed fallback when
				// the name is blank.
				if(StringUtil.isNotBlank(model.getName()))
					intent.putExtra("plugin_name", model.getName());
				else
					intent.putExtra("plugin_name", "活动");

				startActivity(intent);
			}

		});
		vpBottomShow.setAdapter(new RecommdendDetailPagerAdapter(listViews));
		vpBottomShow.setCurrentItem(0);
		vpBottomShow.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// A swipe highlights the same tab header a click would; showContent and
				// showPackage also call setCurrentItem on the page that is already current.
				switch (position) {
					case 0:
						showContent();
						break;
					case 1:
						showPackage();
				}
				//打点
				if (position == 1) {
					new SubmitLogHttpQuery(RecommendNewDetailActivity.this).requestSubmitLog("Recommend_Gift_Homepage", gameid, "", "");
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// With only two pages, a limit of 1 keeps both pages attached whichever one is showing.
		vpBottomShow.setOffscreenPageLimit(1);
	}

	private void doLoadActData(){
		// A non-zero result code leaves packageList and the views untouched. An empty result shows
		// the no-gift view and hides the list; a non-empty result leaves both visibilities as the
		// layout set them.
		gamePackHttpQuery.requestGetActList(gameid, new GamePackHttpQuery.RequestGamePackHttpQueryCallback() {
			@Override
			public void handleGamePackHttpQueryResult(int resultCode, String errMsg, List<GamePackModel> list) {
				if(resultCode == 0){
					packageList.clear();
					//没拿到数据的话,显示没礼包列表
					if(list.size() == 0){
						llNoPackage.setVisibility(View.VISIBLE);
						lvPackage.setVisibility(View.GONE);
					}
					//拿到数据显示出来
					packageList.addAll(list);
					packageAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * 初始化界面元素的高度
	 */
	private void initViewHeight() {
		// Worked example with screen height H=1920, touchLayout top margin M=600 and title height
		// T=120: topDip=(1920-600)/4=330 and offsetTop=930. vpMargin=(1920-720)/2=600, so the
		// pager, which is a full 1920 tall, sits from -600 to 1320. Its centre then falls at 360,
		// half of M+T, the middle of the area above the detail title.
		DisplayMetrics metrics = getmDisplayMetrics();
		//首次列表是不全屏
		heightPixels = metrics.heightPixels;
		RelativeLayout.LayoutParams vpparams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
		// The pager keeps the full screen height in both modes; normal mode only shifts it with
		// negative top and positive bottom margins.
		vpparams.height = heightPixels;

		//获取内部layout margintop
		RelativeLayout.LayoutParams detailparams = (RelativeLayout.LayoutParams) touchLayout.getLayoutParams();
		int topDip = (metrics.heightPixels - detailparams.topMargin) / 4;
		int offsetTop = topDip + detailparams.topMargin;

		touchLayoutMargin = detailparams.topMargin;
		int detailtitleheight = tvDetailtitle.getLayoutParams().height;
		int vpMargin = (metrics.heightPixels - (touchLayoutMargin+detailtitleheight))/2;
		vpparams.topMargin=0 - vpMargin;
		vpparams.bottomMargin=vpMargin;
		viewpager.setLayoutParams(vpparams);

		// The status bar height is added to offsetTop because these coordinates are given to
		// scrollView.
		scrollView.setOffsetTopMargin(offsetTop+getStatusBarHeight());
		scrollView.setTopDistance(touchLayoutMargin);
		scrollView.setFullHeight(metrics.heightPixels);
		// In normal mode only 0..touchLayoutMargin is disabled; full-screen mode widens this to
		// the whole screen height.
		scrollView.setScrollDisableYRange(0, touchLayoutMargin);
		scrollView.setScrollDownOrUpActionCallback(new RecommendNewScrollView.ScrollDownOrUpActionCallback() {

			@Override
			public void handleScrollDownAction() {
				doChgViewPagerFullScreen();
			}

			@Override
			public void handleScrollInDisableRangeUpAction(float posX, float posY) {
				// Gestures that are mainly horizontal are ignored here. posX=50, posY=25 gives 50
				// > 45 and returns; posX=30, posY=25 gives 30 <= 45 and goes on.
				if (Math.abs(posX) > (Math.abs(posY) + 20)) {
					return;
				}
				if (posY >= 0) {//往右向左滑动，小屏
					if (mViewPagerFullScreen) {
						doChgViewPagerOriginalSize();
					} else {
						doChgViewPagerFullScreen();
					}
				} else {//往左向右滑动，大屏
					if (mViewPagerFullScreen) {
						doChgViewPagerOriginalSize();
					}
				}
			}

			@Override
			public void handleScrollUpAction(float posX, float posY) {
				// do nothing
			}

		});
	}

	/**
	 * Applies the same margin formula as initViewHeight, using the stored heightPixels and
	 * touchLayoutMargin, and puts touchLayout's top margin back. The height is not changed:
	 * chgViewPagerFullScreen set it to the screen height, which matches the initial value while
	 * the screen height stays the same.
	 */
	public void viewPagerResetOriginalSize() {
		RelativeLayout.LayoutParams vpparams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();

		RelativeLayout.LayoutParams detailparams = (RelativeLayout.LayoutParams) touchLayout.getLayoutParams();

		int detailtitleheight = tvDetailtitle.getLayoutParams().height;
		int vpMargin = (heightPixels - (touchLayoutMargin+detailtitleheight))/2;
		vpparams.topMargin=0 - vpMargin;
		vpparams.bottomMargin=vpMargin;
		detailparams.topMargin = touchLayoutMargin;
		touchLayout.setLayoutParams(detailparams);
		viewpager.setLayoutParams(vpparams);
	}

	/**
	 * 设置viewpage的图片大小,全屏显示
	 */
	private void doChgViewPagerFullScreen() {

		// Both the panel slide and the pager animation last 500 ms, so the panels are hidden and
		// the flag is set together.
		AkApplication.getMyAnalytics().sendEvent("推荐", "详情页下拉全屏查看");
		// The toY of 1.0 relative to the parent moves the panels down by a whole parent height,
		// off the bottom, before they are set to GONE.
		TranslateAnimation goout = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
		goout.setDuration(500L);
		goout.setAnimationListener(
				new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						touchLayout.setVisibility(View.GONE);
						bottomLinearlayout.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}

				});
		// One Animation object drives both panels, and its end listener hides both together.
		touchLayout.startAnimation(goout);
		bottomLinearlayout.startAnimation(goout);

		TranslateAnimation vpgoout = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, topLayoutMargin,
				TranslateAnimation.ABSOLUTE, 0.0f);
		vpgoout.setDuration(500L);
		vpgoout.setAnimationListener(
				new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						viewpager.clearAnimation();
						chgViewPagerFullScreen();
						DisplayMetrics metrics = getmDisplayMetrics();
						// Widens the range passed to scrollView from the detail margin to the
						// whole screen height; the restore path narrows it back to
						// touchLayoutMargin.
						scrollView.setScrollDisableYRange(0, metrics.heightPixels);
						mViewPagerFullScreen = true;
						iv_leftbtn_box.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});
		// The pager is enlarged before its animation starts, so the slide runs on the full-size
		// view. The end listener applies the same values again.
		chgViewPagerFullScreen();
		viewpager.startAnimation(vpgoout);
	}

	/**
	 * 恢复viewpage的原始大小
	 */
	private void doChgViewPagerOriginalSize() {
		// Mirror of the full-screen slide: the panels move from one parent height below back to
		// their own position.
		TranslateAnimation goback = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		goback.setDuration(500L);
		goback.setAnimationListener(
				new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						touchLayout.setVisibility(View.VISIBLE);
						bottomLinearlayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});
		// Made visible before the animation starts, because a GONE view is not drawn and the slide
		// back would not be seen.
		touchLayout.setVisibility(View.VISIBLE);
		bottomLinearlayout.setVisibility(View.VISIBLE);
		touchLayout.startAnimation(goback);
		bottomLinearlayout.startAnimation(goback);

		TranslateAnimation vpgoback = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, topLayoutMargin);
		// During this 500 ms the pager keeps its full-screen layout; viewPagerResetOriginalSize
		// shrinks it only after the animation ends.
		vpgoback.setDuration(500L);
		vpgoback.setAnimationListener(
				new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						viewpager.clearAnimation();

						scrollView.setScrollDisableYRange(0, touchLayoutMargin);
						viewPagerResetOriginalSize();
						mViewPagerFullScreen = false;
						iv_leftbtn_box.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});
		viewpager.startAnimation(vpgoback);
	}

	/**
	 * 切换成全屏的viewpage样式
	 */
	private void chgViewPagerFullScreen() {
		RelativeLayout.LayoutParams vpparams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
		vpparams.height = getmDisplayMetrics().heightPixels;
		vpparams.topMargin = 0;
		vpparams.bottomMargin = 0;
		viewpager.requestLayout();

	}

	/**
	 * 获取状态栏高度
	 *
	 * @return
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "com.mirovik.box");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ivTq.setImageResource(R.drawable.v5_icon_tq);
		tvTq.setTextColor(Color.parseColor("#888888"));
		ivZq.setImageResource(R.drawable.v6_icon_priv);
		tvZq.setTextColor(Color.parseColor("#888888"));
		doDisplayGameStatus(false);
		//刷新数据
		doRefreshPrivilegeCount();
	}

	/**
	 * 获取游戏图集
	 */
	private void doQueryGameMedias() {
		// The loading dialog is hidden for every result. A null or empty list leaves the
		// screenshot pager without an adapter and the counter blank.
		if (StringUtil.isBlank(gameid)) {
			return;
		}
		showDialogLoading(getString(R.string.common_loading));
		recommendHttpQuery.requestGetGameMedias(gameid, new RecommendHttpQuery.RequestRecommendDetailMediasHttpQueryCallback() {
			@Override
			public void handleRequestRecommendDetailMediasHttpQueryResult(int resultCode, String errMsg, List<RecommendMedia> list) {
				hideProgressDialog();

				//设置图集
				if (list != null && list.size() > 0) {
					for (RecommendMedia entry : list) {
						RelativeLayout v = (RelativeLayout) getLayoutInflater().inflate(R.layout.recommend_pic_page, null);
						ImageView imageView = (ImageView) v.findViewById(R.id.page_imageview);
						ImageView playBtn = (ImageView) v.findViewById(R.id.playBtn);
						// The play overlay stays visible only for items whose type is "2".
						if(!entry.getType().equals("2")){
							playBtn.setVisibility(View.GONE);
						}
						imageLoader.displayImage(
								entry.getThumbnailImages(),
								imageView,
								DISPLAY_IMAGE_OPTIONS,
								null);
						mStepViews.add(v);
					}
					// The adapter receives both the inflated pages and the media list, so a page's
					// position matches its media entry.
					picAdapter = new RecommendDetailPicAdapter(mStepViews, list, RecommendNewDetailActivity.this);
					viewpager.setAdapter(picAdapter);
					switchByPosition(0);
				}
			}
		});
	}

	/**
	 * 拼写游戏的信息,截图,游戏名称等
	 */
	private void doQueryGameDetails() {
		if (StringUtil.isBlank(gameid)) {
			return;
		}
		showDialogLoading(getString(R.string.common_loading));
		// A non-zero code or a null body leaves the empty placeholder in recommendInfo, so the
		// texts stay unset and mAppinfo stays null.
		recommendHttpQuery.requestGetGameDetail(gameid, new RecommendHttpQuery.RequestRecommendDetailHttpQueryCallback() {
			@Override
			public void handleRequestRecommendDetailHttpQueryResult(
					int resultCode, String errMsg, RecommendInfo recommendInfo) {
				hideProgressDialog();
				if (resultCode != 0) {
					return;
				}
				if (recommendInfo == null) {
					return;
				}
				// Stored before intDownloadAppInfo runs, because that method reads the field, not
				// the callback parameter.
				RecommendNewDetailActivity.this.recommendInfo = recommendInfo;
				intDownloadAppInfo();
				tvDetailtitle.setText(RecommendNewDetailActivity.this.recommendInfo.getGame_name());
				// E.g. a download_count of "25000" is shown as "2万次下载".
				tvDownloadCount.setText(changeFocusCounts(RecommendNewDetailActivity.this.recommendInfo.getDownload_count()) + "次下载");
				tvDownloadSize.setText(RecommendNewDetailActivity.this.recommendInfo.getSize());
				tvTab1Content.setText(RecommendNewDetailActivity.this.recommendInfo.getIntro());


				//游戏名称
				tvTitle.setText(recommendInfo.getGame_name());
				//游戏包大小
				tvSize.setText(recommendInfo.getSize());
				//游戏版本号
				tvVersion.setText(recommendInfo.getVersion());
				//游戏开发者
				tvDeveloper.setText(recommendInfo.getDeveloper());
				//游戏介绍
				tvContent.setText(recommendInfo.getContent());
				//游戏logo
				imageLoader.displayImage(recommendInfo.getGame_logo(), ivGameLogo,
						ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, null);
				// Recomputed here because the status depends on the version and on mAppinfo, which
				// were only just set.
				doDisplayGameStatus(false);
				// A focus_state of 1 shows the filled like icon; any other value shows the outline
				// icon.
				if (1 == RecommendNewDetailActivity.this.recommendInfo.getFocus_state()) {
					ivLike.setImageResource(R.drawable.v5_icon_like_on);
				} else {
					ivLike.setImageResource(R.drawable.v5_icon_like);
				}
			}
		});
	}

	private void intDownloadAppInfo() {
		if (recommendInfo == null)
			return;

		// An AppInfo already known to DownloadAppUtil for this URL is reused as is. Otherwise a
		// new one is built from the detail fields.
		mAppinfo = DownloadAppUtil.getAppInfoByDownloadUrl(recommendInfo.getDownload_url());
		if (mAppinfo == null) {
			mAppinfo = new AppInfo();
			// The temporary and final files share the name download_name-version; e.g. "mygame"
			// with version "1.2" gives "mygame-1.2.tmp" and, under the save root,
			// "mygame-1.2.apk".
			mAppinfo.setAppDownloadingFileName(
					recommendInfo.getDownload_name() + "-" + recommendInfo.getVersion() + ".tmp");
			mAppinfo.setAppIntro(recommendInfo.getIntro());
			mAppinfo.setAppName(recommendInfo.getGame_name());
			mAppinfo.setDownloadUrl(recommendInfo.getDownload_url());
			String localPath = SaveFile2SdcardUtil.getSaveFileRootDirectory() + "/" +
					recommendInfo.getDownload_name() + "-" + recommendInfo.getVersion() + ".apk";
			mAppinfo.setLocalSaveFilePath(localPath);
			// Each newly built AppInfo takes the next notification id from DownloadAppUtil, and
			// its version code is fixed at 1.
			mAppinfo.setNotifyId(DownloadAppUtil.getNextDownloadNotifyId());
			mAppinfo.setPackageName(recommendInfo.getDownload_name());
			mAppinfo.setVersionCode(1);
			mAppinfo.setVersionName(recommendInfo.getVersion());
		}
	}

	/**
	 * 下载按钮 点击事件
	 */
	@Click(R.id.tvDownload)
	protected void doDownload() {
		//打打点,更新增加下载次数
		new SubmitLogHttpQuery(this).requestSubmitLog("DownApp_TryDown", gameid, "", "");
		// Logged before doRealDownload's guards, so taps that fail the guards are logged too.
		doRealDownload(false);
	}

	/**
	 * 更新按钮 点击事件
	 */
	@Click(R.id.tvUpdate)
	protected void doUpdate() {
		new SubmitLogHttpQuery(this).requestSubmitLog("DownApp_TryUpdate", gameid, "", "");
		doRealDownload(true);
	}

	/**
	 * 详情按钮,点击切换到对应的菜单项
	 */
	@Click(R.id.tvTabTitle)
	protected void showContent(){
		tvTabTitle.setBackgroundResource(R.drawable.tab_bottom_blue_line);
		tvTabPackage.setBackgroundResource(R.color.pale_bg);
		vpBottomShow.setCurrentItem(0);
	}

	/**
	 * 礼包按钮,点击切换到对应的菜单项
	 */
	@Click(R.id.tvTabPackage)
	protected void showPackage(){
		tvTabPackage.setBackgroundResource(R.drawable.tab_bottom_blue_line);
		tvTabTitle.setBackgroundResource(R.color.pale_bg);
		vpBottomShow.setCurrentItem(1);
	}

	/**
	 * 走下载逻辑
	 *
	 * @param isupdate 是否为更新
	 */
	private void doRealDownload(boolean isupdate) {
		// Guards in order: no AppInfo yet returns silently, and a blank URL shows a tip. Only
		// after both pass does the download start, the downloading button show, and the server
		// count go up.
		if (recommendInfo == null) {
			return;
		}
		if (mAppinfo == null) {
			return;
		}
		if (StringUtil.isBlank(recommendInfo.getDownload_url())) {
			TipUtil.tipDescription(this, "无法下载");
			return;
		}
		//先执行下载功能
		DownloadAppUtil.startDownloadOneAppTask(this, mAppinfo);
		//改变下载状态
		doDisplayGameStatus(true);
		//更新下载次数
		updateGameDownloadCount();
	}

	//添加服务器下载次数
	private void updateGameDownloadCount() {
		// Asks the server to add one download; on success the label is replaced with the server's
		// returned count, and on failure the old label stays.
		gameHttpQuery.queryGameDownload(gameid, "add", new GameHttpQuery.RequestGameDownloadHttpQueryCallback() {
			@Override
			public void handleRequestGameDownloadHttpQueryResult(
					int resultCode, String errMsg, String count) {
				if (resultCode == 0) {
					tvDownloadCount.setText(changeFocusCounts(count) + "次下载");
				}
			}
		});
	}

	//改变显示的数量,对万进行处理
	private String changeFocusCounts(String focusCount) {
		// Integer division truncates: "9999" stays "9999", "10000" becomes "1万", and "123456"
		// becomes "12万". A value that does not parse, null included, is returned unchanged.
		try {
			int counts = Integer.valueOf(focusCount);
			if (counts < 10000) {
				return focusCount;
			}
			counts = counts / 10000;
			return counts + "万";
		} catch (Exception e) {
			return focusCount;
		}
	}

	/**
	 * 点击 打开游戏
	 */
	@Click(R.id.tvOpenApp)
	protected void doOpenApp() {
		if (recommendInfo == null)
			return;
		// download_name is used as the package name here, the same way getInstatllAppVersionName
		// looks up the installed version.
		AppUtil.openApp(this, recommendInfo.getDownload_name());
	}

	/**
	 * 特权icon按钮的点击事件,进入特权界面
	 */
	@Click(R.id.layoutTq)
	protected void doGotoTq() {
		// The icon is highlighted before the privilege screen opens; onResume resets it on return.
		// The id passed on comes from the detail response.
		if (recommendInfo == null) {
			return;
		}
		ivTq.setImageResource(R.drawable.v5_icon_tq_on);
		tvTq.setTextColor(Color.parseColor("#1e9bea"));
		AkApplication.getMyAnalytics().sendEvent("推荐", "进入特权");
		MinePrivilegeActivity_.intent(this).gameid(recommendInfo.getGameid()).start();
	}

	/**
	 * 专区icon按钮的点击事件,进入专区界面
	 */
	@Click(R.id.layoutZq)
	protected void doGotoZq() {
		// accountType, appId and plugin_url are passed to the html container; the game name
		// becomes the page title, with a fixed fallback when it is blank.
		if (recommendInfo == null)
			return;
		//打点
		new SubmitLogHttpQuery(this).requestSubmitLog("Recommend_Gspot", gameid, "", "");
		ivZq.setImageResource(R.drawable.v6_icon_priv_on);
		tvZq.setTextColor(Color.parseColor("#1e9bea"));
		AkApplication.getMyAnalytics().sendEvent("推荐", "进入专区");
		Intent intent = new Intent(this, CommonHtmlContainerActivity_.class);
		intent.putExtra("accountType", 2);//平台帐号
		intent.putExtra("appId", recommendInfo.getApp_id());

		intent.putExtra("plugin_url", recommendInfo.getArea_url());
		if (StringUtil.isNotBlank(recommendInfo.getGame_name()))
			intent.putExtra("plugin_name", recommendInfo.getGame_name());
		else
			intent.putExtra("plugin_name", "专区");
		startActivity(intent);
	}

	/**
	 * 点击分享button插件
	 */
	@Click(R.id.shareLinearLayout)
	protected void doShare() {
		// Logged before the null guard, so every tap is counted.
		new SubmitLogHttpQuery(this).requestSubmitLog("Recommend_Share", gameid, "", "");
		if (recommendInfo == null) {
			return;
		}
		ShareMessage shareMessage = new ShareMessage(RecommendNewDetailActivity.this);
		ShareMessage.title = "快来体验" + recommendInfo.getGame_name();
		// The intro is cut to its first 140 characters; e.g. a 200-character intro keeps
		// characters 0 to 139, and a null intro becomes an empty string.
		ShareMessage.context = recommendInfo.getIntro()!=null?recommendInfo.getIntro().length()>140?recommendInfo.getIntro().substring(0, 140):recommendInfo.getIntro():"";
		ShareMessage.url = recommendInfo.getShare_url();
		ShareMessage.imgurl = recommendInfo.getGame_logo();
		shareMessage.showMenu();
	}

	/**
	 * 点击喜欢按钮，动画效果处理
	 */
	@Click(R.id.layoutLike)
	protected void doFavorite() {
		if (recommendInfo == null) {
			return;
		}
		Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.recommend_favorite);
		loadAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		loadAnimation.setRepeatMode(Animation.REVERSE);
		ivLike.startAnimation(loadAnimation);

		if (1 == recommendInfo.getFocus_state()) {
			this.method = "cancel";
		} else {
			this.method = "add";
		}
		FocusHttpQuery focusHttpQuery = new FocusHttpQuery(this);
		focusHttpQuery.doGameFocus(gameid, method, new FocusHttpQuery.RequestFocusHttpQueryCallback() {
			@Override
			public void handleRequestFocusHttpQueryResult(int resultCode, String errMsg, String focusCount) {
				if (resultCode != 0) {
					showErrMsgDialog(resultCode, errMsg, false);
					return;
				}
				refreshFav();
			}
		});

	}

	/**
	 * 刷新收藏图标状态
	 */
	private void refreshFav() {
		if (StringUtil.isBlank(gameid)) {
			return;
		}
		showDialogLoading(getString(R.string.common_loading));
		recommendHttpQuery.requestGetGameDetail(gameid, new RecommendHttpQuery.RequestRecommendDetailHttpQueryCallback() {
			@Override
			public void handleRequestRecommendDetailHttpQueryResult(
					int resultCode, String errMsg, RecommendInfo recommendInfo) {
				hideProgressDialog();
				if (resultCode != 0) {
					return;
				}

				if (recommendInfo == null) {
					return;
				}
				try {
					RecommendNewDetailActivity.this.recommendInfo = recommendInfo;
					if (1 == RecommendNewDetailActivity.this.recommendInfo.getFocus_state()) {
						ivLike.setImageResource(R.drawable.v5_icon_like_on);
					} else {
						ivLike.setImageResource(R.drawable.v5_icon_like);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * viewpager滑动监听
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switchByPosition(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private void switchByPosition(int position) {
		// position + 1 makes the counter 1-based: the first of five pages shows "1 / 5".
		pageIndex.setText(String.format(pageIndexFormat, position + 1, mStepViews.size()));
	}

	/**
	 * 安装状态变化图标切换
	 */
	private void doDisplayGameStatus(boolean justDownloadClicked) {
		// Priority order: a click just made, then a running task, then an installed version
		// (update or open), then download if a URL exists. If none applies, all four buttons stay
		// hidden.
		tvDownload.setVisibility(View.GONE);
		tvDownloading.setVisibility(View.GONE);
		tvUpdate.setVisibility(View.GONE);
		tvOpenApp.setVisibility(View.GONE);
		if (recommendInfo == null)
			return;
		String localVersion;
		if (justDownloadClicked) {
			tvDownloading.setVisibility(View.VISIBLE);
			return;
		} else if (chkGameIsDownloading()) {
			tvDownloading.setVisibility(View.VISIBLE);
			return;
		} else if (StringUtil.isNotBlank(localVersion = getInstatllAppVersionName())) {
			if (AppUtil.chkVersionUpdate(localVersion, recommendInfo.getVersion())) {
				tvUpdate.setVisibility(View.VISIBLE);
				return;
			} else {
				//删除已下载文件,如果有的话
				if (mAppinfo != null) {
					try {
						// Once the installed version needs no update, the saved APK at mAppinfo's
						// path is removed. A failure is only logged, and the open button still
						// shows.
						File downloadFile = new File(mAppinfo.getLocalSaveFilePath());
						if (downloadFile.exists()) {
							downloadFile.delete();
						}
					} catch (Exception e) {
						Log.e(TAG, "delete file [" + mAppinfo.getLocalSaveFilePath() + "] exception: ", e);
					}
				}
				tvOpenApp.setVisibility(View.VISIBLE);
				return;
			}
		} else {
			//先判断是否有下载地址,在显示下载地址
			if (StringUtil.isNotBlank(recommendInfo.getDownload_url())) {
				tvDownload.setVisibility(View.VISIBLE);
			}
		}

	}

	private String getInstatllAppVersionName() {
		String version = null;
		if (recommendInfo == null)
			return version;
		PackageInfo pi = null;

		// Any exception, including a package that is not installed, leaves pi null, so the method
		// returns null.
		try {
			pi = getPackageManager().getPackageInfo(recommendInfo.getDownload_name(), 0);
		} catch (Exception ex) {

		}
		if (pi == null) {
			return version;
		}

		version = pi.versionName;

		return version;
	}

	private boolean chkGameIsDownloading() {
		// True only when the AppInfo has a download task and that task reports isDownloadContinue.
		return (mAppinfo != null && mAppinfo.getDownloadFileTask() != null) ?
				mAppinfo.getDownloadFileTask().isDownloadContinue() : false;
	}

	/**
	 * 礼包列表 Adapter
	 */
	public class PackageAdapter extends BaseAdapter{
		private Context mContext;
		private List<GamePackModel> _list ;

		public PackageAdapter(Context context, List<GamePackModel> list) {
			mContext = context;
			this._list = list;
		}
		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public GamePackModel getItem(int position) {
			return _list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position, since the list has no stable key in use here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder myViewHolder;
			// Subviews are found once per inflated row and cached in the tag; recycled rows reuse
			// them.
			if(convertView==null) {
				myViewHolder = new ViewHolder();
				convertView= LayoutInflater.from(mContext).inflate(R.layout.recommend_package_list_item, null);
				myViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				myViewHolder.tvRemainder = (TextView) convertView.findViewById(R.id.tvRemainder);
				myViewHolder.tvRemainderNumber = (TextView) convertView.findViewById(R.id.tvRemainderNumber);
				myViewHolder.tvControl = (TextView) convertView.findViewById(R.id.tvControl);
				myViewHolder.ivPackage = (ImageView) convertView.findViewById(R.id.ivPackage);
				myViewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				convertView.setTag(myViewHolder);

			}else{
				myViewHolder=(ViewHolder)convertView.getTag();
			}

			final GamePackModel item = this.getItem(position);
			myViewHolder.tvName.setText(item.getName());
			// The name colour is reset to grey on every bind so a recycled row does not keep an
			// earlier item's colour; states 1 and 2 then set it darker.
			myViewHolder.tvName.setTextColor(Color.parseColor("#8d8d8d"));
			// Shown as remaining/total, e.g. "3/50".
			myViewHolder.tvRemainderNumber.setText(item.getSurplus_package_count() + "/" + item.getTotal_package_count());
			myViewHolder.ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.v5_icon_arrow_4));

			//设置按钮信息
			switch (item.getPackage_state()) {
				case 0: //0-剩余为0
					myViewHolder.tvControl.setText("已抢完");
					myViewHolder.tvRemainderNumber.setTextColor(Color.parseColor("#8fc320"));
					myViewHolder.tvControl.setTextColor(Color.parseColor("#d2d2d2"));
					myViewHolder.tvControl.setBackgroundResource(R.color.transcolor);
					break;
				case 1: //1-未领取且有剩余
					myViewHolder.tvName.setTextColor(getResources().getColor(R.color.gcoin_common_color_1));
					myViewHolder.tvControl.setTextColor(getResources().getColor(R.color.common_text_blue));
					myViewHolder.tvControl.setText("领取");
					myViewHolder.tvControl.setTextColor(Color.parseColor("#1e9bea"));
					break;
				case 2: //2-已领取
					myViewHolder.tvName.setTextColor(getResources().getColor(R.color.gcoin_common_color_1));
					myViewHolder.tvRemainderNumber.setTextColor(Color.parseColor("#8fc320"));
					myViewHolder.tvControl.setText("已领取");
					myViewHolder.tvControl.setTextColor(Color.parseColor("#d2d2d2"));
					// Of the two text colours set in this case, the second is the one displayed.
					myViewHolder.tvControl.setTextColor(Color.parseColor("#000000"));
					myViewHolder.tvControl.setBackgroundResource(R.color.transcolor);
					break;

			}

			return convertView;
		}
		/**
		 * Holds one row's subviews so findViewById runs only when a row is inflated.
		 */
		class ViewHolder {
			TextView tvName;
			TextView tvRemainder;
			TextView tvRemainderNumber;
			TextView tvControl;
			ImageView ivArrow;
			ImageView ivPackage;
		}
	}

	/**
	 * Serves a fixed list of views: a page is added to the container when instantiated and removed
	 * when destroyed. Each view is its own key object, so isViewFromObject compares identity.
	 */
	public class RecommdendDetailPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public RecommdendDetailPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so the pages are rebuilt from mListViews after a restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Maps a selected page to the matching tab header, the same mapping as the inline listener in
	 * InitViewPager but without that listener's gift-tab log call.
	 */
	private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition =0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position){
				case 0:
					showContent();
					break;
				case 1:
					showPackage();
			}

		}

	}


}
