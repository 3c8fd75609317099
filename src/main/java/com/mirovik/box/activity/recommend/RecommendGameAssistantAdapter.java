/*
 * Renders each recommended game as a list row showing its name, flag badge, up to three
 * comma-separated labels, intro and logo, plus, for game_type "1", a single download, downloading,
 * update or open control. getView binds the row, intDownloadAppInfo finds or builds the AppInfo
 * for the game's download URL, and doDisplayGameStatus picks the one visible control from the
 * download task, the installed package version and the download URL. Button clicks log the
 * attempt, start the download through DownloadAppUtil and report it through GameHttpQuery. Each
 * button carries the row's ViewHolder as its tag, so a click can redraw the row it belongs to.
 */
package com.mirovik.box.activity.recommend;

import android.content.Context;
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
import com.mirovik.box.business.SaveFile2SdcardUtil;
import com.mirovik.box.business.StringUtils;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.downloadApp.AppInfo;
import com.mirovik.box.business.downloadApp.DownloadAppUtil;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.GameHttpQuery;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.io.File;
import java.util.List;

public class RecommendGameAssistantAdapter extends BaseAdapter {
	private Context mContext;
	private List<RecommendInfo> _list;
	private Boolean isShowButton = false;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private final static String TAG = "RecommendGamesAdapter";
	/**
	 * Callbacks for activating, or opening and updating, a recommended item. A host registers one
	 * through setOnRecommendItemClickListener.
	 */
	public interface OnRecommendItemClickListener {
		public void doActiveClick(RecommendInfo recommendInfo);

		public void doOpenOrUpdateClick(RecommendInfo recommendInfo);
	}
	
	private OnRecommendItemClickListener onRecommendItemClickListener;
	public void setOnRecommendItemClickListener(OnRecommendItemClickListener onRecommendItemClickListener) {
		this.onRecommendItemClickListener = onRecommendItemClickListener;
	}

	/**
	 * The list is held by reference, not copied. gameHttpQuery is created here because
	 * updateGameDownloadCount sends every download-count request through it.
	 */
	public RecommendGameAssistantAdapter(Context context,
			List<RecommendInfo> list, Boolean vo) {
		mContext = context;
		_list = list;
		isShowButton = vo;
		gameHttpQuery = new GameHttpQuery(context);
	}

	@Override
	public int getCount() {
		// Requires a non-null list. The list passed to the constructor or to doAddList decides the
		// row count.
		return _list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RecommendInfo getItem(int position) {
		return _list.get(position);
	}

	/**
	 * Replaces the whole list rather than appending to it, then notifies so the ListView asks
	 * again for the count and the rows.
	 */
	public void doAddList(List<RecommendInfo> list) {
		_list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvName, tvDownloading, tvIntro;
		TextView tvDownload;
		TextView tvOpenApp;
		TextView tvUpdate;
		TextView tvLable1, tvLable2, tvLable3;
		RelativeLayout rlControl;
		RelativeLayout llContent;
		ImageView ivGameState;
		ImageView ivThumb;
		TextView tvFlagName ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder stored as the view tag. A recycled row reads the
		// holder back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommend_assistant_list_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvLable1 = (TextView) convertView.findViewById(R.id.tvLable1);
			holder.tvLable2 = (TextView) convertView.findViewById(R.id.tvLable2);
			holder.tvLable3 = (TextView) convertView.findViewById(R.id.tvLable3);// 标签
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			holder.rlControl = (RelativeLayout) convertView
					.findViewById(R.id.rlControl);
			holder.llContent = (RelativeLayout) convertView
					.findViewById(R.id.llContent);
			holder.ivGameState = (ImageView) convertView
					.findViewById(R.id.ivGameState);
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			// 大图
			holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.tvDownloading = (TextView) convertView.findViewById(R.id.tvDownloading);
			holder.tvDownload = (TextView) convertView.findViewById(R.id.tvDownload);
			holder.tvOpenApp = (TextView) convertView.findViewById(R.id.tvOpenApp);
			holder.tvUpdate = (TextView) convertView.findViewById(R.id.tvUpdate);
			holder.tvFlagName = (TextView) convertView.findViewById(R.id.tvFlagName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RecommendInfo recommendInfo = getItem(position);

		// 1 封装数据 开始
		// 游戏名称
		holder.tvName.setText(StringUtils.isEmpty(recommendInfo.getGame_name()) ? "": recommendInfo.getGame_name());
		
		// Opens the detail activity for this row's game id. The listener captures the final
		// recommendInfo, so it stays correct after the row is recycled.
		holder.llContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommendGameAssistantDetailActivity_.intent(mContext).gameid(recommendInfo.getGameid()).start();
			}
		});

