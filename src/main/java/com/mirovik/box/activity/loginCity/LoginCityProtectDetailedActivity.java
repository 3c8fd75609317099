/*
 * Shows one account's login-city protection state and its permitted cities, and lets the user
 * switch protection on or off. name and sndaId are only read here, and status drives the layout.
 * onResume requests the account detail, which fills permitLoginCityList for the inner adapter, and
 * calls doRefreshViews to show the on or off layout. Toggling goes through validateLoginLock,
 * which changes status locally first. When turning protection off, it asks for confirmation before
 * doing so. doRequestValidateLoginLock then sends the new status to the server and redraws the
 * screen.
 */
package com.mirovik.box.activity.loginCity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery;
import com.mirovik.box.business.model.loginCityProtect.AccountLoginCityProtectInfo;
import com.mirovik.box.business.model.loginCityProtect.LoginCityInfo;
import com.quararex.whq.android.util.TipUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginCityProtectDetailedActivity extends BaseActivity {

	protected TextView tvReSetting;
	
	protected TextView tvStaticKeyBlockDis;
	
	protected  View  layoutNoDetailed;
	
	protected  LinearLayout layoutOkDetailed;
	
	protected ToggleButton slipButtonBlock;
	
	protected  String name;
	
	String sndaId;
	
	protected int status;
	
	TextView login_city_detailed_count;
	
	private List<LoginCityInfo> permitLoginCityList  = new ArrayList<LoginCityInfo>();
	
	private TextView mAccountName;
	
	LoginCityProtectHttpQuery loginCityHttpQuery;
	
	private LayoutInflater inflater;
	
	private LoginProtectCityAdapter mAdapter;
	
	ListView lvCityProtect;
	
	/**
	 * The adapter reads permitLoginCityList and inflater only when rows are requested, so it is
	 * attached before either is refreshed.
	 */
	protected void init() {
		mAdapter = new LoginProtectCityAdapter();
		lvCityProtect.setAdapter(mAdapter);
		inflater = LayoutInflater.from(this);
		initTitleOfActionBar("登录地保护");
		initBackOfActionBar();
		initView();
	}
	
	//获取绑定账户的详细信息
	private void getAccountLoginDetail() {
		loginCityHttpQuery.requestGetAccountDetail(sndaId, new BaseHttpQuery.BaseObjectHttpQueryCallback<AccountLoginCityProtectInfo>() {

			@Override
			public void handleBaseObjectHttpQueryResult(int code, String sbuT,
					AccountLoginCityProtectInfo object) {
				// On a non-zero code the previous list and count text stay unchanged.
				if(code != 0){
					return;
				}
				// Replaces the list reference. The adapter reads the field on every call, so after
				// notifyDataSetChanged it shows the new list.
				permitLoginCityList = object.getPermitLoginCityList();
				login_city_detailed_count.setText(getString(R.string.login_protect_city_count,
						permitLoginCityList.size()+""));
				mAdapter.notifyDataSetChanged();
			}
			
		});
	}
	
	private void initView() {
		mAccountName = (TextView) findViewById(R.id.tv_accountname);
		// If tv_accountname is absent, the method returns here and the toggle's click listener is
		// not installed.
		if (mAccountName == null) { return; }
		mAccountName.setVisibility(View.VISIBLE);
		mAccountName.setText(name);
		slipButtonBlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				validateLoginLock();
			}
		});
		inflater.inflate(R.layout.login_city_protect_detailed_footview,null);
	}
	
	protected void onClickSetLoginCity(){
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("sndaId", sndaId);
		// The cast assumes the list held is Serializable; the initial ArrayList is.
		bundle.putSerializable("permitLoginCityList", (Serializable) permitLoginCityList);
		Intent intent = new Intent(this, LoginCityCountryListActivity_.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The detail request is asynchronous, so doRefreshViews shows the layout for the current
		// status at once. The list and count are filled when the callback arrives.
		getAccountLoginDetail();
		doRefreshViews();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Emptying the list on stop means the next resume starts with no cities until the new
		// response arrives.
		if (permitLoginCityList.size() > 0) {
			permitLoginCityList.clear();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 更新界面
	 */
	private void doRefreshViews() {
		// Only status 1 counts as on; any other value shows the off layout.
		boolean protectOn = (status == 1) ? true : false;
		if (protectOn) {
			layoutOkDetailed.setVisibility(View.VISIBLE);
			layoutNoDetailed.setVisibility(View.GONE);
			slipButtonBlock.setChecked(true);
			tvStaticKeyBlockDis.setText(getResources().getString(R.string.login_city_detailed_ok_content));
		} else {
			layoutOkDetailed.setVisibility(View.GONE);
			layoutNoDetailed.setVisibility(View.VISIBLE);
			slipButtonBlock.setChecked(false);
			tvStaticKeyBlockDis.setText(getResources().getString(R.string.login_city_detailed_error_content));
			// In the off state, the cities are cleared and the count shows "0". The null checks
			// allow the method to run before the adapter or the count view exists.
			if (permitLoginCityList != null) {
				permitLoginCityList.clear();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if(login_city_detailed_count != null){
				login_city_detailed_count.setText(getString(R.string.login_protect_city_count,"0"));
			}
		}
	}
	
	/**
	 * Turning protection off needs confirmation, while turning it on is immediate. Both paths set
	 * status before sending it.
	 */
	private void validateLoginLock() {
		boolean protectOn = (status == 1) ? true : false;
		if (protectOn) {
			// Always true in this branch. It is captured as final so the cancel listener can
			// restore the toggle, because a ToggleButton flips its own checked state when clicked.
			final boolean statueBefore = protectOn;
			showSimpleContentDialog("提示",
								"关闭登录地保护后，所有设置过登录地保护的将失效，请确认是否继续关闭？", 
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										hideDialog();
										AkApplication.getMyAnalytics().sendEvent("登录地保护", "关闭登录地保护");
										layoutNoDetailed.setVisibility(View.VISIBLE);
										layoutOkDetailed.setVisibility(View.GONE);
										slipButtonBlock.setChecked(!statueBefore);
										status = 0;
										doRequestValidateLoginLock(); // 向服务器请求关闭登录锁
									}

								},
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										hideDialog();
										// Cancelling puts the toggle back to checked and leaves
										// status at 1, so nothing is sent.
										slipButtonBlock.setChecked(statueBefore);
									}
								}
					);

		} else {
			AkApplication.getMyAnalytics().sendEvent("登录地保护", "开启登录地保护");
			layoutOkDetailed.setVisibility(View.VISIBLE);
			layoutNoDetailed.setVisibility(View.GONE);
			slipButtonBlock.setChecked(!protectOn);
			status = 1;
			doRequestValidateLoginLock(); // 向服务器请求打开登录锁
		}
	 }


	/**
	 * 向服务器提交登录地保护状态，并刷新界面
	 */
	private void doRequestValidateLoginLock() {
		// The request carries the status already set by validateLoginLock. A non-zero code only
		// shows sbuT as a tip, and status keeps the locally switched value.
		loginCityHttpQuery.requestSetAccountProtectStatus(sndaId, status, 0, new BaseHttpQuery.SimpleHttpQueryCallback() {
			@Override
			public void handleSimpleHttpQueryResult(int code, String sbuT) {
				if(code == 0){
					return;
				}
				TipUtil.tipDescription(LoginCityProtectDetailedActivity.this, sbuT);
			}
		});
		// The redraw runs right after the request is sent, not in the callback, so the screen
		// reflects the requested status immediately.
		doRefreshViews();
	}

	protected  void detailedClick(){
		validateLoginLock();
	}
	
	/**
	 * Opens the country list with the same bundle as onClickSetLoginCity, so the next screen
	 * starts from the currently permitted cities.
	 */
	protected  void click(){
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("sndaId", sndaId);
		bundle.putSerializable("permitLoginCityList", (Serializable) permitLoginCityList);
		Intent intent = new Intent(this, LoginCityCountryListActivity_.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Reads the outer permitLoginCityList field on each call rather than keeping its own copy.
	 */
	public class LoginProtectCityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return permitLoginCityList.size();
		}

		@Override
		public Object getItem(int position) {
			return permitLoginCityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given. Otherwise it reuses the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.login_protect_city_item,null);
				holder.city = (TextView) convertView.findViewById(R.id.tvCity);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.city.setText(permitLoginCityList.get(position).getCityName());
			return convertView;
		}

		class ViewHolder {
			TextView city;
		}
		
	}
}
