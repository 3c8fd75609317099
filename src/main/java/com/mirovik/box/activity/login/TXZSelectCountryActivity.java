/*
 * Builds the country/region picker: a background task reads the SDK's dialing-code table, sorts
 * the names with a Chinese-character comparator and groups them by the first letter of each name's
 * initials. When the task finishes, the list is bound to a pinned-header list with a letter side
 * bar. countriesList, sections and sectionPositions are written on the worker thread and read only
 * in onPostExecute, so the load must finish before anything binds. Tapping a row returns its name,
 * code and list position to the caller as the activity result.
 */
package com.mirovik.box.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.model.AkCountryInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.mirovik.box.util.view.SideBarTow;
import com.quararex.whq.android.util.ChineseCharComp;
import com.quararex.whq.android.util.CnToSpell;
import com.quararex.woa.android.Country;
import com.quararex.woa.android.OpenAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class TXZSelectCountryActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = TXZSelectCountryActivity.class.getSimpleName();

	protected PinnedHeaderListView mPinnedHeaderListView;
	protected RelativeLayout mProgressBarRelativeLayout;
	protected TextView tvDialog;
	protected SideBarTow viewSideBar;
	private TXZSelectCountryAdapter mAdapter;
	private ArrayList<AkCountryInfo> countriesList;
	/**
	 * Letter titles for each group, in list order; built in loadAndDetectData and null until it
	 * has found at least one group.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	/**
	 * Runs parallel to sections: the index of the first row of each group.
	 */
	private int[] sectionPositions; // 存放首字母在listview中位置
	/**
	 * The first AkCountryInfo of each letter group, in order; used only to fill sections and
	 * sectionPositions.
	 */
	private ArrayList<AkCountryInfo> firstLetters;
	/**
	 * Previous pick's row index from the "selection" extra, or -1 when none was passed.
	 */
	private int curSelection;

	/**
	 * Maps a side-bar index in msg.obj to that group's first row; sectionPositions is null until
	 * loading ends, so messages must come after that.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = (Integer) msg.obj;
			Log.d(TAG, "index selection [" + position + "]");
			// This local shadows the field, so the saved selection is left unchanged.
			int curSelection = sectionPositions[position];
			Log.d(TAG, "pinned list selection [" + curSelection + "]");
			mPinnedHeaderListView.setSelection(curSelection);
		}
	};

	protected void init() {
		getParameters();
		initTitleOfActionBar("国家/地区列表");
		initBackOfActionBar();

		// The spinner stays up until onPostExecute hides it.
		mProgressBarRelativeLayout.setVisibility(View.VISIBLE);

		// The side bar shows the touched letter in tvDialog.
		viewSideBar.setTextView(tvDialog);

		// Loading runs off the main thread; every view setup that needs the data is done in
		// onPostExecute.
		new GetCountriesTask().execute();
	}

	private class GetCountriesTask extends AsyncTask<Void, Void, Void> {

		public GetCountriesTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Fills the shared fields that onPostExecute reads; the task's ordering makes them
			// visible on the main thread.
			loadAndDetectData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressBarRelativeLayout.setVisibility(View.GONE);
			mAdapter = new TXZSelectCountryAdapter(TXZSelectCountryActivity.this, countriesList, sections,
					sectionPositions);
			mPinnedHeaderListView.setAdapter(mAdapter);
			mPinnedHeaderListView.setCacheColorHint(Color.parseColor("#00000000"));
			mPinnedHeaderListView.setSelector(new ColorDrawable(0));
			// The adapter is also the scroll listener, so it can keep the floating header in step
			// with the first visible row.
			mPinnedHeaderListView.setOnScrollListener(mAdapter);
			View headerView = LayoutInflater.from(TXZSelectCountryActivity.this).inflate(
					R.layout.select_country_list_item_pinnedheader, mPinnedHeaderListView, false);
			mPinnedHeaderListView.setPinnedHeaderView(headerView);
			mPinnedHeaderListView.setDivider(getResources().getDrawable(R.drawable.set_line));
			mPinnedHeaderListView.setOnItemClickListener(TXZSelectCountryActivity.this);
			// A previous pick scrolls the list to one row above it, so that row shows below the
			// header.
			if (curSelection != -1) {
				mPinnedHeaderListView.setSelection(curSelection - 1);
			} else {
				// With no previous pick, the list is set to the index one past the last row.
				mPinnedHeaderListView.setSelection(countriesList.size());
			}
			viewSideBar.setSections(sections);
			viewSideBar.setVisibility(View.VISIBLE);
			viewSideBar.setOnTouchingLetterChangedListener(new SideBarTow.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					int position = mAdapter.getPositionForSections(s.charAt(0));
					if (position != -1) {
						mPinnedHeaderListView.setSelection(position);
					}

				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick start view id[" + v.getId() + "]");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "onItemClick stat position[" + position + "] id[" + id + "]");
		AkCountryInfo countryInfo = (AkCountryInfo) mAdapter.getItem(position);
		String country = countryInfo.getCountryName();
		String code = countryInfo.getCountryCode();
		// The row index is returned as "selection" so the caller can pass it back, and
		// getParameters reads it on the next open.
		int selection = countryInfo.getPosition();
		Intent data = new Intent();
		data.putExtra("country", country);
		data.putExtra("code", code);
		data.putExtra("selection", selection);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void getParameters() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// Defaults to -1 when the extra is missing, which onPostExecute treats as "no previous
		// pick".
		curSelection = intent.getIntExtra("selection", -1);
	}

	/**
	 * 对国家名称进行排序并获取国家名称首字母列表
	 */
	@SuppressWarnings("unchecked")
	private void loadAndDetectData() {
		ArrayList<String> countryNames = new ArrayList<String>();
		// 登录SDK支持的国家/地区及区号，以中文名为键
		Map<String, Country> countries = OpenAPI.getCountryCodes(this);
		countryNames.addAll(countries.keySet());
		// Rows and groups follow this order, so groups stay together only when the comparator
		// places names with the same initial next to each other.
		Collections.sort(countryNames, new ChineseCharComp());
		Iterator<String> iterator = countryNames.iterator();
		countriesList = new ArrayList<AkCountryInfo>();

		// 初始首字母为"#"
		char lastChar = '#';
		firstLetters = new ArrayList<AkCountryInfo>();

		// Next row index to record; it moves only when a name yields initials.
		int position = 0;
		// Starts at -1 so the first new letter raises it to 0.
		int section = -1;
		while (iterator.hasNext()) {
			AkCountryInfo countryInfo = new AkCountryInfo();
			String info = iterator.next();
			Log.d(TAG, "after sort country name[" + info + "]");
			countryInfo.setCountryName(info);
			countryInfo.setCountryCode(countries.get(info).getCode());
			countryInfo.setPosition(position);
			String pinyinString = CnToSpell.getFirstSpell(info).toUpperCase();
			// These two names get fixed initials in place of the converter's output.
			if ("朝鲜".equals(info)) {
				pinyinString = "CX";
			} else if ("卡塔尔".equals(info)) {
				pinyinString = "KTE";
			}
			Log.d(TAG, "country pinyin string[" + pinyinString + "]");
			char curChar = 0;
			char[] pingyinInfo = pinyinString.toCharArray();
			if (pingyinInfo != null && pingyinInfo.length > 0) {
				curChar = pingyinInfo[0];
				Log.d(TAG, "country pinyin[" + curChar + "]");
				// Example: initials A, A, B give sections 0, 0, 1, with the first A row and the B
				// row at index 2 added to firstLetters.
				if (lastChar != curChar) {
					firstLetters.add(countryInfo);
					section++;
				}
				position++;
				lastChar = curChar;
			}
			// A name with no initials keeps the current section and lastChar as its title.
			countryInfo.setSection(section);
			countryInfo.setSectionTitle(lastChar + "");
			countriesList.add(countryInfo);
		}
		// With an empty table, sections and sectionPositions stay null.
		if (firstLetters != null && firstLetters.size() != 0) {
			int size = firstLetters.size();
			sections = new String[size];
			sectionPositions = new int[size];
			// Continuing the example, this gives sections {"A","B"} and sectionPositions {0,2}.
			for (int index = 0; index < size; index++) {
				AkCountryInfo tmpCountryInfo = firstLetters.get(index);
				String title = "#";
				int firstPosition = 0;
				if (tmpCountryInfo != null) {
					title = tmpCountryInfo.getSectionTitle();
				  	firstPosition = tmpCountryInfo.getPosition();
				}
				sections[index] = title;
				sectionPositions[index] = firstPosition;
			}
		}
	}

}
