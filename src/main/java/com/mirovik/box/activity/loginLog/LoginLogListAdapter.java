/*
 * Binds AccountLoginLog rows to login_log_list_item views and keeps the found child views in a
 * ViewItem stored in each row's tag, so reused rows skip the lookups. An entry of type "intercept"
 * shows only an intercept banner with its count. Any other entry shows its account, app, city and
 * login-type icon. A day header appears only when the entry's display day differs from the
 * previous entry's. The list is read by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.mirovik.box.activity.loginLog;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.AccountLoginLog;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginLogListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	/**
	 * The empty default is always replaced in the constructor by the caller's list, which is held
	 * by reference.
	 */
	private List<AccountLoginLog> mItemList = new ArrayList<AccountLoginLog>(0);
	/**
	 * Index passed in by the fragment; it is 1 when an intercept row occupies index 0.
	 */
	private int pos;

	public LoginLogListAdapter(Context context, List<AccountLoginLog> itemList, int pos) {
		super();
		mItemList = itemList;
		mInflater = LayoutInflater.from(context);
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem viewItem;
		// A new row is inflated without a parent, and its child views are found once and kept in
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.login_log_list_item, null);
			viewItem = new ViewItem();
			viewItem.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewItem.tvLogTime = (TextView) convertView.findViewById(R.id.tvLogTime);
			viewItem.layoutTime = (RelativeLayout) convertView.findViewById(R.id.layoutTime);
			viewItem.layoutContent = (RelativeLayout) convertView.findViewById(R.id.layoutContent);
			viewItem.ivLoginType = (ImageView) convertView.findViewById(R.id.ivLoginType);
			viewItem.tvAccountName = (TextView) convertView.findViewById(R.id.tvAccountName);
			viewItem.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
			viewItem.tvLoginCity = (TextView) convertView.findViewById(R.id.tvLoginCity);
			viewItem.tvWhitebg = (TextView) convertView.findViewById(R.id.tvWhitebg);
			viewItem.layoutIntercept = (LinearLayout) convertView.findViewById(R.id.layoutIntercept);
			viewItem.tvInterceptCount = (TextView) convertView.findViewById(R.id.tvInterceptCount);
			convertView.setTag(viewItem);
		} else {
			viewItem = (ViewItem) convertView.getTag();
		}

		AccountLoginLog accountLoginLog = mItemList.get(position);
		// A null entry returns the view unchanged, which can still hold a reused row's contents.
		if (accountLoginLog == null) {
			return convertView;
		}

		boolean showTime = true;
		// An intercept row shows only the banner, and its time header is forced off.
		if(StringUtil.isNotBlank(accountLoginLog.getType()) && accountLoginLog.getType().equalsIgnoreCase("intercept")){
			viewItem.layoutIntercept.setVisibility(View.VISIBLE);
			viewItem.layoutTime.setVisibility(View.GONE);
			viewItem.layoutContent.setVisibility(View.GONE);
			
			String interceptCnt = accountLoginLog.getInterceptCount() +"";
			viewItem.tvInterceptCount.setText(interceptCnt);
			showTime = false;
		}else{
			viewItem.layoutContent.setVisibility(View.VISIBLE);
			viewItem.layoutIntercept.setVisibility(View.GONE);
		}
		// Hides the day header when the previous entry has the same non-null display day; for
		// example, two entries on the same day at positions 3 and 4 show a header only at 3.
		if (position > 0) {
			AccountLoginLog tmpAccountLoginLog = mItemList.get(position - 1);
			if (tmpAccountLoginLog != null && tmpAccountLoginLog.getLoginTimeDisplayDay() != null
					&& tmpAccountLoginLog.getLoginTimeDisplayDay().equals(accountLoginLog.getLoginTimeDisplayDay())) {
				showTime = false;
			}
		}
		Log.e("pos", pos+"");
		if (showTime) {
			viewItem.layoutTime.setVisibility(View.VISIBLE);
			// Hides tvWhitebg on header rows past pos; for example, with pos 1, a header at
			// position 2 hides it while one at 1 keeps its inflated state.
			if(position > pos){
				viewItem.tvWhitebg.setVisibility(View.INVISIBLE);
			}
			
		} else {
			viewItem.layoutTime.setVisibility(View.GONE);
		}

		viewItem.tvTime.setText(accountLoginLog.getLoginTimeDisplayDay());
		viewItem.tvLogTime.setText(accountLoginLog.getLoginTimeDisplayTime());
		viewItem.tvAccountName.setText(accountLoginLog.getAccountName());
		viewItem.tvAppName.setText("应用：" + accountLoginLog.getAppName());
		String city = accountLoginLog.getLoginCity();
		// Color and background are reset on every bind, because a reused view may carry the red
		// "(异常)" styling.
		viewItem.tvLoginCity.setTextColor(Color.parseColor("#888888"));
		viewItem.layoutContent.setBackgroundResource(R.drawable.btn_login_log_1);

		// Status 0 adds a suffix and red styling only for a remote login. Status 1 and 2 add their
		// own suffixes, and any other value adds none.
		if (accountLoginLog.getProcessStatus() == 0) {
			city += "";
			if (accountLoginLog.isRemoteLogin()) {
				city += "(异常)";
				viewItem.tvLoginCity.setTextColor(Color.parseColor("#ff0000"));
				viewItem.layoutContent.setBackgroundResource(R.drawable.btn_login_log_2);
			}
		} else if (accountLoginLog.getProcessStatus() == 1) {
			city += "（已纠正）";
		} else if (accountLoginLog.getProcessStatus() == 2) {
			city += "（已确认为本人登录）";
		}
		viewItem.tvLoginCity.setText("地点：" + city);

		// A login type matching none of these cases leaves the icon the view already had.
		switch (accountLoginLog.getLoginType()) {
		case AccountLoginLog.LOGIN_TYPE_STATIC_PWD:
			viewItem.ivLoginType.setImageResource(R.drawable.v5_log_1);
			break;
		case AccountLoginLog.LOGIN_TYPE_INPUT_PWD:
			viewItem.ivLoginType.setImageResource(R.drawable.v5_log_2);
			break;
		case AccountLoginLog.LOGIN_TYPE_QR:
			viewItem.ivLoginType.setImageResource(R.drawable.v5_log_3);
			break;
		case AccountLoginLog.LOGIN_TYPE_KEY_LOGIN:
			viewItem.ivLoginType.setImageResource(R.drawable.v5_log_4);
			break;
		}

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so binding avoids repeated findViewById
	 * calls.
	 */
	public class ViewItem {
		TextView tvTime;
		TextView tvLogTime;
		ImageView ivLoginType;
		TextView tvAccountName;
		TextView tvAppName;
		TextView tvLoginCity;
		TextView tvWhitebg;
		RelativeLayout layoutTime;
		RelativeLayout layoutContent;
		
		LinearLayout layoutIntercept;
		TextView tvInterceptCount;
	}


}
