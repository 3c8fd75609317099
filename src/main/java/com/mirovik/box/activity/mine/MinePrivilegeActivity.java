/*
 * Shows a privilege screen with two parts: a header ViewPager of banner images with a row of dot
 * indicators, and a ListView of privilege entries below it. Both are filled from two requests
 * started together in init. Each reply hides the loading dialog and, on success, replaces the
 * banner or list data, then updateView chooses between the list and the empty-state view. Tapping
 * a banner or a row stores the chosen model in minePrivilegeModel and passes it to doOpenAct,
 * which picks a launch path by its activity_url_type. One path starts a ticket screen for a
 * result, and onActivityResult then reads minePrivilegeModel to open the installed app with the
 * returned ticket.
 */
package com.mirovik.box.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.common.CommonNavigationActivity_;
import com.mirovik.box.activity.openapi.GetSndaTicketActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.FocusHttpQuery;
import com.mirovik.box.business.http.txz.MinePrivilegeHttpQuery;
import com.mirovik.box.business.model.MinePrivilegeModel;
import com.mirovik.box.business.model.NavigationModel;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

//我的专属特权
public class MinePrivilegeActivity extends BaseActivity {
	
	private static final String TAG = MinePrivilegeActivity.class.getSimpleName();
	protected ListView lvPrivilege;
	/**
	 * Rows backing the list; the reply replaces it only when non-empty, otherwise the empty list
	 * created in init stays.
	 */
	protected List<MinePrivilegeModel> list = null;
	protected TextView tvNothing;
	protected ImageView ivNothing;
	protected LinearLayout commonNothingBg;
	SimpleDateFormat sdfShortDay = new SimpleDateFormat("MM月dd日");
	
	protected ViewPager vpTopShow ;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private LayoutInflater inflater;
	
	MinePrivilegeHttpQuery httpQuery;
	// 广告图片集合
	private List<ImageView> imageViews;
	// 点的集合
	private List<View> dots;
	
	protected LinearLayout lldots;
	// 待切换的广告集合
	private List<MinePrivilegeModel> viewPageList = null;
	
	FocusHttpQuery focusHttpQuery;
	
	/**
	 * Sent unchanged with both the banner request and the list request.
	 */
	protected String gameid = "";
	
