/*
 * Shows one recommended game's detail page and its download controls. init reads the gameid extra,
 * hides the optional sections, sets up the two list adapters and fires four independent queries
 * for detail, media, packages and assistants. Each callback fills only its own section, in
 * whatever order the responses arrive. The detail callback stores recommendInfo, finds or builds
 * mAppinfo and calls doDisplayGameStatus, which picks the one download, downloading, update or
 * open button to show; onResume repeats that choice. Every view and query field must be set before
 * init runs, since it uses them unchecked.
 */
package com.mirovik.box.activity.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.business.SaveFile2SdcardUtil;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.downloadApp.AppInfo;
import com.mirovik.box.business.downloadApp.DownloadAppUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.FocusHttpQuery;
import com.mirovik.box.business.http.txz.GameHttpQuery;
import com.mirovik.box.business.http.txz.recommend.GamePackHttpQuery;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.mirovik.box.business.model.recommend.RecommendMedia;
import com.mirovik.box.business.model.recommend.gamePack.GamePackModel;
import com.mirovik.box.business.share.ShareMessage;
import com.mirovik.box.util.view.PinnedScrollView;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐-游戏详情
 * 打开时传入 "gameid"。显示游戏头图、logo、标签、下载次数、截图、简介、礼包和游戏助手，
 * 可以关注、分享、下载/更新/打开游戏。
 */
public class RecommendGameDetailActivity extends BaseActivity {
	/**
	 * Used only to tag the log line written when a stale package cannot be deleted.
	 */
	private static final String TAG = RecommendGameDetailActivity.class.getSimpleName();

	/**
	 * 简介收起时显示的行数
	 */
	private static final int INTRO_COLLAPSED_LINES = 3;

	protected ImageView ivTopImg; //头图
	protected ImageView ivGameLogo;
	protected TextView tvDetailtitle;
	protected TextView tvDownloadCount;
	protected TextView tvDetailLabel1;
	protected TextView tvDetailLabel2;
	protected TextView tvDetailLabel3;
	protected LinearLayout llPackageInfo; //礼包区域
	protected LinearLayout llGameRaiders; //游戏助手区域
	protected ListView lvPackage;
	protected ListView lvRaiders;
	protected TextView tvGameIntroduction; //游戏简介
	protected ImageView ivLike; //关注
	protected ImageView ivRepost; //分享
	protected ImageView ivLike1; //标题栏上的关注
	protected TextView tvDownload;
	protected TextView tvDownloading;
	protected TextView tvUpdate;
	protected TextView tvOpenApp;
	protected LinearLayout llGamePicGallery; //截图
	protected View viewDriverHorizontal;
	protected HorizontalScrollView hsPicGallery;
	protected PinnedScrollView svGameDetail;
	protected TextView tvIntroDown; //简介展开/收起
	protected RelativeLayout rlGameDetailTitle; //滚动后显示的标题栏
	protected ImageView ivLeftbtnBox;
	protected RelativeLayout rlNoDownload;
	protected RelativeLayout rlDownload;
	protected LinearLayout llScrollWarp;

	/**
	 * Query helpers used by the do* methods; nothing in this class assigns them, so they must be
	 * set before init.
	 */
	GamePackHttpQuery gamePackHttpQuery;
	RecommendHttpQuery recommendHttpQuery;
	GameHttpQuery gameHttpQuery;
	/**
	 * Null until the detail query succeeds; doFavorite, doShare, doRealDownload and doOpenApp
	 * return early while it is null.
	 */
	protected RecommendInfo recommendInfo;

	/**
	 * Stays empty when the extra is missing, and each query method then returns without sending a
	 * request.
	 */
	protected String gameid = "";

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built from recommendInfo once the detail arrives; shared by the download, status and
	 * stale-package logic.
	 */
	private AppInfo mAppinfo = null;
	private boolean mIntroExpanded = false;

	/**
	 * Same list object the adapter reads, so callbacks refill it in place with clear and addAll;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<GamePackModel> packageList = new ArrayList<GamePackModel>(0);
	private PackageAdapter packageAdapter;
	/**
	 * Same in-place rule as packageList, here for raidersAdapter.
	 */
	private List<RecommendInfo> raidersList = new ArrayList<RecommendInfo>(0);
	private RecommendGameAssistantAdapter raidersAdapter;

