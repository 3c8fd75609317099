/*
 * Turns a list of AccountLoginLog records into list rows grouped into day sections, with a
 * floating header pinned to the top of an XXListView. The start position of each section comes
 * from outside through setSectionsAPositions. Those arrays drive three things: which row shows an
 * inline day header, how getPinnedHeaderState decides whether the floating header is hidden, shown
 * or pushed up, and what configurePinnedHeader writes into it. onScroll forwards each scroll
 * position to the list so it can re-run that header logic. Each row also shows time, account, app,
 * a login state coloured by process status, and an icon chosen by login type.
 */
package com.mirovik.box.activity.loginLog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.AccountLoginLog;
import com.mirovik.box.util.adapter.ItemsAdapter;
import com.quararex.whq.android.view.xlistview.XXListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LoginLogAdapter extends ItemsAdapter<AccountLoginLog> implements SectionIndexer, XXListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	
	/**
	 * Month-day format, used for same-year row headers and for every pinned header; the full-date
	 * format below is used both for other-year headers and to compare calendar days.
	 */
	private SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("MM-dd");
	private SimpleDateFormat simpleDateFormat5 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Captured once when the adapter is constructed, so every "今天" check compares against that
	 * moment rather than the current time.
	 */
	Date today = new Date();

	public  LoginLogAdapter(Context context) {
		super(context);
	}
	
	public  LoginLogAdapter(Context context, List<AccountLoginLog> itemList) {
		super(context, itemList);
	}
	
	
	@Override
	protected ViewHolder newHolder() {
		// Each holder inflates login_log_detail_item; findView caches its child views once, and
		// set rebinds them for whichever position the reused row now shows.
		return new ViewHolder(R.layout.login_log_detail_item) {
			
			View  v_divider;
			TextView pinnedheader_day;
			TextView tv_login_time;
			ImageView iv_login_icon;
			TextView  tv_login_account;
			TextView tv_app_name ;
			TextView tv_login_state;
			View rl_content; 
			ImageView iv_login_icon_auth;
			ColorStateList defaultStateColor;
			
			@Override
			protected void findView(View view) {
				v_divider = view.findViewById(R.id.v_divider);
				pinnedheader_day = (TextView) view.findViewById(R.id.pinnedheader_day);
				tv_login_time = (TextView) view.findViewById(R.id.tv_login_time);
				iv_login_icon =(ImageView) view.findViewById(R.id.iv_login_icon);
				tv_login_account = (TextView) view.findViewById(R.id.tv_login_account);
				tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
				tv_login_state = (TextView) view.findViewById(R.id.tv_login_state);
				// Saves the layout's own text colour before any set call changes it, so an
				// unprocessed, non-remote row can restore it after the view was recycled from a
				// red or grey row.
				defaultStateColor = tv_login_state.getTextColors();
				rl_content = view.findViewById(R.id.rl_content);
				iv_login_icon_auth = (ImageView) view.findViewById(R.id.iv_login_account_auth);
			}
			
			@Override
			protected void set(int position) {
				super.set(position);
				final AccountLoginLog loginLog = get(position);
				if(loginLog==null){
					return;
				}
				int sectionPostion =  loginLog.getSection();

		    	//设置section
	    		rl_content.setVisibility(View.VISIBLE);
				pinnedheader_day.setVisibility(View.VISIBLE);
		    	// Only the first row of a section gets the divider and inline day header;
		    	// getPositionForSection returns -1 for an index outside the section array, so such
		    	// a row never matches.
		    	if (getPositionForSection(sectionPostion) == position) {
		    		v_divider.setVisibility(View.VISIBLE);
		    		
		    		// Formatting both dates as year-month-day and comparing the strings tests for
		    		// the same calendar day while ignoring the time of day.
		    		if (simpleDateFormat5.format(today).equals(simpleDateFormat5.format(loginLog.getLoginTime())))
		    		{
		    			pinnedheader_day.setText("今天");
		    		}
		    		else if(isSameYear(today, loginLog.getLoginTime())) //同一年
		    		{
		    			pinnedheader_day.setText(simpleDateFormat4.format(loginLog.getLoginTime()));
		    		} else //不同一年
		    		{
		    			pinnedheader_day.setText(simpleDateFormat5.format(loginLog.getLoginTime()));
		    		}
				} else {
					v_divider.setVisibility(View.GONE);
					pinnedheader_day.setVisibility(View.GONE);
				} 
				
				if (position>0){
					AccountLoginLog preLog = get(position-1);
					if (preLog!=null && preLog.getLoginTimeDisplayDay()!=null &&
							preLog.getLoginTimeDisplayDay().equals(loginLog.getLoginTimeDisplayDay()) ){
						
					}
				}
				tv_login_time.setText(loginLog.getLoginTimeDisplayTime());
    			tv_login_account.setText(loginLog.getAccountName());
    			tv_app_name.setText(loginLog.getAppName());
    			//设置显示登录状态： 本人 远程登录
    			String loginState =  loginLog.getLoginCity();
    			// Status 0 shows the city with the layout colour, or prefixed "(异常)" in red if the
    			// login was remote; 1 and 2 add their own prefix in grey; any other status shows
    			// the bare city and leaves the text colour unchanged.
    			if (loginLog.getProcessStatus()==0) // 未处理
    			{
    				loginState =""+loginState;
    				tv_login_state.setTextColor(defaultStateColor);
    				if (loginLog.isRemoteLogin())
	    			{
	    				loginState = "(异常)"+loginState;
	    				tv_login_state.setTextColor(Color.parseColor("#ff0000"));
	    			} 
    				
    			}else if (loginLog.getProcessStatus()==1) //登录后已纠正
    			{
    				loginState = "(已纠正)"+loginState;
    				tv_login_state.setTextColor(Color.parseColor("#a1a1a1"));
    			}else if (loginLog.getProcessStatus()==2)
    			{
    				loginState = "(本人)"+loginState;
    				tv_login_state.setTextColor(Color.parseColor("#a1a1a1"));
    			}
    			tv_login_state.setText(""+loginState);
    			// The auth badge is set explicitly in both branches because holder views are
    			// reused, and a badge left visible would carry over to the next row.
    			if (loginLog.getLoginType()==AccountLoginLog.LOGIN_TYPE_AUTH_LOGIN){
    				iv_login_icon_auth.setVisibility(View.VISIBLE);
    			}else {
    				iv_login_icon_auth.setVisibility(View.GONE);
    			}
    			//对应的登录类型
    			int  loginType = loginLog.getLoginType();
    			// QR and auth logins share the same icon; any type not listed falls back to the
    			// generic login icon.
    			switch (loginType) {
				case AccountLoginLog.LOGIN_TYPE_STATIC_PWD:
//					密码登录
					iv_login_icon.setImageResource(R.drawable.icon_box_log_password);
					break;
				case AccountLoginLog.LOGIN_TYPE_INPUT_PWD:
//					设备登录
					iv_login_icon.setImageResource(R.drawable.icon_box_log_security);
					break;
				case AccountLoginLog.LOGIN_TYPE_QR:
//					扫码登录
					iv_login_icon.setImageResource(R.drawable.icon_box_log_code);
					break;
				case AccountLoginLog.LOGIN_TYPE_AUTH_LOGIN:
//					验证码登录
					iv_login_icon.setImageResource(R.drawable.icon_box_log_code);
					break;
				case AccountLoginLog.LOGIN_TYPE_KEY_LOGIN:
//					一键登录
					iv_login_icon.setImageResource(R.drawable.icon_box_log_one_click_login);
					break;
				case AccountLoginLog.LOGIN_TYPE_SAFEGUARD_LOGIN:
//					列表登录
					iv_login_icon.setImageResource(R.drawable.icon_box_log_list);
					break;
				case AccountLoginLog.LOGIN_TYPE_SMS_LOGIN:
//					短信验证码登录
					iv_login_icon.setImageResource(R.drawable.icon_login_type_sms_login);
					break;
				case AccountLoginLog.LOGIN_TYPE_AUTO_LOGIN:
//					自动登录
					iv_login_icon.setImageResource(R.drawable.icon_login_type_auto_login);
					break;
				case AccountLoginLog.LOGIN_TYPE_WECHAT_MINI_LOGIN:
//					小程序登录
					iv_login_icon.setImageResource(R.drawable.icon_login_type_wechat_mini_login);
					break;
				default:
					//其他
					iv_login_icon.setImageResource(R.drawable.icon_login_type);
    			}
    		
			}
		};
	}
	
	/**
     * Checks if two calendars are in the same year (and era).
     * </p>
     * @param cal1  the first calendar, not altered, not null
     * @param cal2  the second calendar, not altered, not null
     * @return true if they are in the same year
     * @throws IllegalArgumentException if either calendar is <code>null</code>
     */
    public static boolean isSameYear(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
 
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                          cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
 
    }
 
    /**
     * Checks if two dates are in the same year.</p>
     * @param date1  the first date, not altered, not null
     * @param date2  the second date, not altered, not null
     * @return true if they are in the same year
     * @throws IllegalArgumentException if either date is <code>null</code>
     */
    public static boolean isSameYear(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
 
        // Calendar.getInstance uses the device's default time zone, so the year boundary is judged
        // in local time.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
 
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameYear(cal1, cal2);
    }
    
    /**
     * Section objects returned to SectionIndexer; mMonthSectionPosition[i] holds the adapter
     * position where section i starts, and getPositionForSection indexes it using mMonthSection's
     * length, so both arrays must be the same length.
     */
    private Integer[] mMonthSection;
	private int[] mMonthSectionPosition;


	/**
	 * Both arrays are stored by reference as given, so later changes to the caller's arrays affect
	 * section lookups here.
	 */
	public void setSectionsAPositions(Integer[] monthSection,  int[] mMonthSectionPosition) {

		this.mMonthSection = monthSection;
		this.mMonthSectionPosition =  mMonthSectionPosition;
	}
	
	/**
	 * The section comes from the item itself, so each item's getSection value must be a valid
	 * index into the arrays passed to setSectionsAPositions.
	 */
	public int getSectionForPosition(int position) {
		return get(position).getSection();
	}

	@Override
	public Object[] getSections() {
		return mMonthSection;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {

		 // Returning -1 for an out-of-range index is how getPinnedHeaderState recognises that
		 // there is no following section.
		 if (sectionIndex < 0 || sectionIndex >= mMonthSection.length) {
             return -1;
         }
         
         return mMonthSectionPosition[sectionIndex];
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) { 
		 // Only an XXListView gets header updates; for any other list, scrolling has no effect
		 // here.
		 if (view instanceof XXListView) {
			 ((XXListView) view).configureHeaderView(firstVisibleItem - 1);
		 }
	}

	@Override
	public int getPinnedHeaderState(int position) {
		 // State 0 (hidden) is returned for a negative position, before any sections are set, or
		 // when the adapter is empty.
		 if (position < 0 ||mMonthSection==null|| getCount() == 0 ) {
             return 0; // gone
         }
		 int section = getSectionForPosition(position);
         // Example: sections start at 0, 5 and 9; position 4 is in section 0, whose next section
         // starts at 5, so 4 == 5 - 1 gives 2. Position 3 gives 1, and any position in the last
         // section sees -1 and gives 1.
         int nextSectionPosition = getPositionForSection(section + 1);
         if (nextSectionPosition != -1 &&position == nextSectionPosition - 1) { //找到下一个分组，如果是当前visible的项是当前分组的最后一个，则显示下一个吸顶悬浮块随着最后一个元素滑动
        	 return 2; // pushed up
         }
		return 1; // visible
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		 // Unlike the row headers, the pinned header shows only "今天" or month-day, never the year.
		 TextView tv = (TextView) header.findViewById(R.id.pinnedheader_month_tv);
         tv.setTextColor(Color.BLACK);
         tv.setBackgroundColor(Color.WHITE);
		 AccountLoginLog  loginLog = get(position);
		 if ( simpleDateFormat5.format(today).equals(simpleDateFormat5.format(loginLog.getLoginTime())))
		 {
			 tv.setText("今天");
		 }
		 else
		 {
			 tv.setText(simpleDateFormat4.format(loginLog.getLoginTime()));
		 } 
	}


	/**
	 * Scroll-state changes are ignored; header updates depend on onScroll alone.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