	protected void init() {
		this.initBackOfActionBar();
		this.initTitleOfActionBar("专属特权");
		// Both lists start empty so updateView and the click listeners can call size() before any
		// reply arrives.
		list = new ArrayList<MinePrivilegeModel>(0);
		viewPageList = new ArrayList<MinePrivilegeModel>(0);
		
		inflater =  LayoutInflater.from(this);
		// The head layout becomes the list's first row, so banners scroll with the list and every
		// list position is shifted by one.
		FrameLayout head = (FrameLayout) inflater.inflate(R.layout.mine_privilege_head, null);
		lvPrivilege.addHeaderView(head);
		
		lvPrivilege.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 列表带有头部，position 为 0 时是头部
				if (list.size() > 0 && position > 0) {
					// Example: the first privilege row arrives as position 1 and maps to list
					// index 0.
					minePrivilegeModel = list.get(position-1); 
					doOpenAct(minePrivilegeModel);
				}
			}
		});
		
		vpTopShow = (ViewPager)head.findViewById(R.id.vpTopShow);
		lldots = (LinearLayout)head.findViewById(R.id.lldots);
		
		this.imageViews = new ArrayList<ImageView>();
		this.dots = new ArrayList<View>();
		
		// One dialog covers both requests; whichever reply arrives first hides it.
		this.showDialogLoading(getString(R.string.common_loading));
		doGetActBannerList();
		doGetActList();
	}
	
	private void doGetActBannerList() {
		httpQuery.queryActBannerList(gameid, new MinePrivilegeHttpQuery.RequestPrivilegeHttpQueryCallback() {

			@Override
			public void handleRequestPrivilegeHttpQueryResult(int requestResultType,
					String errorDescription,
					List<MinePrivilegeModel> minePrivilegeModels) {
				hideProgressDialog();
				// On a failed request the banner area keeps its initial state and updateView is
				// not called from this reply.
				if (requestResultType != 0) {
					return;
				}
				if (minePrivilegeModels != null && minePrivilegeModels.size() > 0) {
					// Kept so a banner tap can map the current page back to a model; its order
					// matches imageViews and dots, which are built from the same list below.
					viewPageList = minePrivilegeModels;
					
					int length = minePrivilegeModels.size();
					
					// One 15x15 params object is shared by every dot; the right margin spaces the
					// dots apart.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							15, 15);
					layoutParams.setMargins(0, 0, 25, 0);
					
	                for (int i = 0; i < length; i++) {  
	                	View lineView = new View(MinePrivilegeActivity.this);  
	                	
	                	lineView.setLayoutParams(layoutParams);  
	                	
	                	lineView.setBackgroundResource(R.drawable.v5_icon_dot);
	                	
	                	// Only the first dot starts highlighted, matching page 0 and the change
	                	// listener's initial oldPosition of 0.
	                	if(i == 0){
	                		lineView.setBackgroundResource(R.drawable.v5_icon_dot_on);
	                	}
	                	
	                	lineView.setPadding(0,0,12,0);
	                	
	                	lldots.addView(lineView);
	                	
	                	dots.add(lineView);
						
						ImageView imageView = new ImageView(MinePrivilegeActivity.this);
						//进行拉伸；
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The image loads into the view created for this page, which the adapter
						// later attaches to the pager.
						imageLoader.displayImage(minePrivilegeModels.get(i).getImg(),imageView,ConfigConstants.DISPLAY_IMAGE_OPTIONS,null);
						imageViews.add(imageView);
					}
					
					// Adapter and listener are set only after imageViews and dots are complete,
					// since both index into those lists by page number.
					vpTopShow.setAdapter(new ViewAdapter());
	                vpTopShow.setOnPageChangeListener(new ViewPagerChangeListener());  
	                updateView();
				} else {
					// With no banners the pager and dots are hidden, leaving only the list rows.
					vpTopShow.setVisibility(View.GONE);
					lldots.setVisibility(View.GONE);
				}
			}
		});
	}
	
	
	private void doGetActList() {
		httpQuery.getActList(gameid, new MinePrivilegeHttpQuery.RequestPrivilegeHttpQueryCallback() {

			@Override
			public void handleRequestPrivilegeHttpQueryResult(int requestResultType,
					String errorDescription,
					List<MinePrivilegeModel> minePrivilegeModels) {
				hideProgressDialog();
				if (requestResultType != 0) {
					return;
				}
				if (minePrivilegeModels != null && minePrivilegeModels.size() > 0) {
					// A non-empty reply replaces the list; an empty or null reply keeps the
					// previous list, so the adapter never receives null.
					list = minePrivilegeModels;
				} 
				
				// A new adapter is built on every successful reply instead of notifying the old
				// one.
				adapter = new PrivilegeAdapter(MinePrivilegeActivity.this,list);
				lvPrivilege.setAdapter(adapter);

				// The empty state is decided here, and again when the banner reply stores banners,
				// so the order of the two replies does not matter.
				updateView();
			}
		});
	}
	
	/**
	 * Keeps the list visible when either banners or rows exist; with neither, it fills the shared
	 * empty-state view, shows it and hides the list, header included.
	 */
	private void updateView(){
		commonNothingBg.setVisibility(View.GONE);
		if((viewPageList != null && viewPageList.size() > 0) || (list != null && list.size() > 0)){
			
		}else{
			tvNothing.setText("特权还在制造中~");
			ivNothing.setBackgroundResource(R.drawable.v5_no_tq);
			lvPrivilege.setVisibility(View.GONE);
			commonNothingBg.setVisibility(View.VISIBLE);
			return;
		}
		lvPrivilege.setVisibility(View.VISIBLE);
	}
	
	 /** 
     * 自定义ViewPager的适配器 
     */  
	private class ViewAdapter extends PagerAdapter{  
  
        @Override  
        public int getCount() {
            // Page count comes from imageViews, so it equals the number of banners loaded.
            return imageViews.size();
        }  
  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {  
            return arg0 == arg1;  
        }  
  
		public void startUpdate(View arg0) {
			
		}

		/**
		 * Attaches the prebuilt image for this page; that same view is returned as the key that
		 * isViewFromObject compares by identity.
		 */
		public Object instantiateItem(View arg0, final int arg1) {
			
			imageViews.get(arg1).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click opens the page the pager is showing when tapped, read from
					// getCurrentItem rather than the arg1 captured here, and stores it in
					// minePrivilegeModel first.
					if (viewPageList.size() > 0) {
						minePrivilegeModel  = viewPageList.get(vpTopShow.getCurrentItem());
						doOpenAct(minePrivilegeModel);
					}
				}
			});
			
			((ViewPager) arg0).addView(imageViews.get(arg1));
			return imageViews.get(arg1);
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		public void finishUpdate(View arg0) {
			
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		public Parcelable saveState() {
			return null;
		}  
    } 
	
	/**
	 * Moves the highlight from the previously selected dot to the new one; for example, swiping
	 * from page 0 to 1 resets dot 0 and lights dot 1.
	 */
	private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {  
		
		private int oldPosition = 0;
  
        @Override  
        public void onPageSelected(int currentPager) {// 滑动完成后赋值，从0开始计算  
        	
        	dots.get(oldPosition).setBackgroundResource(R.drawable.v5_icon_dot);
			dots.get(currentPager).setBackgroundResource(R.drawable.v5_icon_dot_on);
			
			oldPosition = currentPager;
        }  
  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {// 在滚动中调用  
  
        }  
  
        @Override  
        public void onPageScrollStateChanged(int arg0) {// 在状态改变的时候调用  
              
        }  
    }
	
	public class PrivilegeAdapter extends BaseAdapter {

		private Context mContext;
		private List<MinePrivilegeModel> _list;

		/**
		 * Holds the given list by reference; getCount and getItem read it directly.
		 */
		public PrivilegeAdapter(Context mContext, List<MinePrivilegeModel> _list) {
			this.mContext = mContext;
			this._list = _list;
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public MinePrivilegeModel getItem(int position) {
			return _list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is given; its child views are cached in
			// a ViewHolder stored as the tag and reused on later calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mine_privilege_list_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvEvtTime = (TextView) convertView.findViewById(R.id.tvEvtTime);
				holder.tvAttention = (TextView) convertView.findViewById(R.id.tvAttention);
				holder.tvDayInfo = (TextView) convertView.findViewById(R.id.tvDayInfo);
				holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MinePrivilegeModel minePrivilegeModel = getItem(position);
			
			holder.tvName.setText(minePrivilegeModel.getActivity_title());
			holder.tvEvtTime.setText(minePrivilegeModel.getActivity_content());
			
			holder.tvAttention.setText("关注："+minePrivilegeModel.getFocus_count());
			
			holder.tvDayInfo.setText("结束："+minePrivilegeModel.getTimeInfo());
			imageLoader.displayImage(minePrivilegeModel.getActivity_img(),holder.ivThumb,ConfigConstants.DISPLAY_IMAGE_OPTIONS,null);
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvEvtTime;
			TextView tvAttention;
			TextView tvDayInfo;
			ImageView ivThumb;
		}
	}
	
	PrivilegeAdapter adapter;
	
	/**
	 * 检测应用是否已安装
	 */
	private boolean chkAppInstatlled(String packageName) {

		// A null package name counts as not installed.
		if (packageName == null) {
			return false;
		}
		PackageInfo pkgInfo = null;
		try {
			// getPackageInfo throws when the package is missing; the exception is swallowed, so
			// pkgInfo stays null and the result is false.
			pkgInfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}
		
		return pkgInfo == null ? false : true;
	}
	
	/**
	 * Model of the last tapped banner or row. onActivityResult reads it after the ticket screen
	 * returns, so it must be set before doOpenAct starts that screen.
	 */
	private MinePrivilegeModel minePrivilegeModel;
	
	/**
	 * Every path that leaves this screen first records a focus "add" for the activity id; the
	 * not-installed paths only show a tip.
	 */
	private void doOpenAct(MinePrivilegeModel minePrivilegeModel1) {
		
		if (minePrivilegeModel1 == null) return;
		
		// Types 2 and 5 need the package installed. Types 3 and 6 open the URL through
		// CommonNavigationActivity_ with account types "2" and "1". Type 4 and any other value
		// open it in CommonHtmlContainerActivity_ with account types 1 and 2.
		int type = minePrivilegeModel1.getActivity_url_type();
		switch (type) {
		case 2:
			SubmitLogHttpQuery submitLogHttpQuery = new SubmitLogHttpQuery(this);
			// The open-app log is sent before the install check, so it is sent even when the app
			// is missing.
			submitLogHttpQuery.requestSubmitLog("Privilege_OpenApp", minePrivilegeModel1.getActivity_id()+"", "", "");

			//先检测应用是否安装
			if (chkAppInstatlled(minePrivilegeModel1.getPack_name())) {
				focusHttpQuery.doActFocus(String.valueOf(minePrivilegeModel1.getActivity_id()), "add", null);
				AppUtil.openApp(this, minePrivilegeModel1.getPack_name());
			} else {
				TipUtil.tipDescription(this, "您还没有安装此应用");
			}
			break;
		case 3: {
			NavigationModel navigationModel = new NavigationModel();

			navigationModel.setFuncSign("ghome_openUrlByOsBrowser");
			navigationModel.getParamsMap().put("encodeUrl", minePrivilegeModel1.getActivity_detail_url());
			navigationModel.getParamsMap().put("pageTitle", "专属特权");
			navigationModel.getParamsMap().put("accountType","2");
			navigationModel.getParamsMap().put("appId","" + minePrivilegeModel1.getApp_id());
			
			
			focusHttpQuery.doActFocus(String.valueOf(minePrivilegeModel1.getActivity_id()), "add", null);

			Intent intent = new Intent(this, CommonNavigationActivity_.class);
			intent.putExtra("navigationModel", navigationModel);
			startActivity(intent);
			break;
		}
		case 4:
			Intent intent = new Intent(this,
					CommonHtmlContainerActivity_.class);
			intent.putExtra("accountType",1);
			intent.putExtra("appId",minePrivilegeModel1.getApp_id());
			intent.putExtra("plugin_url",minePrivilegeModel1.getActivity_detail_url());

			// Falls back to the screen title when the activity title is blank.
			if (StringUtil.isNotBlank(minePrivilegeModel1.getActivity_title())) {
				intent.putExtra("plugin_name",minePrivilegeModel1.getActivity_title());
			} else {
				intent.putExtra("plugin_name","专属特权");
			}

			focusHttpQuery.doActFocus(String.valueOf(minePrivilegeModel1.getActivity_id()), "add", null);
			startActivity(intent);
			break;
		case 5:
			SubmitLogHttpQuery submitLogHttpQuery2 = new SubmitLogHttpQuery(this);
			submitLogHttpQuery2.requestSubmitLog("Privilege_OpenApp", minePrivilegeModel1.getActivity_id()+"", "", "");

			if (chkAppInstatlled(minePrivilegeModel1.getPack_name())) {
				focusHttpQuery.doActFocus(String.valueOf(minePrivilegeModel1.getActivity_id()), "add", null);
				try
				{
					// Reuses the intent variable declared in case 4; without braces, Java switch
					// cases share one scope.
					intent = new Intent(this,GetSndaTicketActivity.class);
					intent.putExtra("plugin_pid",minePrivilegeModel1.getApp_id());
					intent.putExtra("plugin_package_name", minePrivilegeModel1.getPack_name());
					intent.putExtra("plugin_app_sign", "");
					
					// This request code must match the one checked in onActivityResult.
					startActivityForResult(intent, 30004);
				
				}
				catch (Exception e)
				{
					TipUtil.tipDescription(this, "获取票据异常:"+e.toString());
				}
			} else {
				TipUtil.tipDescription(this, "您还没有安装此应用");
			}
			break;
		case 6: {
			NavigationModel navigationModel = new NavigationModel();

			navigationModel.setFuncSign("ghome_openUrlByOsBrowser");
			navigationModel.getParamsMap().put("encodeUrl", minePrivilegeModel1.getActivity_detail_url());
			navigationModel.getParamsMap().put("pageTitle","专属特权");
			navigationModel.getParamsMap().put("accountType","1");
			navigationModel.getParamsMap().put("appId","" + minePrivilegeModel1.getApp_id());
			
			
			focusHttpQuery.doActFocus(String.valueOf(minePrivilegeModel1.getActivity_id()), "add", null);

			intent = new Intent(this, CommonNavigationActivity_.class);
			intent.putExtra("navigationModel", navigationModel);
			startActivity(intent);
			break;
		}
		default:
			//打开内置WEB页面
			
			Intent intent1 = new Intent(this, CommonHtmlContainerActivity_.class);
			intent1.putExtra("accountType",2);
			intent1.putExtra("appId",minePrivilegeModel1.getApp_id());
			intent1.putExtra("plugin_url",minePrivilegeModel1.getActivity_detail_url());

			if (StringUtil.isNotBlank(minePrivilegeModel1.getActivity_title())) {
				intent1.putExtra("plugin_name",minePrivilegeModel1.getActivity_title());
			} else {
				intent1.putExtra("plugin_name","专属特权");
			}
			
			focusHttpQuery.doActFocus(String.valueOf(minePrivilegeModel1.getActivity_id()), "add", null);

			startActivity(intent1);
			break;
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 
		// -1 is Activity.RESULT_OK; any other result, such as a cancel, is ignored.
		if (resultCode != -1) 
		{
			return;
		}
		
		if (requestCode == 30004) 
		{
			// A missing result intent or missing extras closes this screen.
			if (intent == null) 
			{
				finish();
				return;
			}
			
			Bundle bundle = intent.getExtras();
			
			if (bundle == null) 
			{
				finish();
				return;
			}

			int retCode = bundle.getInt("code");  // codes
			String retDesc = bundle.getString("desc"); // tip desc

			// Each of the two listed codes ends in finish, one after a tip and one after a log;
			// any other code launches the target app.
			if (retCode != -10241612) 
			{
				if (retCode != 9000) 
				{
					String ticket = bundle.getString("st");
					Intent mIntent = new Intent();
					// The app is started by an implicit intent limited to its package, using the
					// model's entrance action and carrying the ticket as the "st" extra.
					mIntent.setAction(minePrivilegeModel.getApp_entrance());
					mIntent.setPackage(minePrivilegeModel.getPack_name());
					mIntent.putExtra("st", ticket);
					startActivity(mIntent);
				} else {
					
					Log.d(TAG, retDesc);
					finish();
				}
				
			} else {
				AkCommonUtils.tipDescription(this, retDesc);
				finish();
			}
			
		}
	}
}
