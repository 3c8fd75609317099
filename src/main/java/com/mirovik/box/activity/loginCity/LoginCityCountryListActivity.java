/*
 * Lets the user choose which cities an account may log in from. It reads the account name, id and
 * already permitted cities from the launching intent, fetches recent login cities and the full
 * city list over HTTP, and shows up to three recent-city chips above a sorted, letter-sectioned
 * list. loadAndDetectData runs on an AsyncTask and builds countriesList, sections and
 * sectionPositions, which updateCountryView then passes to the adapter. Tapping a chip or a row
 * flips protectStatus on the matching recent entry and list entry, and keeps protectCityList (city
 * codes) in step. addProtectCity sends those codes and closes the screen on success.
 */
package com.mirovik.box.activity.loginCity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery;
import com.mirovik.box.business.model.loginCityProtect.LoginCityInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.mirovik.box.util.view.SideBarTow;
import com.quararex.whq.android.util.ChineseCharComp;
import com.quararex.whq.android.util.CnToSpell;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginCityCountryListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = LoginCityCountryListActivity.class
			.getSimpleName();

	protected PinnedHeaderListView mPinnedHeaderListView;

	/**
	 * Filled by the list callback: entries with a non-empty country code go to nativeDistrictList,
	 * and entries with an empty or null one go to nationDistrictList.
	 */
	private ArrayList<LoginCityInfo> nativeDistrictList = new ArrayList<LoginCityInfo>();
	private ArrayList<LoginCityInfo> nationDistrictList = new ArrayList<LoginCityInfo>();
	
	/**
	 * Replaced wholesale by the server's recent list; chip index i shows entry i, so taps on chips
	 * index this list directly.
	 */
	private List<LoginCityInfo> recentLoginCityList = new ArrayList<LoginCityInfo>(); //登录地址信息
	private List<TextView> loginCityNameList = new ArrayList<TextView>();
	private List<RelativeLayout> loginCityContainer = new ArrayList<RelativeLayout>();
	
	LoginCityProtectHttpQuery loginCityHttpQuery; // 地区列表查询
	
	//添加保护地区
	LinearLayout layoutLoginCity;
	TextView ibNative;
	TextView ibForeign;
	
	Button btnLoginProtectConfirm;
	RelativeLayout rlLoginCityContainer1;
	RelativeLayout rlLoginCityContainer2;
	RelativeLayout rlLoginCityContainer3;
	
	/**
	 * Rebuilt by each loadAndDetectData run and shared with the adapter; the click handlers change
	 * protectStatus on these objects in place, so the adapter sees the changes without a reload.
	 */
	private ArrayList<LoginCityInfo> countriesList;
	/**
	 * Keyed by the remapped name from changeCountryKey; two cities with the same key overwrite
	 * each other, leaving one row.
	 */
	private Map<String, LoginCityInfo> countriesMap;
	private ArrayList<LoginCityInfo> firstLetters;

	protected TextView tvCityName1;
	protected TextView tvCityName2;
	protected TextView tvCityName3;
	
	/**
	 * sections[i] is the letter of section i, and sectionPositions[i] is the row index where that
	 * section starts.
	 */
	private String[] sections;
	private int[] sectionPositions;

	private LoginCityCountryListAdapter mAdapter;
	protected SideBarTow viewSideBar;
	protected TextView tvDialog;

	private TextView mAccountName;
	private View pinnedHeaderView;
	
	protected String name;
	protected String sndaId;
	
	protected List<LoginCityInfo> permitLoginCityList;
	/**
	 * City codes currently chosen, seeded from permitLoginCityList; its size is the count shown on
	 * the confirm button.
	 */
	private List<String> protectCityList = new ArrayList<String>();

	/**
	 * Uses btnLoginProtectConfirm and the three chip containers before any null check, so those
	 * views must already be bound. initRecentCityList has to run before the HTTP callback, because
	 * initRecentLoginCity indexes the lists it fills. If tv_accountname is absent the method
	 * returns early, and no city list is requested.
	 */
	protected void init() {
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			name = extras.getString("name");
			sndaId = extras.getString("sndaId");
			permitLoginCityList = (List<LoginCityInfo>) extras.getSerializable("permitLoginCityList");
		}
		if(permitLoginCityList != null)
			btnLoginProtectConfirm.setText(this.getString(R.string.add_login_city_num, "" + permitLoginCityList.size()));
		rlLoginCityContainer1.setOnClickListener(this);
		rlLoginCityContainer2.setOnClickListener(this);
		rlLoginCityContainer3.setOnClickListener(this);
		
		initProtectCityList();
		initRecentCityList();
		getParameters();
		initTitleOfActionBar("登录地保护");
		initBackOfActionBar();

		mAccountName = (TextView) findViewById(R.id.tv_accountname);
		if (mAccountName == null)
			return;
		mAccountName.setVisibility(View.VISIBLE);
		mAccountName.setText(name);
		mPinnedHeaderListView.setDivider(null);
		mPinnedHeaderListView.setDividerHeight(0);
		initCityList();
		viewSideBar.setTextView(tvDialog);
	}
	
	/**
	 * Copies the city codes in order, duplicates included; nothing is added when the intent
	 * carried no list.
	 */
	private void initProtectCityList(){
		if(permitLoginCityList != null && permitLoginCityList.size() > 0)
			for(int i = 0; i < permitLoginCityList.size(); i++){
				protectCityList.add(permitLoginCityList.get(i).getCityCode());
			}
	}

	private void initRecentCityList(){
		loginCityNameList.add(tvCityName1);
		loginCityNameList.add(tvCityName2);
		loginCityNameList.add(tvCityName3);

		loginCityContainer.add(rlLoginCityContainer1);
		loginCityContainer.add(rlLoginCityContainer2);
		loginCityContainer.add(rlLoginCityContainer3);
	}
	
	/**
	 * Shows at most three chips, so a recent list of 5 shows entries 0 to 2. A chip is drawn
	 * selected when protectStatus is non-zero and unselected when it is 0.
	 */
	private void initRecentLoginCity(){
		if(recentLoginCityList.size() == 0){//地区为空则隐藏选中区域
			layoutLoginCity.setVisibility(View.GONE);
		}else{
			layoutLoginCity.setVisibility(View.VISIBLE);
			int citySize = recentLoginCityList.size() > 3 ? 3 : recentLoginCityList.size();
			
			for(int i = 0; i < citySize; i++){
				loginCityContainer.get(i).setVisibility(View.VISIBLE);
				if(recentLoginCityList.get(i).getProtectStatus() == 0)
					loginCityNameList.get(i).setSelected(false);
				else
					loginCityNameList.get(i).setSelected(true);
				loginCityNameList.get(i).setText(recentLoginCityList.get(i).getCityName());
			}
		}
	}

	/**
	 * On success the recent list replaces the field and each city is routed by its country code;
	 * the domestic list is then loaded first through updateNativeListView, which also handles the
	 * loading dialog. On a non-zero errorcode the dialog is only hidden and both lists stay empty.
	 */
	private void initCityList() {
		showDialogLoading(getString(R.string.common_loading));
		loginCityHttpQuery.requestGetAccountCityList(sndaId,
				new LoginCityProtectHttpQuery.GetAccountCityListHttpQueryCallback() {					
					@Override
					public void handleGetAccountCityListHttpQueryResult(int errorcode,
							String errorDesp, List<LoginCityInfo> recentList, List<LoginCityInfo> cityList) {
						if(errorcode == 0){
							recentLoginCityList = recentList;
							for (int i = 0; i < cityList.size(); i++) {
								if(TextUtils.isEmpty(cityList.get(i).getCountryCode()))
									nationDistrictList.add(cityList.get(i));
								else
									nativeDistrictList.add(cityList.get(i));
							}
							initRecentLoginCity();
							updateNativeListView();
						}else{
							hideProgressDialog();
						}						
					}
				});
	}
	
	/**
	 * Joins the chosen codes with commas, so ["101","102"] becomes "101,102". With nothing chosen
	 * it sends no request and the screen stays open; on a server error the error text is shown and
	 * the screen also stays open.
	 */
	void addProtectCity(){
		if(protectCityList.size() == 0)
			return;
		StringBuilder cityCodes = new StringBuilder();
		cityCodes.append(protectCityList.get(0));
		if(protectCityList.size() > 1){
			for(int i = 1; i < protectCityList.size(); i++){
				cityCodes.append("," + protectCityList.get(i));
			}
		}
		
		loginCityHttpQuery.requestSetAccountLoginCityList(sndaId, cityCodes.toString(), new BaseHttpQuery.SimpleHttpQueryCallback() {			
			@Override
			public void handleSimpleHttpQueryResult(int errorcode, String errorDesp) {
				if(errorcode != 0){
					TipUtil.tipDescription(LoginCityCountryListActivity.this, errorDesp);
				}else{
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Maps a chip container to its index 0 to 2; an unrecognised id falls through with index
		// 0.
		int index = 0;
		switch(v.getId()){
		case R.id.rlLoginCityContainer1:
			break;
		case R.id.rlLoginCityContainer2:
			index = 1;
			break;
		case R.id.rlLoginCityContainer3:
			index = 2;
			break;
		}
		
		if(loginCityNameList.get(index) == null){
			return;
		}
		
		// An empty label means the chip was never filled by initRecentLoginCity, so there is no
		// recent entry to toggle.
		if(TextUtils.isEmpty(loginCityNameList.get(index).getText())){
			return;
		}
		
		if(recentLoginCityList.get(index) != null){
			// Toggles protection: clears or sets the status on every list row with the same city
			// code (rows with a null code are skipped only when setting) and removes or adds the
			// code in protectCityList without duplicating it. Only rows of the tab currently
			// loaded in countriesList are updated.
			if(recentLoginCityList.get(index).getProtectStatus() == 1){
				
				if(protectCityList.contains(recentLoginCityList.get(index).getCityCode())){
					protectCityList.remove(recentLoginCityList.get(index).getCityCode());
				}
				for(int i = 0; i < countriesList.size(); i++){
					if(countriesList.get(i).getCityCode().equals(recentLoginCityList.get(index).getCityCode()))
						countriesList.get(i).setProtectStatus(0);
				}
				recentLoginCityList.get(index).setProtectStatus(0);
				loginCityNameList.get(index).setSelected(false);
			}else{
				for(int i = 0; i < countriesList.size(); i++){
					if(countriesList.get(i) == null || countriesList.get(i).getCityCode() == null)
						continue;
					if(countriesList.get(i).getCityCode().equals(recentLoginCityList.get(index).getCityCode()))
						countriesList.get(i).setProtectStatus(1);
				}
				if(!protectCityList.contains(recentLoginCityList.get(index).getCityCode())){
					protectCityList.add(recentLoginCityList.get(index).getCityCode());
				}
				recentLoginCityList.get(index).setProtectStatus(1);
				loginCityNameList.get(index).setSelected(true);
			}
		}
		mAdapter.notifyDataSetChanged();
		btnLoginProtectConfirm.setText(this.getString(R.string.add_login_city_num, "" + protectCityList.size()));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Flips the tapped row's status and ticks its checkbox to match, then mirrors the new
		// status onto any recent entry with the same code. The chips are redrawn for each match,
		// and the code is added to or removed from protectCityList.
		Log.d(TAG, "onItemClick stat position[" + position + "] id[" + id + "]");
		final LoginCityInfo info = (LoginCityInfo) mAdapter.getItem(position);

		final CheckBox check = (CheckBox) view.findViewById(R.id.ckCountrySelect);
		if(info.getProtectStatus() == 1){
			info.setProtectStatus(0);
			check.setChecked(false);
		}else{
			info.setProtectStatus(1);
			check.setChecked(true);
		}
		if(check.isChecked()){
			for(int i = 0; i < recentLoginCityList.size(); i++){
				if(recentLoginCityList.get(i) == null || recentLoginCityList.get(i).getCityCode() == null)
					continue;
				if(recentLoginCityList.get(i).getCityCode().equals(info.getCityCode())){
					recentLoginCityList.get(i).setProtectStatus(1);
					initRecentLoginCity();
				}
			}
			if(!protectCityList.contains(info.getCityCode())){
				protectCityList.add(info.getCityCode());
			}
		}else{
			for(int i = 0; i < recentLoginCityList.size(); i++){
				if(recentLoginCityList.get(i) == null || recentLoginCityList.get(i).getCityCode() == null)
					continue;
				if(recentLoginCityList.get(i).getCityCode().equals(info.getCityCode())){
					recentLoginCityList.get(i).setProtectStatus(0);
					initRecentLoginCity();
				}
			}
			if(protectCityList.contains(info.getCityCode())){
				protectCityList.remove(info.getCityCode());
			}
		}
		btnLoginProtectConfirm.setText(this.getString(R.string.add_login_city_num, "" + protectCityList.size()));
	}

	/**
	 * Runs on the AsyncTask's background thread and writes fields that the UI thread reads only
	 * after onPostExecute. Names are sorted with ChineseCharComp, and a new section opens whenever
	 * the first initial changes. For example, sorted initials B, B, C give sections ["B","C"] and
	 * positions [0,2]. p counts only entries that have an initial, so an entry with an empty
	 * initial keeps the previous section and shares the next entry's position.
	 */
	private void loadAndDetectData(ArrayList<LoginCityInfo> districtList) {
		countriesMap = new HashMap<String, LoginCityInfo>(0);
		for (final LoginCityInfo info : districtList) {
			// The map value keeps the real name, so the remapped key affects only sorting and
			// initials, never the displayed text.
			countriesMap.put(changeCountryKey(info.getCityName()),
					new LoginCityInfo(info.getCityName(), info.getCityCode(), info.getProtectStatus()));
		}

        ArrayList<String> sortCountryList = new ArrayList<String>();
        for (String key : countriesMap.keySet()) {
        	sortCountryList.add(key);
        	Log.d(TAG, "before sort country name[" + key + "]");
        }
        
        Collections.sort(sortCountryList, new ChineseCharComp());
        
        Iterator<?> it = sortCountryList.iterator();
		countriesList = new ArrayList<LoginCityInfo>();
		firstLetters = new ArrayList<LoginCityInfo>();
		int section = -1;
		char indexChar = '#';
		int p = 0;
		while (it.hasNext()) {
			LoginCityInfo info = new LoginCityInfo();
			String key = (String) it.next();
			Log.d(TAG, "after sort country name[" + key + "]");
			info.setCityName(countriesMap.get(key).getCityName());
			info.setCityCode(countriesMap.get(key).getCityCode());
			info.setProtectStatus(countriesMap.get(key).getProtectStatus());
			info.setPosition(p);

			String pingyinStr;
			// Only the text before a full-width opening parenthesis is used for the initials.
			if (key.contains("（")) {
				String subKey = key.substring(0, key.indexOf("（"));
				pingyinStr = CnToSpell.getFirstSpell(subKey).toUpperCase();
			} else
				pingyinStr = CnToSpell.getFirstSpell(key).toUpperCase();

			pingyinStr = getRealPingyinStr(key, pingyinStr);
			Log.d(TAG, "country pinyin string[" + pingyinStr + "]");
			final char[] chars = pingyinStr.toCharArray();
			if (chars != null && chars.length > 0) {
				final char code = chars[0];
				Log.d(TAG, "country pinyin[" + code + "]");
				// Because the keys are sorted, equal initials are contiguous, so one comparison
				// with the previous letter is enough. indexChar starts as '#', so an entry whose
				// initial is '#' does not open a section and gets section -1.
				if (indexChar != code) {
					firstLetters.add(info);
					indexChar = code;
					section++;
				}
				p++;
			}
			info.setSection(section);
			info.setSectionTitle("" + indexChar);
			countriesList.add(info);
		}
		// When no entry produced an initial, sections and sectionPositions keep their values from
		// the previous load.
		if (firstLetters == null || firstLetters.size() == 0) {
			return;
		}
		sections = new String[firstLetters.size()];
		sectionPositions = new int[firstLetters.size()];

		for (int i = 0; i < sections.length; i++) {
			final LoginCityInfo chinaCityModel = firstLetters.get(i);
			String spell;
			int position;

			if (chinaCityModel != null) {
				spell = chinaCityModel.getSectionTitle();
				position = chinaCityModel.getPosition();
			} else {
				spell = "#";
				position = 0;
			}

			sections[i] = spell;
			sectionPositions[i] = position;
		}
	}

	/**
	 * Swaps a few city names whose leading character has more than one reading for a name read one
	 * way, so sorting and initials place them under S, C or X. Blank names map to the empty key.
	 */
	private String changeCountryKey(String cityKey) {
		if (StringUtil.isBlank(cityKey))
			return "";

		String key = cityKey;
		if (cityKey.equals("沈阳市")) {
			key = "神阳市";
		} else if (cityKey.equals("长春市")) {
			key = "常春市";
		} else if (cityKey.equals("长沙市")) {
			key = "常沙市";
		} else if (cityKey.equals("长治市")) {
			key = "常治市";
		} else if (cityKey.equals("厦门市")) {
			key = "下门市";
		} else if (cityKey.equals("重庆市") || cityKey.equals("重庆")) {
			key = "从庆市";
		}
		return key;
	}

	/**
	 * Fixed initials for three names, overriding whatever the converter returns for their leading
	 * character.
	 */
	private String getRealPingyinStr(String country, String pingyinStr) {
		if ("朝阳市".equals(country)) {
			return "CYS";
		}
		if ("朝鲜".equals(country)) {
			return "CX";
		}
		if ("卡塔尔".equals(country)) {
			return "KTE";
		}
		return pingyinStr;
	}

	protected void updateSelCountryView() {
		updateNativeListView();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	protected void updateCountriesView() {
		updateCountriesListView();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks the foreign tab selected and rebuilds the list from entries without a country code;
	 * each call starts a new background task.
	 */
	private void updateCountriesListView() {
		ibNative.setSelected(false);
		ibForeign.setSelected(true);
		showDialogLoading(getString(R.string.common_loading));
		new LoadAndDetectTask(nationDistrictList).execute();
	}

	private void updateNativeListView() {
		ibNative.setSelected(true);
		ibForeign.setSelected(false);
		showDialogLoading(getString(R.string.common_loading));
		new LoadAndDetectTask(nativeDistrictList).execute();
	}

	/**
	 * Builds the list data off the main thread, then hides the dialog and rebinds the list on the
	 * main thread.
	 */
	private class LoadAndDetectTask extends AsyncTask<Object, Object, Object> {
		private ArrayList<LoginCityInfo> districtList;

		public LoadAndDetectTask(ArrayList<LoginCityInfo> _districtList) {
			districtList = _districtList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialogLoading(getString(R.string.common_loading));
		}

		@Override
		protected Object doInBackground(final Object... params) {
			loadAndDetectData(districtList);
			return null;
		}

		@Override
		protected void onPostExecute(final Object o) {
			super.onPostExecute(o);
			hideProgressDialog();
			updateCountryView();
		}
	}

	/**
	 * Creates a new adapter on every load. The pinned header view is inflated only once and reused
	 * across loads. A side-bar letter scrolls to the first row of its section, and nothing moves
	 * when that letter has no section.
	 */
	private void updateCountryView() {
		mAdapter = new LoginCityCountryListAdapter(this, countriesList,
				sections, sectionPositions);
		mPinnedHeaderListView.setAdapter(mAdapter);
		mPinnedHeaderListView.setOnScrollListener(mAdapter);
		if (pinnedHeaderView == null) {
			pinnedHeaderView = LayoutInflater
					.from(this)
					.inflate(
							R.layout.login_log_select_country_list_item_pinnedheader,
							mPinnedHeaderListView, false);
			mPinnedHeaderListView.setPinnedHeaderView(pinnedHeaderView);
		}

		mPinnedHeaderListView.setOnItemClickListener(this);
		viewSideBar.setSections(sections);
		viewSideBar.setVisibility(View.VISIBLE);
		viewSideBar
				.setOnTouchingLetterChangedListener(new SideBarTow.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(final String s) {
						int show = mAdapter.getPositionForSections(s.charAt(0));
						if (show != -1)
							mPinnedHeaderListView.setSelection(show);
					}
				});
	}

}
