/*
 * Binds a list of RecommendInfo rows to a recycled row layout that shows either a game entry or an
 * image banner, chosen by each item's type string. For game rows whose game_type is "1", getView
 * looks up or builds an AppInfo download record, and doDisplayGameStatus shows at most one of the
 * download, downloading, update or open buttons, based on the download task state and the
 * installed package version. Button clicks go through tvOnClickListener, which reads the
 * ViewHolder back from the clicked view's tag and passes control to doRealDownload or
 * AppUtil.openApp. Activity and banner clicks go to an OnRecommendItemClickListener set by the
 * host, except when a hot activity has both a URL and a name; in that case the adapter opens the
 * HTML container itself.
 */
package com.mirovik.box.activity.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.business.SaveFile2SdcardUtil;
import com.mirovik.box.business.StringUtils;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.downloadApp.AppInfo;
import com.mirovik.box.business.downloadApp.DownloadAppUtil;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.FocusHttpQuery;
import com.mirovik.box.business.http.txz.GameHttpQuery;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.io.File;
import java.util.List;

public class RecommendGamesAdapter extends BaseAdapter {
	private static final String TAG = RecommendGamesAdapter.class.getSimpleName();

	private Context mContext;

	private Boolean isShowButton = false;
	private OnRecommendItemClickListener onRecommendItemClickListener;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private FocusHttpQuery focusHttpQuery; //关注工具类

	/**
	 * Backing rows, held by reference: a host that adds to this same list and then calls
	 * notifyDataSetChanged sees the new rows, as RecommendMobileGamesActivity does. doAddList
	 * swaps in a different list.
	 */
	private List<RecommendInfo> _list;

	private GameHttpQuery gameHttpQuery;

	/**
	 * The list is stored without copying. The GameHttpQuery built here is reused by
	 * updateGameDownloadCount for every download or update click on any row.
	 */
	public RecommendGamesAdapter(Context context, List<RecommendInfo> list, Boolean isshow) {
		this.mContext = context;
		this._list = list;

		this.isShowButton = isshow;

		this.gameHttpQuery = new GameHttpQuery(mContext);
	}

	public void setOnRecommendItemClickListener(OnRecommendItemClickListener onRecommendItemClickListener) {
		this.onRecommendItemClickListener = onRecommendItemClickListener;
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public RecommendInfo getItem(int position) {
		return _list.get(position);
	}

	/**
	 * 替换数据并刷新列表
	 *
	 * @param list
	 */
	public void doAddList(List<RecommendInfo> list) {
		// After the swap, the adapter no longer reads the old list, so later changes to the old
		// list are not shown.
		this._list = list;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so a row's id changes whenever rows before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecommendInfo item = _list.get(position);
		// The type must not be null, because the type check below calls equals on it.
		final String type = _list.get(position).getType();
		final ViewHolder holder;
		// A fresh row is inflated only when there is no recycled view. Its child views are looked
		// up once and cached in a ViewHolder on the tag, so rebinding a recycled row skips
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommend_mobile_games_list_item, null);

			holder.rlItemGame = (RelativeLayout) convertView.findViewById(R.id.rlItemGame);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvLable1 = (TextView) convertView.findViewById(R.id.tvLable1);
			holder.tvLable2 = (TextView) convertView.findViewById(R.id.tvLable2);
			holder.tvLable3 = (TextView) convertView.findViewById(R.id.tvLable3);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.rlControl = (RelativeLayout) convertView.findViewById(R.id.rlControl);
			holder.llActiveInfo = (RelativeLayout) convertView.findViewById(R.id.llActiveInfo);
			holder.llContent = (RelativeLayout) convertView.findViewById(R.id.llContent);
			holder.ivGameState = (ImageView) convertView.findViewById(R.id.ivGameState);
			holder.tvActiveRemark = (TextView) convertView
					.findViewById(R.id.tvActiveRemark);
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.tvDownloading = (TextView) convertView.findViewById(R.id.tvDownloading);
			holder.tvDownload = (TextView) convertView.findViewById(R.id.tvDownload);
			holder.tvOpenApp = (TextView) convertView.findViewById(R.id.tvOpenApp);
			holder.tvUpdate = (TextView) convertView.findViewById(R.id.tvUpdate);
			//专区级别
			holder.tvFlagName = (TextView) convertView.findViewById(R.id.tvFlagName);

			//banner
			holder.rlRecPicList = (RelativeLayout) convertView.findViewById(R.id.rlRecPicList);
			holder.ivThumbPic = (ImageView) convertView.findViewById(R.id.ivThumbPic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only "game" and "ad" switch between the two sections. Any other type leaves the
		// visibility the recycled view last had, or the layout default on a new view.
		if (type.equals("game")) {
			holder.rlItemGame.setVisibility(View.VISIBLE);
			holder.rlRecPicList.setVisibility(View.GONE);

			holder.tvName.setText(StringUtils.isEmpty(item.getGame_name()) ? "" : item
				.getGame_name());

			imageLoader.displayImage(item.getGame_logo(), holder.ivThumb,
					ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, null);


			//默认项点击事件
			holder.llContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The cast below requires mContext to be an Activity. The detail screen is
					// keyed by the "gameid" extra.
					Intent intent = new Intent(mContext, RecommendGameDetailActivity_.class);
					intent.putExtra("gameid", item.getGameid());
					((Activity) mContext).startActivity(intent);
				}
			});

