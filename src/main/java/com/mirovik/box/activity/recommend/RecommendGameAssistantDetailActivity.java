/*
 * Shows the detail screen for one recommended tool. It loads that tool's media list and detail
 * record by gameid and tool_id, fills a picture pager and the text fields, and shows exactly one
 * action button (download, downloading, update or open) based on the download task and the
 * installed package. A swipe callback from the scroll view switches the pager between its inline
 * size and full screen using paired translate animations. The fields mViewPagerFullScreen,
 * topLayoutMargin and touchLayoutMargin carry that state between the callback and the animation
 * listeners. doAfterInit must run after the views, the HTTP query objects and gameid are set,
 * because both queries and the size calculations read them.
 */
package com.mirovik.box.activity.recommend;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.SaveFile2SdcardUtil;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.downloadApp.AppInfo;
import com.mirovik.box.business.downloadApp.DownloadAppUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.GameHttpQuery;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.mirovik.box.business.model.recommend.RecommendMedia;
import com.mirovik.box.util.view.RecommendScrollView;
import com.mirovik.box.util.view.RecommendViewPager;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendGameAssistantDetailActivity extends BaseActivity {
	
	private static final String TAG = RecommendGameAssistantDetailActivity.class
			.getSimpleName();

	protected LinearLayout touchLayout;
	protected RelativeLayout layoutArrowArea;

	RecommendHttpQuery recommendHttpQuery;
	GameHttpQuery gameHttpQuery;

	protected DrawerLayout layoutDrawer;

	protected ImageView iv_leftbtn_box;

	protected RecommendViewPager viewpager;
	protected TextView pageIndex;
	/**
	 * The two placeholders take the 1-based page number and the page count, so the second of five
	 * pages reads "2 / 5".
	 */
	private String pageIndexFormat = "%s / %s";

	protected ImageView ivGameLogo;

	protected TextView tvDownload;
	protected TextView tvDownloading;
	protected TextView tvUpdate;
	protected TextView tvOpenApp;

	protected TextView tvDownloadCount;
	protected TextView tvDownloadSize;
	protected TextView tvDetailtitle;
	protected TextView tvDetailIntro;
	protected TextView tvTitle;
	protected TextView tvSize;
	protected TextView tvVersion;
	protected TextView tvDeveloper;
	protected TextView tvContent;

	protected RecommendScrollView scrollView;

	/**
	 * This starts as an empty instance rather than null. The null checks therefore pass before the
	 * detail reply arrives, and the buttons chosen in onResume are based on this empty model until
	 * the reply replaces it.
	 */
	protected RecommendInfo recommendModel = new RecommendInfo();

	/**
	 * While this is blank, both queries in doAfterInit return at once and the screen stays empty.
	 */
	protected String gameid = "";
	protected String tool_id = "";

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Every pager page shares these options. RGB_565 stores no alpha and uses less memory per
	 * pixel. Images are cached on disc but not in memory, and the v5_load drawable covers the
	 * loading, empty-URI and failed cases.
	 */
	private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.v5_load)
			.showImageForEmptyUri(R.drawable.v5_load)
			.showImageOnFail(R.drawable.v5_load).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new SimpleBitmapDisplayer()).cacheInMemory(false)
			.cacheOnDisc(true).build();
	/**
	 * Holds one inflated page per media item, in response order. Its size is the total shown in
	 * the page counter.
	 */
	private List<RelativeLayout> mStepViews;
	private RecommendDetailPicAdapter picAdapter;
	private String method = "";

	// viewpager 当前是否是全屏模式
	private boolean mViewPagerFullScreen = false;
	// viewpager 全屏时的上边margin
	private int topLayoutMargin = 0;
	// 游戏信息下填充布局的高度
	private int touchLayoutMargin = 0;
	/**
	 * Stays null until the detail reply arrives. After that it is either an existing download task
	 * found by URL or a new descriptor built by intDownloadAppInfo.
	 */
	private AppInfo mAppinfo = null;

	/**
	 * initViewHeight reads the layout params of touchLayout and tvDetailtitle, so it runs here,
	 * after the views are bound and before any swipe can reach the callback.
	 */
	protected void doAfterInit() {

		this.initBackOfActionBar();
		// 替换图片
		iv_leftbtn_box.setImageResource(R.drawable.v5_icon_pre);
		initViewHeight();
		viewpager.setOnPageChangeListener(onPageChangeListener);
		pageIndex.setText("");
		// The list must exist before the media query runs, because its callback appends to it and
		// switchByPosition reads its size.
		mStepViews = new ArrayList<RelativeLayout>(0);

		this.doQueryGameMedias();
		this.doQueryGameDetail();
	}

	/**
	 * 还原viewpager到原始大小
	 */
	private void restoreViewPagerOriginalSize() {
		// The inline height is the filler layout's top margin plus the title height. For example,
		// a margin of 600 and a title height of 48 give a pager height of 648 px.
		RelativeLayout.LayoutParams lp = (LayoutParams) viewpager
				.getLayoutParams();
		android.view.ViewGroup.LayoutParams tvDtLp = tvDetailtitle
				.getLayoutParams();
		lp.height = this.touchLayoutMargin + tvDtLp.height;
		lp.topMargin = 0;
		viewpager.requestLayout();
	}

	/**
	 * 显示viewpager全屏
	 */
	private void chgViewPagerFullScreen() {
		// The full-screen height is the display height minus the status bar. For example, 1920 −
		// 75 gives 1845 px.
		int statusBarHeight = getStatusBarHeight();
		RelativeLayout.LayoutParams lp = (LayoutParams) viewpager
				.getLayoutParams();
		lp.height = this.getmDisplayMetrics().heightPixels - statusBarHeight;
		lp.topMargin = 0;
		viewpager.requestLayout();

	}

	/**
	 * 初始化viewpager的高度
	 */
	private void initViewHeight() {
		mViewPagerFullScreen = false;
		// 游戏信息下填充布局为原始高度
		RelativeLayout.LayoutParams lp = (LayoutParams) touchLayout
				.getLayoutParams();
		this.touchLayoutMargin = lp.topMargin;
		// viewpager全屏时的上边需要在Y坐标移动的量
		int statusBarHeight = getStatusBarHeight();// 状态栏高度
		android.view.ViewGroup.LayoutParams tvDetailTitleLp = tvDetailtitle
				.getLayoutParams();
		// This is minus half of the height the pager gains when it goes full screen. With a 1920
		// display, a 75 status bar, a 600 margin and a 48 title: −1 × 1197 / 2 = −598, since Java
		// division truncates toward zero. The enlarged pager starts drawn this far up and slides
		// to 0.
		topLayoutMargin = -1
				* (this.getmDisplayMetrics().heightPixels - statusBarHeight
						- touchLayoutMargin - tvDetailTitleLp.height) / 2;
		// 还原viewpager原始大小
		this.restoreViewPagerOriginalSize();
		// 不响应scrollview滚动的 Y范围，重置为0~touchLayoutMargin，
		scrollView.setScrollDisableYRange(0, this.touchLayoutMargin);
		// The scroll view hands gestures that fall inside its disabled Y range to this callback
		// instead of scrolling.
		scrollView
				.setScrollInDisableRangeUpActionCallback(new RecommendScrollView.ScrollInDisableRangeUpActionCallback() {

					@Override
					public void handleScrollInDisableRangeUpAction(float deltaX,
							float deltaY) {
						/**
						 * 横向变化量超过纵向变化量加阈值时不处理
						 */
						if ((Math.abs(deltaX) > Math.abs(deltaY) + 20)) {

							return;
						}
						// A zero vertical delta also takes this branch. A release with no movement
						// at all passes the threshold test (0 > 20 is false) and toggles the
						// full-screen state.
						if (deltaY >= 0.0f) { // 上划
							if (mViewPagerFullScreen) {
								// 全屏状态下，把图片收起
								doChgViewPagerOriginalSize();
					
							}
							else {
								// 不是全屏状态下，向上划，图片全屏显示
								doChgViewPagerFullScreen();
							}
						} else { // 下划
							if (mViewPagerFullScreen) {
								// 全屏状态下，把显示全屏的图片还原
								doChgViewPagerOriginalSize();
							}
							// 非全屏状态下不处理，有scrollview来处理滚动
						}

					}
		});
	}
	
	/**
	 * 改变viewpager显示为全屏
	 * 显示时做一个上间向下全屏的效果
	 */
	private void doChgViewPagerFullScreen() {
		AkApplication.getMyAnalytics().sendEvent("推荐", "详情页下拉全屏查看");
		// touchLayout下滑隐藏
		TranslateAnimation aniTouchLayout = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f);
		// The filler layout slides down by one parent height over 500 ms. It is set to GONE only
		// when the animation ends, so it stays drawn while it moves.
		aniTouchLayout.setDuration(500);
		aniTouchLayout.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				touchLayout.setVisibility(View.GONE);
			}
		});
		touchLayout.startAnimation(aniTouchLayout);

		// viewpager上移扩屏
		TranslateAnimation aniViewPager = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, topLayoutMargin,
				Animation.ABSOLUTE, 0.0f);
		aniViewPager.setDuration(500);
		aniViewPager.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation before resizing stops the finished translation from still
				// shifting the view once its layout has changed.
				viewpager.clearAnimation();
				chgViewPagerFullScreen();
				DisplayMetrics tDisplayMetrics = RecommendGameAssistantDetailActivity.this
						.getmDisplayMetrics();
				// The disabled range is widened to the full display height, so any vertical swipe
				// on the screen now reaches the callback and can collapse the pager.
				scrollView.setScrollDisableYRange(0, tDisplayMetrics.heightPixels);
				// The flag changes only at the end of the animation, so a swipe during the 500 ms
				// is handled against the old state.
				mViewPagerFullScreen = true;
				iv_leftbtn_box.setVisibility(View.GONE);
			}
		});
		// The pager is made full size before its animation starts, so the slide from
		// topLayoutMargin to 0 moves the already enlarged view. The listener then resizes it again
		// to the same height.
		chgViewPagerFullScreen();
		viewpager.startAnimation(aniViewPager);
	}

	/**
	 * 还原viewpager的间图片的原始大小
	 * 最小化viewpager ，将图片收起时用此方法
	 */
	private void doChgViewPagerOriginalSize() {

		// touchLayout上滑显示
		TranslateAnimation aniTouchLayout = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		aniTouchLayout.setDuration(500);
		aniTouchLayout.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				touchLayout.setVisibility(View.VISIBLE);
			}
		});
		// The layout was GONE while the pager was full screen. It is made visible before the
		// animation starts so the slide-up is drawn.
		touchLayout.setVisibility(View.VISIBLE);
		touchLayout.startAnimation(aniTouchLayout);

		// viewpager还原
		TranslateAnimation aniViewPager = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, topLayoutMargin);
		// The pager slides from 0 down to topLayoutMargin while still full size. When the
		// animation ends, it snaps back to its inline height, and the disabled range shrinks back
		// to 0..touchLayoutMargin.
		aniViewPager.setDuration(500);
		aniViewPager.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewpager.clearAnimation();
				RecommendGameAssistantDetailActivity.this
						.restoreViewPagerOriginalSize();
				scrollView.setScrollDisableYRange(0, touchLayoutMargin);
				mViewPagerFullScreen = false;
				iv_leftbtn_box.setVisibility(View.VISIBLE);
			}
		});
		viewpager.startAnimation(aniViewPager);
	}

	/**
	 * The dimen named status_bar_height is looked up in the package named by the string. If no
	 * such resource exists, the result is 0 and the height calculations subtract nothing for the
	 * status bar.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "com.mirovik.box");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Only page changes update the counter; the first page is set directly after the
			// adapter is attached.
			switchByPosition(position);
		}

		@Override
		public void onPageScrolled(int position, float off, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the button on each return to the screen with isDownloading false. The state
		// is then taken from the download task and the package manager, which may have changed
		// while the screen was hidden.
		this.doDisplayGameStatus(false);
	}

	/**
	 * 获取游戏多媒体信息
	 */
	private void doQueryGameMedias() {
		if (StringUtil.isBlank(gameid)) {
			return;
		}

		showDialogLoading(getString(R.string.common_loading));

		recommendHttpQuery.requestGetGameMedias(gameid,
				new RecommendHttpQuery.RequestRecommendDetailMediasHttpQueryCallback() {

					@Override
					public void handleRequestRecommendDetailMediasHttpQueryResult(
							int resultCode, String msg, List<RecommendMedia> data) {

						hideProgressDialog();
						// A null or empty list leaves the pager with no adapter, and the counter
						// keeps the empty text set in doAfterInit.
						if (data == null || data.size() <= 0) {

							return;
						}
						for (RecommendMedia rm : data) {
							Log.d("make", "rm     " + rm.toString());
							RelativeLayout mGuideViewLayout = (RelativeLayout) getLayoutInflater()
									.inflate(R.layout.recommend_pic_page, null);
							ImageView imageView = (ImageView) mGuideViewLayout
									.findViewById(R.id.page_imageview);
							ImageView playBtn = (ImageView) mGuideViewLayout
									.findViewById(R.id.playBtn);
							// Only media of type "2" keep the play button visible.
							if (!rm.getType().equals("2")) {
								playBtn.setVisibility(View.GONE);
							}
							imageLoader.displayImage(rm.getThumbnailImages(),
									imageView, DISPLAY_IMAGE_OPTIONS, null);
							mStepViews.add(mGuideViewLayout);
						}
						// The adapter receives both the page views and the media data; they are in
						// the same order, so index i of one matches index i of the other.
						picAdapter = new RecommendDetailPicAdapter(mStepViews,
								data, RecommendGameAssistantDetailActivity.this);
						viewpager.setAdapter(picAdapter);
						// Sets the counter to "1 / n" directly, because no page-selected event is
						// delivered for the first page when the adapter is attached.
						switchByPosition(0);
					}
				});
	}

	/**
	 * 获取游戏基本信息
	 */
	private void doQueryGameDetail() {
		if (StringUtil.isBlank(gameid)) {
			return;
		}

		showDialogLoading(getString(R.string.common_loading));

		recommendHttpQuery.requestGetGameTool(gameid, tool_id,
				new BaseHttpQuery.BaseListHttpQueryCallback<RecommendInfo>() {

					@Override
					public void handleBaseListHttpQueryResult(int resultCode,
							String message, List<RecommendInfo> data) {
						hideProgressDialog();
						// A non-zero result code leaves the fields and buttons as they were.
						if (resultCode != 0) {
							return;
						}
						// If the list is empty, recommendModel keeps its previous value, and the
						// fields below are filled from it. A null first element stops at the next
						// check.
						if (data != null && data.size() > 0) {
							recommendModel = data.get(0);
						}
						if (recommendModel == null) {
							return;
						}
						// mAppinfo must be built before doDisplayGameStatus runs, because the task
						// check and the file deletion read it.
						intDownloadAppInfo();
						// 设置头部logo名字下载信息

						tvDetailtitle.setText(recommendModel.getTool_name());
						tvDownloadCount.setText(changeFocusCounts(recommendModel
								.getDownload_count()) + "次下载");
						tvDownloadSize.setText(recommendModel.getSize());

						// 设置游戏介绍信息
						tvDetailIntro.setText(recommendModel.getIntro());
						tvTitle.setText(recommendModel.getTool_name());
						tvSize.setText("大小：" + recommendModel.getSize());
						tvVersion.setText("版本：" + recommendModel.getVersion());
						tvDeveloper.setText("开发者：" + recommendModel.getDeveloper());
						tvContent.setText(recommendModel.getContent());
						imageLoader.displayImage(recommendModel.getGame_logo(),
								ivGameLogo,
								ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING,
								null);

						// 设置按钮
						doDisplayGameStatus(false);

					}
				});
	}

	/**
	 * Reuses an existing download task with the same URL, so the downloading state is shared with
	 * it. Otherwise it builds a descriptor whose temp file and saved APK are named
	 * download_name-version. For example, "x" and "1.2" give "x-1.2.tmp" and ".../x-1.2.apk".
	 */
	private void intDownloadAppInfo() {
		if (recommendModel == null) {
			return;
		}
		mAppinfo = DownloadAppUtil.getAppInfoByDownloadUrl(recommendModel
				.getDownload_url());

		if (mAppinfo == null) {
			// 无下载任务，初始化下载队列BEGIN
			mAppinfo = new AppInfo();
			mAppinfo.setAppDownloadingFileName(recommendModel
					.getDownload_name() + "-" + recommendModel.getVersion()
					+ ".tmp");
			mAppinfo.setAppIntro(recommendModel.getIntro());
			mAppinfo.setAppName(recommendModel.getGame_name());
			mAppinfo.setDownloadUrl(recommendModel.getDownload_url());
			String localSavePath = SaveFile2SdcardUtil
					.getSaveFileRootDirectory()
					+ "/"
					+ recommendModel.getDownload_name()
					+ "-"
					+ recommendModel.getVersion() + ".apk";
			mAppinfo.setLocalSaveFilePath(localSavePath);
			mAppinfo.setNotifyId(DownloadAppUtil.getNextDownloadNotifyId());
			mAppinfo.setPackageName(recommendModel.getDownload_name());
			// 游戏助手的版本号默认为1
			mAppinfo.setVersionCode(1);
			mAppinfo.setVersionName(recommendModel.getVersion());
			// 无下载任务，初始化下载队列END
		}
	}

	/**
	 * Submits a try-download log entry, then starts the download.
	 */
	protected void doDownload() {
		// 提交下载日志
		SubmitLogHttpQuery logQuery = new SubmitLogHttpQuery(this);
		logQuery.requestSubmitLog("DownApp_TryDown", gameid, "", "");

		// 下载
		doRealDownload(false);
	}

	protected void doUpdate() {
		// 提交下载日志
		SubmitLogHttpQuery logQuery = new SubmitLogHttpQuery(this);
		logQuery.requestSubmitLog("DownApp_TryUpdate", gameid, "", "");

		// 下载
		doRealDownload(true);
	}

	/**
	 * Stops if the model or mAppinfo is null. A blank download URL shows a tip instead. Once the
	 * task is queued, the downloading button is shown at once, without waiting for the task's own
	 * state.
	 */
	private void doRealDownload(boolean isUpdate) {
		if (recommendModel == null) {
			return;
		}
		if (mAppinfo == null) {
			return;
		}
		// 如果下载地址为空，提示
		if (StringUtil.isBlank(recommendModel.getDownload_url())) {
			TipUtil.tipDescription(this, "无法下载");
			return;
		}

		DownloadAppUtil.startDownloadOneAppTask(this, mAppinfo);

		// 加入下载任务后，更新显示文字
		doDisplayGameStatus(true);
	}

	/**
	 * 更新游戏的下载次数
	 */
	private void updateGameDownloadCount() {
		// On result code 0, the count returned by the server replaces the shown download count,
		// formatted by changeFocusCounts.
		gameHttpQuery.queryGameDownload(gameid, "add",
				new GameHttpQuery.RequestGameDownloadHttpQueryCallback() {

					@Override
					public void handleRequestGameDownloadHttpQueryResult(
							int resultCode, String msg, String countDown) {

						if (resultCode == 0) {
							tvDownloadCount
									.setText(changeFocusCounts(countDown)
											+ "次下载");
						}
					}
				});

	}

	/**
	 * 更改次数显示，把大于等于1W的数换成N万这种格式
	 * 
	 * @param countDown
	 * @return
	 */
	private String changeFocusCounts(String countDown) {
		// Integer division drops the remainder: 25600 becomes "2万", while 9999 stays "9999". Input
		// that does not parse as an integer is returned unchanged.
		try {
			int ifocusnum = Integer.valueOf(countDown);
			if (ifocusnum >= 10000) {
				countDown = ifocusnum / 10000 + "万";
			}
		} catch (Exception e) {
		}
		return countDown;
	}

	protected void doOpenApp() {
		if (recommendModel == null) {
			return;
		}
		// The tool's download_name is used as the package name to launch.
		AppUtil.openApp(RecommendGameAssistantDetailActivity.this,
				recommendModel.getDownload_name());
	}

	protected void doOpenLeftMenu() {
		AkApplication.getMyAnalytics().sendEvent("推荐", "点击游戏介绍");
		// The drawer opens from the right edge.
		layoutDrawer.openDrawer(Gravity.RIGHT);
	}

	private void switchByPosition(int position) {
		// Adds 1 to the zero-based position: position 0 of 5 pages shows "1 / 5".
		pageIndex.setText(String.format(pageIndexFormat, (position + 1),
				mStepViews.size()));
	}

	/**
	 * Hides all four buttons, then shows at most one, in this order of precedence: the explicit
	 * downloading flag; an active task; installed with a newer version available (update);
	 * installed (open); not installed with a URL (download). If none of these applies, no button
	 * is shown.
	 */
	private void doDisplayGameStatus(boolean isDownloading) {
		// 设置按钮
		tvDownload.setVisibility(View.GONE);
		tvDownloading.setVisibility(View.GONE);
		tvUpdate.setVisibility(View.GONE);
		tvOpenApp.setVisibility(View.GONE);
		if (recommendModel == null) {
			return;
		}
		// 显示按钮
		if (isDownloading) { // 正在下载状态
			tvDownloading.setVisibility(View.VISIBLE);
			return;
		}

		// 正在下载提示
		if (this.chkGameIsDownloading()) {
			tvDownloading.setVisibility(View.VISIBLE);
			return;
		}

		// 是否安装
		String installedVersionName = this.getInstatllAppVersionName();
		if (StringUtil.isNotBlank(installedVersionName)) { // 已安装
			// 是否有更新版本
			if (AppUtil.chkVersionUpdate(installedVersionName, recommendModel.getVersion())) { // 有新版本
				tvUpdate.setVisibility(View.VISIBLE);
				return;
			}
			// 删除升级时下载的安装文件
			if(mAppinfo != null){
				try {
					// Once the installed version is current, any APK saved at the descriptor's
					// path is deleted. A failure is only logged and does not stop the open button
					// from showing.
					File f = new File(mAppinfo.getLocalSaveFilePath());
					if(f.exists()){
						f.delete();
					}
				} catch (Exception e) {
					Log.e(TAG, "delete file [" + mAppinfo.getLocalSaveFilePath() + "] exception: ", e);
				}
				
			}
			tvOpenApp.setVisibility(View.VISIBLE);
			return;
		}

		// 如果下载地址不为空，就显示下载按钮
		if (StringUtil.isNotBlank(recommendModel.getDownload_url())) {
			// A blank URL leaves every button hidden.
			tvDownload.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取已安装的app的版本号
	 * 没有安装返回null
	 * @return
	 */
	private String getInstatllAppVersionName() {
		// download_name is used as the package name. The package manager throws when the package
		// is not installed; that is caught here and null is returned.
		if (recommendModel == null) {
			return null;
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(
					recommendModel.getDownload_name(), 0);
		} catch (Exception e) {
		}

		if (packageInfo == null) {
			return null;
		}

		return packageInfo.versionName;
	}

	/**
	 * 检查游戏正在下载
	 * 
	 * @return
	 */
	private boolean chkGameIsDownloading() {
		// Returns true only when a download task exists and that task reports it should continue.
		if (mAppinfo != null) {
			if (mAppinfo.getDownloadFileTask() != null) {
				return mAppinfo.getDownloadFileTask().isDownloadContinue();
			}
		}
		return false;
	}

}