		// 类型
		holder.ivGameState.setVisibility(View.VISIBLE);
		// The badge is made visible first because a recycled row may have hidden it. A blank flag
		// hides both the badge and the flag name.
		if (StringUtil.isBlank(recommendInfo.getFlag())
				|| recommendInfo.getFlag() == null) {
			holder.ivGameState.setVisibility(View.GONE);
			holder.tvFlagName.setVisibility(View.GONE);
		}else {
			// "hot", "first" and "recom" each select a badge drawable. "new" matches none of them
			// and hides the badge and the flag name instead.
			if ("hot".equals(recommendInfo.getFlag())) {
				// 热门
				holder.ivGameState.setImageResource(R.drawable.v6_flag_hot);
			}else if ("first".equals(recommendInfo.getFlag())) {
				// 独家首发
				holder.ivGameState.setImageResource(R.drawable.v6_flag_fp);
			}else if ("recom".equals(recommendInfo.getFlag())) {
				// 推荐
				holder.ivGameState.setImageResource(R.drawable.v6_flag_recom);
			}if ("new".equals(recommendInfo.getFlag())) {
				holder.ivGameState.setVisibility(View.GONE);
				holder.tvFlagName.setVisibility(View.GONE);
			}
		}

		// 设置按钮 状态

		if ("1".equals(recommendInfo.getGame_type())) {
			holder.rlControl.setVisibility(View.VISIBLE);
			// 初始化当前app信息
			final AppInfo appInfo = intDownloadAppInfo(recommendInfo);

			// Each button gets the holder as its tag so the click handler can reach the sibling
			// buttons of the same row.
			holder.tvDownload.setTag(holder);
			holder.tvDownloading.setTag(holder);
			holder.tvOpenApp.setTag(holder);
			holder.tvUpdate.setTag(holder);
			// 显示当前状态
			doDisplayGameStatus(holder, false, recommendInfo, appInfo);
			//对button增加事件
			holder.tvDownload.setOnClickListener(tvOnClickListener(recommendInfo, appInfo));
			holder.tvOpenApp.setOnClickListener(tvOnClickListener(recommendInfo, appInfo));
			holder.tvUpdate.setOnClickListener(tvOnClickListener(recommendInfo, appInfo));
			
		} else {
			holder.rlControl.setVisibility(View.INVISIBLE);
		}
		// 标签
		holder.tvLable1.setVisibility(View.GONE);
		holder.tvLable2.setVisibility(View.GONE);
		holder.tvLable3.setVisibility(View.GONE);
		if(!StringUtils.isEmpty(recommendInfo.getLabel())){
			// A label with no comma is shown whole in the first slot.
			if ( -1 == recommendInfo.getLabel().indexOf(",")  ) {
				holder.tvLable1.setVisibility(View.VISIBLE);
				holder.tvLable1.setText(recommendInfo.getLabel());
				holder.tvLable2.setVisibility(View.GONE);
				holder.tvLable3.setVisibility(View.GONE);
			}else{
				// Only arrays of 2 or 3 parts show labels. Case 3 falls into default, which only
				// breaks. For example, "RPG,Action" shows two labels, "a,b,c,d" shows none, and
				// "a," splits to length 1 because split drops trailing empty strings, so it also
				// shows none.
				String temp[] =recommendInfo.getLabel().split(",");
				switch (temp.length) {
				case 2:
					holder.tvLable1.setVisibility(View.VISIBLE);
					holder.tvLable2.setVisibility(View.VISIBLE);
					holder.tvLable3.setVisibility(View.GONE);
					holder.tvLable1.setText(temp[0]);
					holder.tvLable2.setText(temp[1]);
					break;
				case 3:
					holder.tvLable1.setVisibility(View.VISIBLE);
					holder.tvLable2.setVisibility(View.VISIBLE);
					holder.tvLable3.setVisibility(View.VISIBLE);
					holder.tvLable1.setText(temp[0]);
					holder.tvLable2.setText(temp[1]);
					holder.tvLable3.setText(temp[2]);

				default:
					break;
				}
			}
		}