			// 活动信息点击交给外部监听处理
			holder.llActiveInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without a listener set by the host, this click does nothing.
					if (onRecommendItemClickListener != null) {
						onRecommendItemClickListener.doActiveClick(item);
					}
				}
			});
		} else if (type.equals("ad")) {
			holder.rlItemGame.setVisibility(View.GONE);
			holder.rlRecPicList.setVisibility(View.VISIBLE);

			imageLoader.displayImage(item.getImg(), holder.ivThumbPic,
					ConfigConstants.DISPLAY_IMAGE_OPTIONS, null);

			holder.ivThumbPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This reads the row at click time by the captured position, not the captured
					// item, so after doAddList it acts on whatever item now holds that position. A
					// null entry stops both the log and the callback.
					RecommendInfo itemAd = _list.get(position);
					if (itemAd == null) {
						return;
					}

					//banner的点击量
					SubmitLogHttpQuery submitLogHttpQuery = new SubmitLogHttpQuery(mContext);
					submitLogHttpQuery.requestSubmitLog("Recommend_Ads", itemAd.getGameid() + "", "", "");

					if (onRecommendItemClickListener != null) {
						onRecommendItemClickListener.doOpenAct(itemAd);
					}
				}
			});
		}


		// The state icon is made visible again first because a recycled row may have hidden it. A
		// blank flag or "new" hides it; "hot", "first" and "recom" each pick their own drawable.
		holder.ivGameState.setVisibility(View.VISIBLE);
		//判断如果flag不为空，显示相应的对应的图片
		if (StringUtil.isBlank(item.getFlag()) || item.getFlag() == null) {
			holder.ivGameState.setVisibility(View.GONE);
			holder.tvFlagName.setVisibility(View.GONE);

		} else {
			if ("hot".equals(item.getFlag())) {
				holder.ivGameState.setImageResource(R.drawable.v6_flag_hot);

			} else if ("first".equals(item.getFlag())) {
				holder.ivGameState.setImageResource(R.drawable.v6_flag_fp);

			} else if ("recom".equals(item.getFlag())) {
				holder.ivGameState.setImageResource(R.drawable.v6_flag_recom);

			} else if ("new".equals(item.getFlag())) {
				holder.ivGameState.setVisibility(View.GONE);
				holder.tvFlagName.setVisibility(View.GONE);
			}
		}

		//游戏类型为1时显示下载按钮
		if ("1".equals(item.getGame_type())) {
			// Only game_type "1" gets the button area; every other value takes the INVISIBLE
			// branch below.
			holder.rlControl.setVisibility(View.VISIBLE);

			//初始化下载信息
			AppInfo appInfo = intDownloadAppInfo(item);

			// Each button carries the holder so that the shared click listener can get back this
			// row's views from the clicked View alone.
			holder.tvDownload.setTag(holder);
			holder.tvDownloading.setTag(holder);
			holder.tvOpenApp.setTag(holder);
			holder.tvUpdate.setTag(holder);

			// The first render passes isDownloading false, so the buttons shown depend on the task
			// state and the installed version rather than on a click.
			doDisplayGameStatus(holder, false, item, appInfo);

			// A new listener is made on every bind so that it captures this bind's item and
			// appInfo, not those of the row that last used the recycled view.
			holder.tvDownload.setOnClickListener(tvOnClickListener(item, appInfo));
			holder.tvOpenApp.setOnClickListener(tvOnClickListener(item, appInfo));
			holder.tvUpdate.setOnClickListener(tvOnClickListener(item, appInfo));
		} else {
			// INVISIBLE rather than GONE keeps the button area's space, so the text layout stays
			// the same in both cases.
			holder.rlControl.setVisibility(View.INVISIBLE);
		}

		//判断label中是否为组合标签
		holder.tvLable1.setVisibility(View.GONE);
		holder.tvLable2.setVisibility(View.GONE);
		holder.tvLable3.setVisibility(View.GONE);
		// The label is a comma-separated list: "A" shows one label and "A,B" shows two. "A,B,C"
		// shows three. Any other split length keeps all three labels hidden; for example "A,B,C,D"
		// gives four parts. "A," also shows nothing, because String.split drops trailing empty
		// parts and returns a single element, which matches no case.
		if (!StringUtils.isEmpty(item.getLabel())) {
			int index = item.getLabel().indexOf(",");
			if (-1 == index) {
				//只有一个标签
				holder.tvLable1.setVisibility(View.VISIBLE);
				holder.tvLable1.setText(item.getLabel());
				holder.tvLable2.setVisibility(View.GONE);
				holder.tvLable3.setVisibility(View.GONE);
			} else {
				String[] strLables = item.getLabel().split(",");
				int len = strLables.length;
				switch (len) {
					//标签有两个，逗号分隔
					case 2:
						holder.tvLable1.setVisibility(View.VISIBLE);
						holder.tvLable2.setVisibility(View.VISIBLE);

						holder.tvLable1.setText(strLables[0]);
						holder.tvLable2.setText(strLables[1]);
						break;
					//标签有三个，逗号分隔
					case 3:
						holder.tvLable1.setVisibility(View.VISIBLE);
						holder.tvLable2.setVisibility(View.VISIBLE);
						holder.tvLable3.setVisibility(View.VISIBLE);

						holder.tvLable1.setText(strLables[0]);
						holder.tvLable2.setText(strLables[1]);
						holder.tvLable3.setText(strLables[2]);
						break;
				}
			}
		}

		holder.tvIntro.setText(item.getIntro());
		if (item.getHot_act_info() != null) {
			// A hot activity with either an empty URL or an empty name hides the section, as a
			// null hot_act_info does.
			if (StringUtils.isEmpty(item.getHot_act_info().getActivity_url()) || StringUtils.isEmpty(item.getHot_act_info().getActivity_name())) {
				holder.llActiveInfo.setVisibility(View.GONE);
			} else {
				holder.llActiveInfo.setVisibility(View.VISIBLE);
				holder.tvType.setText("活动");
				holder.tvActiveRemark.setText(item.getHot_act_info().getActivity_name());
				// This replaces the listener set in the game branch. When the activity url and
				// name are present, a click opens the HTML container instead of calling
				// doActiveClick. If hot_act_info is null, the section is hidden.
				holder.llActiveInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, CommonHtmlContainerActivity_.class);
						// The container receives the game id and the activity URL, plus a fixed
						// accountType value of 2.
						intent.putExtra("accountType", 2);
						intent.putExtra("appId", item.getGameid());
						intent.putExtra("plugin_url", item.getHot_act_info()
							.getActivity_url());

						// A blank game name falls back to the fixed title "专属特权" for the
						// container.
						if (StringUtil.isNotBlank(item.getGame_name())) {
							intent.putExtra("plugin_name", item.getGame_name());
						} else {
							intent.putExtra("plugin_name", "专属特权");
						}

						mContext.startActivity(intent);
					}
				});
			}
		} else {
			holder.llActiveInfo.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 下载按钮点击事件
	 */
	private View.OnClickListener tvOnClickListener(final RecommendInfo item, final AppInfo appInfo) {
		// One listener object serves a single button. It tells which button was clicked by the
		// view id and reads the row's holder from that view's tag.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitLogHttpQuery submitLogHttpQuery = new SubmitLogHttpQuery(mContext);
				final ViewHolder holder = (ViewHolder) v.getTag();
				switch (v.getId()) {
					case R.id.tvDownload:
						// The try event is logged before doRealDownload runs, so it is logged even
						// when the download is refused because the URL is blank.
						submitLogHttpQuery.requestSubmitLog("DownApp_TryDown", item.getGameid(), "", "");
						doRealDownload(holder, false, item, appInfo);
						break;
					case R.id.tvOpenApp:
						if (item == null) {
							return;
						}

						// The app is opened by download_name, which is used as the package name
						// here, as in getInstatllAppVersionName.
						AppUtil.openApp(mContext, item.getDownload_name());
						break;
					case R.id.tvUpdate:
						submitLogHttpQuery.requestSubmitLog("DownApp_TryUpdate", item.getGameid(), "", "");
						doRealDownload(holder, true, item, appInfo);
						break;
				}
			}
		};
	}

	/**
	 * 实际下载应用
	 * @param holder
	 * @param isUpdate
	 * @param item
	 */
	private void doRealDownload(ViewHolder holder, boolean isUpdate, RecommendInfo item, AppInfo appInfo) {
		// A null item or appInfo stops here with no UI change. A blank URL shows a tip and redraws
		// the normal buttons. Otherwise the task starts, the server count is increased, and the
		// row switches to "downloading".
		if (item == null) {
			return;
		}

		if (appInfo == null) {
			return;
		}

		if (StringUtil.isBlank(item.getDownload_url())) {
			TipUtil.tipDescription(mContext, "无法下载");
			doDisplayGameStatus(holder, false, item, appInfo);
			return;
		}

		DownloadAppUtil.startDownloadOneAppTask(mContext, appInfo);
		updateGameDownloadCount(item.getGameid());
		// isDownloading true makes the row show "downloading" right away, without waiting for the
		// task state that chkGameIsDownloading reads.
		doDisplayGameStatus(holder, true, item, appInfo);
	}

	/**
	 * 修改游戏下载数
	 * @param gameid
	 */
	private void updateGameDownloadCount(String gameid) {
		// The server response is ignored, so a failed count update does not change the row.
		gameHttpQuery.queryGameDownload(gameid, "add", new GameHttpQuery.RequestGameDownloadHttpQueryCallback() {
			@Override
			public void handleRequestGameDownloadHttpQueryResult(int result, String message, String status) {

			}
		});
	}

	/**
	 * 初始化下载任务信息
	 * @param item
	 * @return
	 */
	private AppInfo intDownloadAppInfo(RecommendInfo item) {
		if (item == null) {
			return null;
		}

		// Reusing the record stored for this URL lets later binds see the running task. Example of
		// a new record: download_name "pkg" and version "1.2" give a temporary file "pkg-1.2.tmp"
		// and a save path of root + "/pkg-1.2.apk".
		AppInfo appInfo = DownloadAppUtil.getAppInfoByDownloadUrl(item.getDownload_url());
		if (appInfo == null) {
			appInfo = new AppInfo();
			appInfo.setAppDownloadingFileName(item.getDownload_name() + "-" + item.getVersion() + ".tmp");
			appInfo.setAppIntro(item.getIntro());
			appInfo.setAppName(item.getGame_name());
			appInfo.setDownloadUrl(item.getDownload_url());
			appInfo.setLocalSaveFilePath(SaveFile2SdcardUtil.getSaveFileRootDirectory() + "/" + item.getDownload_name() + "-" + item.getVersion() + ".apk");
			// A new notify id is drawn on every bind where no record exists yet for the URL.
			appInfo.setNotifyId(DownloadAppUtil.getNextDownloadNotifyId());
			appInfo.setPackageName(item.getDownload_name());
			appInfo.setVersionCode(1);
			appInfo.setVersionName(item.getVersion());
		}
		return appInfo;
	}

	/**
	 * 处理游戏的相关状态
	 */
	private void doDisplayGameStatus(ViewHolder holder, boolean isDownloading, RecommendInfo item, AppInfo appInfo) {
		// All four buttons are hidden first, then checks run in order of precedence: just clicked
		// or a task in progress shows downloading. If installed, update or open is shown,
		// depending on AppUtil.chkVersionUpdate. If not installed, download is shown only when the
		// item has a URL. Otherwise no button is shown.
		holder.tvDownloading.setVisibility(View.GONE);
		holder.tvDownload.setVisibility(View.GONE);
		holder.tvOpenApp.setVisibility(View.GONE);
		holder.tvUpdate.setVisibility(View.GONE);

		if (item == null) {
			return;
		}

		//如果是刚点击下载
		if (isDownloading == true) {
			holder.tvDownloading.setVisibility(View.VISIBLE);
			return;
		}

		//如果已经在下载或者暂停中
		if (chkGameIsDownloading(appInfo) == true) {
			holder.tvDownloading.setVisibility(View.VISIBLE);
			return;
		}

		//判断是否安装
		String installVersionName = getInstatllAppVersionName(item);
		if (StringUtil.isNotBlank(installVersionName)) {
			//已安装时先判断是否需要更新，不需要更新则显示打开游戏
			boolean isNeedUpdate = AppUtil.chkVersionUpdate(installVersionName, item.getVersion());
			if (isNeedUpdate == true) {
				//需要更新
				holder.tvUpdate.setVisibility(View.VISIBLE);
			} else {
				//清除已经下载的文件
				if (appInfo != null) {
					// Once the installed version needs no update, the saved APK is deleted. A
					// failure is only logged, and the open button is still shown.
					try {
						File file = new File(appInfo.getLocalSaveFilePath());
						if (file.exists())
						file.delete();
					} catch (Exception e) {
						Log.e(TAG, "delete file [" + appInfo.getLocalSaveFilePath() + "] exception: ", e);
					}
				}
				holder.tvOpenApp.setVisibility(View.VISIBLE);
			}
			return;
		}

		if (StringUtil.isNotBlank(item.getDownload_url())) {
			holder.tvDownload.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取已安装游戏的版本名
	 * @param item
	 * @return
	 */
	private String getInstatllAppVersionName(RecommendInfo item) {
		if (item == null) {
			return null;
		}

		PackageInfo packageInfo = null;
		try {
			// PackageManager throws NameNotFoundException for a package that is not installed.
			// That exception is caught here, leaving packageInfo null, so "not installed" is
			// returned as null.
			packageInfo = mContext.getPackageManager().getPackageInfo(item.getDownload_name(), 0);
		} catch (Exception e) {
			// 未安装
		}
		if (packageInfo == null) {
			return null;
		}
		return packageInfo.versionName;
	}

	/**
	 * 检测是否在下载
	 *
	 * @return
	 */
	private boolean chkGameIsDownloading(AppInfo appInfo) {
		// With no record or no task, the row counts as not downloading. Otherwise the task's
		// isDownloadContinue result decides.
		if (null == appInfo || null == appInfo.getDownloadFileTask()) {
			return false;
		}

		return appInfo.getDownloadFileTask().isDownloadContinue();
	}


	/**
	 * listItemView控件
	 */
	class ViewHolder {
		/**
		 * One holder per inflated row, stored as the row's tag and also as the tag of each of the
		 * four buttons.
		 */
		RelativeLayout llActiveInfo;
		RelativeLayout llContent;
		TextView tvName; //名称
		TextView tvLable1;
		TextView tvLable2;
		TextView tvLable3;
		TextView tvIntro; //介绍
		TextView tvType; //分类
		TextView tvActiveRemark; //活动内容
		ImageView ivThumb;// 缩略图
		ImageView ivGameState;// 游戏状态标识

		RelativeLayout rlItemGame; //游戏信息列表项
		TextView tvDownload; //游戏信息列表项的右侧下载按钮
		TextView tvDownloading;  //游戏信息列表项的右侧下载中按钮
		TextView tvOpenApp;	//游戏信息列表项的右侧打开游戏按钮
		TextView tvUpdate;	//游戏信息列表项的右侧更新游戏按钮
		RelativeLayout rlControl; //游戏信息列表项的右侧按钮的容器

		TextView tvFlagName;		//专区级别图标

		ImageView ivThumbPic;   //banner的图片
		RelativeLayout rlRecPicList;
	}

	/**
	 * 游戏列表项点击回调
	 */
	public interface OnRecommendItemClickListener {
		/**
		 * 点击活动信息
		 *
		 * @param item
		 */
		void doActiveClick(RecommendInfo item);

		/**
		 * Called with the banner item after the banner click has been logged.
		 */
		void doOpenAct(RecommendInfo item);

		void doOpenOrUpdateClick(RecommendInfo item);
	}
}