	protected void init() {
		if (getIntent() != null && getIntent().getStringExtra("gameid") != null) {
			// An intent without the extra keeps gameid at its empty default.
			gameid = getIntent().getStringExtra("gameid");
		}

		ivLeftbtnBox.setImageResource(R.drawable.v5_icon_pre);
		ivLeftbtnBox.setOnClickListener(this);
		rlGameDetailTitle.setVisibility(View.GONE);
		// 滚过头图后显示标题栏
		svGameDetail.setOnScrollListener(new PinnedScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// The bar appears once the image has scrolled up to the bar's bottom edge: a 600
				// px image and a 120 px bar give a limit of 480, so scrollY 480 or more shows it.
				int limit = ivTopImg.getHeight() - rlGameDetailTitle.getHeight();
				// scrollY > 0 keeps the bar hidden at the very top when the limit is zero or
				// negative, such as before the image has been measured.
				rlGameDetailTitle.setVisibility(scrollY > 0 && scrollY >= limit ? View.VISIBLE : View.GONE);
			}
		});

		tvGameIntroduction.setMaxLines(INTRO_COLLAPSED_LINES);
		tvIntroDown.setText("展开");

		packageAdapter = new PackageAdapter(this, packageList);
		lvPackage.setAdapter(packageAdapter);
		lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new SubmitLogHttpQuery(RecommendGameDetailActivity.this).requestSubmitLog(
						"Recommend_Gift_GiftDetailPage", gameid, "", "");
				// position maps straight onto packageList because no header rows are added to this
				// list view.
				GamePackModel model = packageList.get(position);
				Intent intent = new Intent(RecommendGameDetailActivity.this, CommonHtmlContainerActivity_.class);
				intent.putExtra("plugin_url", model.getUrl());
				intent.putExtra("plugin_name", StringUtil.isNotBlank(model.getName()) ? model.getName() : "活动");
				startActivity(intent);
			}
		});
		llPackageInfo.setVisibility(View.GONE);

		// 游戏助手列表，点击由adapter打开助手详情
		raidersAdapter = new RecommendGameAssistantAdapter(this, raidersList, true);
		lvRaiders.setAdapter(raidersAdapter);
		llGameRaiders.setVisibility(View.GONE);

		hsPicGallery.setVisibility(View.GONE);
		viewDriverHorizontal.setVisibility(View.GONE);

		// recommendInfo is still null here, so this call only hides all four buttons.
		doDisplayGameStatus(false);

		// No query waits for another; only the detail query shows a loading dialog.
		doQueryGameDetail();
		doQueryGameMedias();
		doQueryPackages();
		doQueryRaiders();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 可能在别处安装或卸载了游戏
		if (tvDownload != null) {
			// Skipped when the views are not yet bound.
			doDisplayGameStatus(false);
		}
	}

	/**
	 * 查询游戏信息
	 */
	private void doQueryGameDetail() {
		if (StringUtil.isBlank(gameid)) {
			return;
		}
		showDialogLoading(getString(R.string.common_loading));
		recommendHttpQuery.requestGetGameDetail(gameid, new RecommendHttpQuery.RequestRecommendDetailHttpQueryCallback() {
			@Override
			public void handleRequestRecommendDetailHttpQueryResult(int resultCode, String errMsg, RecommendInfo info) {
				hideProgressDialog();
				// The dialog is already hidden, so an error leaves the page empty apart from the
				// message.
				if (resultCode != 0) {
					showErrMsgDialog(resultCode, errMsg, false);
					return;
				}
				// A success with a null result leaves recommendInfo unchanged and shows nothing.
				if (info == null) {
					return;
				}
				recommendInfo = info;
				// mAppinfo must exist before showGameDetail, whose status refresh reads it.
				intDownloadAppInfo();
				showGameDetail();
			}
		});
	}

	private void showGameDetail() {
		tvDetailtitle.setText(recommendInfo.getGame_name());
		tvDownloadCount.setText(changeFocusCounts(recommendInfo.getDownload_count()) + "次下载");
		// 标签以逗号分隔，最多三个
		String[] labels = (recommendInfo.getLabel() + ",,").split(",", -1);
		// Appending two commas and splitting with limit -1 keeps trailing empties, so labels
		// always has at least three entries. For example "RPG,Action" becomes
		// ["RPG","Action","",""] and the third view hides; labels past the third are ignored.
		setLabel(tvDetailLabel1, labels[0]);
		setLabel(tvDetailLabel2, labels[1]);
		setLabel(tvDetailLabel3, labels[2]);
		// content is preferred, and intro is the fallback when content is blank.
		tvGameIntroduction.setText(StringUtil.isNotBlank(recommendInfo.getContent())
				? recommendInfo.getContent() : recommendInfo.getIntro());
		imageLoader.displayImage(recommendInfo.getGame_logo(), ivGameLogo,
				ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, null);
		imageLoader.displayImage(recommendInfo.getGame_bg_img(), ivTopImg,
				ConfigConstants.DISPLAY_IMAGE_OPTIONS, null);
		refreshFocusIcon();

		//游戏类型为1时可以下载
		if ("1".equals(recommendInfo.getGame_type())) {
			// The game type is compared as a string, so a null type falls to the no-download
			// layout.
			rlDownload.setVisibility(View.VISIBLE);
			rlNoDownload.setVisibility(View.GONE);
		} else {
			rlDownload.setVisibility(View.GONE);
			rlNoDownload.setVisibility(View.VISIBLE);
		}
		// Runs after mAppinfo is built, so the downloading, update and open states can be decided.
		doDisplayGameStatus(false);
	}

	private void setLabel(TextView tv, String label) {
		if (StringUtil.isBlank(label)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(label);
		}
	}

	/**
	 * 查询游戏截图，点击截图全屏查看，视频则播放
	 */
	private void doQueryGameMedias() {
		if (StringUtil.isBlank(gameid)) {
			return;
		}
		recommendHttpQuery.requestGetGameMedias(gameid, new RecommendHttpQuery.RequestRecommendDetailMediasHttpQueryCallback() {
			@Override
			public void handleRequestRecommendDetailMediasHttpQueryResult(int resultCode, String errMsg, final List<RecommendMedia> list) {
				// Any failure or an empty list leaves the gallery and divider hidden, as init set
				// them.
				if (resultCode != 0 || list == null || list.isEmpty()) {
					return;
				}
				// Cleared first so a repeated query does not stack pages.
				llGamePicGallery.removeAllViews();
				// All thumbnails are collected before pages are built, so every page's click can
				// pass the full list plus its own index.
				final ArrayList<String> screenshots = new ArrayList<String>(list.size());
				for (RecommendMedia media : list) {
					screenshots.add(media.getThumbnailImages());
				}
				for (int i = 0; i < list.size(); i++) {
					final RecommendMedia media = list.get(i);
					final int position = i;
					RelativeLayout page = (RelativeLayout) getLayoutInflater().inflate(R.layout.recommend_pic_page, llGamePicGallery, false);
					ImageView imageView = (ImageView) page.findViewById(R.id.page_imageview);
					ImageView playBtn = (ImageView) page.findViewById(R.id.playBtn);
					// A page counts as a video only with type "2" and a non-blank url; a type-2
					// entry without a url opens as a screenshot.
					final boolean isVideo = "2".equals(media.getType()) && StringUtil.isNotBlank(media.getUrl());
					playBtn.setVisibility(isVideo ? View.VISIBLE : View.GONE);
					imageLoader.displayImage(media.getThumbnailImages(), imageView,
							ConfigConstants.DISPLAY_IMAGE_OPTIONS, null);
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isVideo) {
								Intent intent = new Intent(RecommendGameDetailActivity.this, RecommendVideoViewActivity_.class);
								intent.putExtra("url", media.getUrl());
								startActivity(intent);
							} else {
								GameScreenshotsActivity_.intent(RecommendGameDetailActivity.this)
										.screenshots(screenshots).position(position).start();
							}
						}
					});
					llGamePicGallery.addView(page);
				}
				hsPicGallery.setVisibility(View.VISIBLE);
				viewDriverHorizontal.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 查询礼包列表
	 */
	private void doQueryPackages() {
		if (StringUtil.isBlank(gameid)) {
			return;
		}
		gamePackHttpQuery.requestGetActList(gameid, new GamePackHttpQuery.RequestGamePackHttpQueryCallback() {
			@Override
			public void handleGamePackHttpQueryResult(int resultCode, String errMsg, List<GamePackModel> list) {
				// A null list keeps the previous packages, while an empty one hides the section.
				if (resultCode != 0 || list == null) {
					return;
				}
				packageList.clear();
				packageList.addAll(list);
				packageAdapter.notifyDataSetChanged();
				llPackageInfo.setVisibility(packageList.isEmpty() ? View.GONE : View.VISIBLE);
				// Runs after notifyDataSetChanged so the height covers the new rows.
				fitListViewHeight(lvPackage);
			}
		});
	}

	/**
	 * 查询游戏助手
	 */
	private void doQueryRaiders() {
		if (StringUtil.isBlank(gameid)) {
			return;
		}
		recommendHttpQuery.requestGetGameTool(gameid, "", new BaseHttpQuery.BaseListHttpQueryCallback<RecommendInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int resultCode, String errMsg, List<RecommendInfo> list) {
				if (resultCode != 0 || list == null) {
					return;
				}
				raidersList.clear();
				raidersList.addAll(list);
				raidersAdapter.notifyDataSetChanged();
				// A non-empty result shows the section, and an empty one hides it again.
				llGameRaiders.setVisibility(raidersList.isEmpty() ? View.GONE : View.VISIBLE);
				fitListViewHeight(lvRaiders);
			}
		});
	}

	/**
	 * 列表放在ScrollView里，高度按所有行计算
	 */
	private void fitListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Rows are measured at most as wide as the screen and with unbounded height, so each
		// reports its natural height.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(getmDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated afresh with no convertView, only for measuring.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three 80 px rows with a 2 px divider give 240 + 2 × 2 =
		// 244, and zero rows give 0 because of Math.max.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 简介展开/收起
	 */
	protected void doGameIntroductionClick() {
		mIntroExpanded = !mIntroExpanded;
		// Integer.MAX_VALUE lifts the line limit entirely.
		tvGameIntroduction.setMaxLines(mIntroExpanded ? Integer.MAX_VALUE : INTRO_COLLAPSED_LINES);
		tvIntroDown.setText(mIntroExpanded ? "收起" : "展开");
	}

	/**
	 * 分享
	 */
	protected void doShare() {
		// The log goes out before the check, so a tap is logged even before the detail has loaded.
		new SubmitLogHttpQuery(this).requestSubmitLog("Recommend_Share", gameid, "", "");
		if (recommendInfo == null || StringUtil.isBlank(recommendInfo.getGameid())) {
			return;
		}
		ShareMessage shareMessage = new ShareMessage(this);
		// Title, text, url and image are set through the class rather than the instance, and must
		// be in place before showMenu.
		ShareMessage.title = "快来体验" + recommendInfo.getGame_name();
		String intro = recommendInfo.getIntro() != null ? recommendInfo.getIntro() : "";
		// The intro is cut to 140 characters, so a 200-character intro keeps characters 0 to 139.
		ShareMessage.context = intro.length() > 140 ? intro.substring(0, 140) : intro;
		ShareMessage.url = recommendInfo.getShare_url();
		ShareMessage.imgurl = recommendInfo.getGame_logo();
		shareMessage.showMenu();
	}

	/**
	 * 关注/取消关注
	 */
	protected void doFavorite() {
		if (recommendInfo == null || StringUtil.isBlank(recommendInfo.getGameid())) {
			return;
		}
		// Read at tap time: focus_state 1 sends cancel, and anything else sends add.
		final boolean focused = 1 == recommendInfo.getFocus_state();
		new FocusHttpQuery(this).doGameFocus(gameid, focused ? "cancel" : "add", new FocusHttpQuery.RequestFocusHttpQueryCallback() {
			@Override
			public void handleRequestFocusHttpQueryResult(int resultCode, String errMsg, String focusCount) {
				if (resultCode != 0) {
					showErrMsgDialog(resultCode, errMsg, false);
					return;
				}
				// Flipped locally only on success; a failed request leaves the icons unchanged.
				recommendInfo.setFocus_state(focused ? 0 : 1);
				if (focusCount != null) {
					// A null count from the server keeps the previous focus count.
					recommendInfo.setFocus_count(focusCount);
				}
				refreshFocusIcon();
			}
		});
	}

	private void refreshFocusIcon() {
		// Both like icons show the same state; with no detail they show the unfocused icon.
		int res = (recommendInfo != null && 1 == recommendInfo.getFocus_state())
				? R.drawable.v5_icon_like_on : R.drawable.v5_icon_like;
		ivLike.setImageResource(res);
		ivLike1.setImageResource(res);
	}

	private void intDownloadAppInfo() {
		if (recommendInfo == null) {
			return;
		}
		// An AppInfo already known for this download url is reused, so a running download is found
		// again; otherwise a fresh one is built.
		mAppinfo = DownloadAppUtil.getAppInfoByDownloadUrl(recommendInfo.getDownload_url());
		if (mAppinfo == null) {
			mAppinfo = new AppInfo();
			// Names come from download_name and version: "com.x.game" and "1.2" give
			// "com.x.game-1.2.tmp" while downloading and "com.x.game-1.2.apk" under the save root.
			mAppinfo.setAppDownloadingFileName(recommendInfo.getDownload_name() + "-" + recommendInfo.getVersion() + ".tmp");
			mAppinfo.setAppIntro(recommendInfo.getIntro());
			mAppinfo.setAppName(recommendInfo.getGame_name());
			mAppinfo.setDownloadUrl(recommendInfo.getDownload_url());
			mAppinfo.setLocalSaveFilePath(SaveFile2SdcardUtil.getSaveFileRootDirectory() + "/"
					+ recommendInfo.getDownload_name() + "-" + recommendInfo.getVersion() + ".apk");
			// Each freshly built AppInfo takes the next notification id.
			mAppinfo.setNotifyId(DownloadAppUtil.getNextDownloadNotifyId());
			mAppinfo.setPackageName(recommendInfo.getDownload_name());
			mAppinfo.setVersionCode(1);
			mAppinfo.setVersionName(recommendInfo.getVersion());
		}
	}

	protected void doDownload() {
		// Download and update differ only in the log event; both go through doRealDownload.
		new SubmitLogHttpQuery(this).requestSubmitLog("DownApp_TryDown", gameid, "", "");
		doRealDownload();
	}

	protected void doUpdate() {
		new SubmitLogHttpQuery(this).requestSubmitLog("DownApp_TryUpdate", gameid, "", "");
		doRealDownload();
	}

	protected void doOpenApp() {
		if (recommendInfo == null || StringUtil.isBlank(recommendInfo.getDownload_name())) {
			return;
		}
		// The package name opened here is recommendInfo's download_name.
		AppUtil.openApp(this, recommendInfo.getDownload_name());
	}

	private void doRealDownload() {
		if (recommendInfo == null || mAppinfo == null) {
			return;
		}
		// A blank url shows a tip instead of starting a task.
		if (StringUtil.isBlank(recommendInfo.getDownload_url())) {
			TipUtil.tipDescription(this, "无法下载");
			return;
		}
		DownloadAppUtil.startDownloadOneAppTask(this, mAppinfo);
		// Passing true forces the downloading button at once, before the task reports any
		// progress.
		doDisplayGameStatus(true);
		// The server count is raised on every accepted download or update tap.
		updateGameDownloadCount();
	}

	/**
	 * 服务器下载次数加1，返回新的次数
	 */
	private void updateGameDownloadCount() {
		gameHttpQuery.queryGameDownload(gameid, "add", new GameHttpQuery.RequestGameDownloadHttpQueryCallback() {
			@Override
			public void handleRequestGameDownloadHttpQueryResult(int resultCode, String errMsg, String count) {
				// Only a successful, non-blank count replaces the displayed value.
				if (resultCode == 0 && StringUtil.isNotBlank(count)) {
					recommendInfo.setDownload_count(count);
					tvDownloadCount.setText(changeFocusCounts(count) + "次下载");
				}
			}
		});
	}

	/**
	 * 一万以上显示为N万
	 */
	private String changeFocusCounts(String count) {
		if (count == null) {
			return "0";
		}
		try {
			int n = Integer.valueOf(count);
			if (n >= 10000) {
				// Integer division truncates: 25000 gives "2万", 19999 gives "1万", and 9999 stays
				// "9999".
				return n / 10000 + "万";
			}
		} catch (Exception e) {
		}
		// Text that is not a number is returned unchanged, e.g. "abc".
		return count;
	}

	/**
	 * 下载、下载中、更新、打开四个按钮只显示一个
	 */
	private void doDisplayGameStatus(boolean justDownloadClicked) {
		// All four are hidden first, so at most one ends up visible.
		tvDownload.setVisibility(View.GONE);
		tvDownloading.setVisibility(View.GONE);
		tvUpdate.setVisibility(View.GONE);
		tvOpenApp.setVisibility(View.GONE);
		if (recommendInfo == null || StringUtil.isBlank(recommendInfo.getGameid())) {
			return;
		}
		// The order of precedence is downloading, then installed (update or open), then download.
		// A game that is not installed and has a blank url shows no button.
		if (justDownloadClicked || chkGameIsDownloading()) {
			tvDownloading.setVisibility(View.VISIBLE);
			return;
		}
		String localVersion = getInstatllAppVersionName();
		if (StringUtil.isNotBlank(localVersion)) {
			// A true result from chkVersionUpdate for the installed and server versions shows the
			// update button.
			if (AppUtil.chkVersionUpdate(localVersion, recommendInfo.getVersion())) {
				tvUpdate.setVisibility(View.VISIBLE);
				return;
			}
			// 已是最新版本，删除下载的安装包
			if (mAppinfo != null) {
				// When the installed version is not behind, the saved package file for this
				// version is deleted and the open button shows.
				try {
					File file = new File(mAppinfo.getLocalSaveFilePath());
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
					Log.e(TAG, "delete file [" + mAppinfo.getLocalSaveFilePath() + "] exception: ", e);
				}
			}
			tvOpenApp.setVisibility(View.VISIBLE);
			return;
		}
		if (StringUtil.isNotBlank(recommendInfo.getDownload_url())) {
			tvDownload.setVisibility(View.VISIBLE);
		}
	}

	private String getInstatllAppVersionName() {
		if (recommendInfo == null || StringUtil.isBlank(recommendInfo.getDownload_name())) {
			return null;
		}
		try {
			// getPackageInfo throws for a package that is not installed, and the catch turns that
			// into null.
			PackageInfo pi = getPackageManager().getPackageInfo(recommendInfo.getDownload_name(), 0);
			return pi == null ? null : pi.versionName;
		} catch (Exception e) {
			// 未安装
			return null;
		}
	}

	private boolean chkGameIsDownloading() {
		// Downloading means a task exists and it reports isDownloadContinue as true.
		return mAppinfo != null && mAppinfo.getDownloadFileTask() != null
				&& mAppinfo.getDownloadFileTask().isDownloadContinue();
	}

	/**
	 * 礼包列表
	 */
	private class PackageAdapter extends BaseAdapter {
		/**
		 * Holds the activity's packageList itself, so the activity refreshes rows with
		 * notifyDataSetChanged.
		 */
		private Context mContext;
		private List<GamePackModel> _list;

		PackageAdapter(Context context, List<GamePackModel> list) {
			mContext = context;
			_list = list;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag and skips the findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_package_list_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvRemainderNumber = (TextView) convertView.findViewById(R.id.tvRemainderNumber);
				holder.tvControl = (TextView) convertView.findViewById(R.id.tvControl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GamePackModel item = getItem(position);
			holder.tvName.setText(item.getName());
			// Shows remaining over total, e.g. "3/10".
			holder.tvRemainderNumber.setText(item.getSurplus_package_count() + "/" + item.getTotal_package_count());
			// package_state chooses the label and color, and states 0 and 2 share the same color.
			switch (item.getPackage_state()) {
				case 0: //剩余为0
					holder.tvControl.setText("已抢完");
					holder.tvControl.setTextColor(Color.parseColor("#d2d2d2"));
					break;
				case 1: //未领取且有剩余
					holder.tvControl.setText("领取");
					holder.tvControl.setTextColor(Color.parseColor("#1e9bea"));
					break;
				case 2: //已领取
					holder.tvControl.setText("已领取");
					holder.tvControl.setTextColor(Color.parseColor("#d2d2d2"));
					break;
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvRemainderNumber;
			TextView tvControl;
		}
	}
}