		// 游戏描述
		holder.tvIntro.setText(recommendInfo.getIntro());
		
		//是否带活动
		if (recommendInfo.getHot_act_info() == null) {
		}else{
			if(StringUtils.isEmpty(recommendInfo.getHot_act_info().getActivity_url())){
			}else {
				if(StringUtils.isEmpty(recommendInfo.getHot_act_info().getActivity_name())){
				}
				else {
				}
			}
		}
		
		
		// Loads the logo asynchronously with the no-loading display options and no listener.
		imageLoader.displayImage(recommendInfo.getGame_logo(), holder.ivThumb,ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, null);	
		return convertView;
	}
	
	private GameHttpQuery gameHttpQuery;
	/**
	 * Dispatches on the clicked view's id. Download and update first log an attempt event keyed by
	 * game id, then share doRealDownload. Open launches the installed app using download_name as
	 * the package name.
	 */
	private View.OnClickListener tvOnClickListener(final RecommendInfo recommendInfo,final AppInfo appInfo) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final SubmitLogHttpQuery submitLogHttpQuery = new SubmitLogHttpQuery(mContext);
				final ViewHolder holder = (ViewHolder)(view.getTag());
				switch (view.getId()) {
				case R.id.tvDownload:
					submitLogHttpQuery.requestSubmitLog("DownApp_TryDown", recommendInfo.getGameid(), "", "");
					doRealDownload(holder, false, recommendInfo, appInfo);
					break;
				case R.id.tvOpenApp:
					if (null == recommendInfo) {
						return;
					}
					AppUtil.openApp(mContext, recommendInfo.getDownload_name());
					break;
				case R.id.tvUpdate:
					submitLogHttpQuery.requestSubmitLog("DownApp_TryUpdate", recommendInfo.getGameid(), "", "");
					doRealDownload(holder, true, recommendInfo, appInfo);
					break;

				default:
					break;
				}

			}
		};
	}
	
	/**
	 * 实际下载处理
	 * @param holder
	 * @param isUpdate
	 * @param recommendInfo
	 * @param appInfo
	 */
	private void doRealDownload(ViewHolder holder, boolean isUpdate,final RecommendInfo recommendInfo,final AppInfo appInfo) {
		// A missing item or AppInfo does nothing. A blank URL shows a tip and redraws the normal
		// status, so the row keeps its current control.
		if (null == recommendInfo) {//实体类为空
			return;
		}
		
		if (null == appInfo) {//下载包信息为空
			return;
		}
		
		if (StringUtil.isBlank(recommendInfo.getDownload_url())) {
			TipUtil.tipDescription(mContext, "无法下载");
			doDisplayGameStatus(holder, false, recommendInfo, appInfo);
			return;
		}
		//开始下载任务
		DownloadAppUtil.startDownloadOneAppTask(mContext, appInfo);
		//更新下载量
		updateGameDownloadCount(recommendInfo.getGameid());
		//修改按钮显示状态
		doDisplayGameStatus(holder, true, recommendInfo, appInfo);
	}

	/**
	 * 更新游戏下载操作
	 * @param gameid
	 */
	private void updateGameDownloadCount(String gameid) {
		// Asks the server to add one to the game's download count. The callback ignores the
		// result, so a failed request changes nothing on screen.
		gameHttpQuery.queryGameDownload(gameid, "add", new GameHttpQuery.RequestGameDownloadHttpQueryCallback() {
			
			@Override
			public void handleRequestGameDownloadHttpQueryResult(int retCode,
					String retMsg, String baseRsJson) {
			}
		});
	}
	
	/**
	 * 初始化当前appinfo
	 * @param recommendInfo
	 * @return
	 */
	private AppInfo intDownloadAppInfo(RecommendInfo recommendInfo) {
		// An existing AppInfo for the same URL is reused so its running task is found again.
		// Otherwise a new one is built. For example, download_name "com.x.game" and version "1.2"
		// give the temp name "com.x.game-1.2.tmp" and the path "<root>/com.x.game-1.2.apk". The
		// version code is always 1.
		if (null == recommendInfo) {
			return null;
		}
		AppInfo app = DownloadAppUtil.getAppInfoByDownloadUrl(recommendInfo.getDownload_url());
		if (null == app) {//没有已有的下载信息，新建一个
			app = new AppInfo();
			app.setAppDownloadingFileName(recommendInfo.getDownload_name()+"-"+recommendInfo.getVersion()+".tmp");
			app.setAppIntro(recommendInfo.getIntro());
			app.setAppName(recommendInfo.getGame_name());
			app.setDownloadUrl(recommendInfo.getDownload_url());
			app.setLocalSaveFilePath(SaveFile2SdcardUtil.getSaveFileRootDirectory()+"/"+recommendInfo.getDownload_name()+"-"+recommendInfo.getVersion()+".apk");
			app.setNotifyId(DownloadAppUtil.getNextDownloadNotifyId());
			app.setPackageName(recommendInfo.getDownload_name());
			app.setVersionCode(1);
			app.setVersionName(recommendInfo.getVersion());
		}
		return app;
	}

	/**
	 * 显示 当前 控制按钮
	 * @param holder
	 * @param recommendInfo
	 * @param appInfo
	 */
	private void doDisplayGameStatus(ViewHolder holder,boolean isNow,final RecommendInfo recommendInfo,final AppInfo  appInfo){
		// All four controls are hidden first, then at most one is shown. The order of checks is
		// forced display, a running task, an installed app, then a download URL. If none applies,
		// no control is shown.
		holder.tvDownloading.setVisibility(View.GONE);
		holder.tvDownload.setVisibility(View.GONE);
		holder.tvOpenApp.setVisibility(View.GONE);
		holder.tvUpdate.setVisibility(View.GONE);
		
		if (null == recommendInfo) {
			return;
		}
		
		if (isNow) {
			holder.tvDownloading.setVisibility(View.VISIBLE);
			return ;
		}
			
		//正在下载 处理
		if (this.chkGameIsDownloading(appInfo)){
			holder.tvDownloading.setVisibility(View.VISIBLE);
			return ;
		}
		
		String installAppVer = this.getInstatllAppVersionName(recommendInfo);
		if (StringUtil.isNotBlank(installAppVer)) {//dis open app
			//check to update
			
			if(AppUtil.chkVersionUpdate(installAppVer, recommendInfo.getVersion())){
				holder.tvUpdate.setVisibility(View.VISIBLE);
			}else{//open app. and remove old file
				//remove old file
				if (null != appInfo) {
					try {
						// Any exception while deleting is logged, and the open button is still
						// shown.
						File old=new File(appInfo.getLocalSaveFilePath());
						if(old.exists()){
							old.delete();
						}	
					} catch (Exception e) {
						Log.e(TAG,"delete file ["+appInfo.getLocalSaveFilePath()+"] exception: ",e);
					}
					 
				}
				holder.tvOpenApp.setVisibility(View.VISIBLE);
			}
			return ;
		}
		
		if (StringUtil.isNotBlank(recommendInfo.getDownload_url())) {//有下载地址
			holder.tvDownload.setVisibility(View.VISIBLE);
			return ;
		}
	}
	
	/**
	 * 获取本地已安装版本
	 * @param recommendInfo
	 * @return
	 */
	private String getInstatllAppVersionName(RecommendInfo recommendInfo) {
		if (null == recommendInfo) {
	          return null;
	        }
		
		PackageInfo pi = null;
		try {
			// getPackageInfo throws when the package is not installed. The exception is swallowed
			// and null is returned, which the caller treats as not installed. A blank versionName
			// is treated the same way.
			pi = mContext.getPackageManager().getPackageInfo(recommendInfo.getDownload_name(), 0);
		} catch (Exception e) {
		}
		if (null == pi) {
          return null;
        }

        return pi.versionName;
	}
	
	
	
	/**
	 * 检查是否正在下载
	 * @param appInfo
	 * @return
	 */
	private boolean chkGameIsDownloading(AppInfo appInfo){
		// Reports downloading only when the AppInfo has a task and that task says it is
		// continuing.
		if(null != appInfo){
			if(null != appInfo.getDownloadFileTask()){
				return appInfo.getDownloadFileTask().isDownloadContinue();
			}
		}
		return false;
	}
	
}
