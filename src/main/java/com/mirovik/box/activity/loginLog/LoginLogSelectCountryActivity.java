/*
 * Lets the user pick a location from the protected cities fetched for an account. init reads
 * parameters, sets the title and sidebar, then requests the list. The callback splits the cities
 * by whether they carry a country code and shows the group that has one. loadAndDetectData sorts
 * the chosen group by Chinese name and assigns section indexes and positions, filling the shared
 * countriesList, sections and sectionPositions fields. updateCountryView then hands those fields
 * to a new adapter and to the letter sidebar. Tapping a row returns its name, code and position
 * through setResult and closes the activity.
 */
package com.mirovik.box.activity.loginLog;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.txz.LoginCityProtectHttpQuery;
import com.mirovik.box.business.model.loginCityProtect.LoginCityInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.mirovik.box.util.view.SideBarTow;
import com.quararex.whq.android.util.ChineseCharComp;
import com.quararex.whq.android.util.CnToSpell;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginLogSelectCountryActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = LoginLogSelectCountryActivity.class.getSimpleName();
    
    protected SideBarTow viewSideBar;
    protected PinnedHeaderListView mPinnedHeaderListView;
    protected TextView tvDialog;
    private LoginLogSelectCountryAdapter mAdapter;
    /**
     * Parallel to sectionPositions: sections[i] is the letter title of group i and
     * sectionPositions[i] is the list position of that group's first row; both are rebuilt only
     * when the loaded group yields at least one section.
     */
    private String[/* section */] sections;
    private int[/* sectionPosition */] sectionPositions;
    private View pinnedHeaderView;
    
    private Map<String, LoginCityInfo> countriesMap;// 城市信息Map，便于判断排序
    private ArrayList<LoginCityInfo> countriesList;// 城市信息列表
    
    /**
     * Holds the first entry of each letter group, in order; its titles and positions become
     * sections and sectionPositions.
     */
    private ArrayList<LoginCityInfo> firstLetters;// 首字母列表
    
    /**
     * Protected cities with a non-empty country code, filled by the request callback and shown by
     * updateNativeListView.
     */
    private ArrayList<LoginCityInfo> nativeDistrictList = new ArrayList<LoginCityInfo>();
    /**
     * Protected cities with an empty country code, shown by updateCountriesListView.
     */
    private ArrayList<LoginCityInfo> nationDistrictList = new ArrayList<LoginCityInfo>();
    
    TextView ibNative;
    TextView ibForeign;
    
    String sndaId;
    LoginCityProtectHttpQuery loginCityHttpQuery;

  
    
    /**
     * sndaId, the bound views and loginCityHttpQuery must all be set before initCityList runs,
     * since it uses every one of them.
     */
    protected void init() {
        getParameters();
        
        initTitleOfActionBar("选择正确地点");
        initBackOfActionBar();
        
        viewSideBar.setTextView(tvDialog);
        
        initCityList();
    }
    
    private void initCityList() {
        ibNative.setSelected(true);
        showDialogLoading(getString(R.string.common_loading));
        
        loginCityHttpQuery.requestGetAccountCityList(sndaId, 
                new LoginCityProtectHttpQuery.GetAccountCityListHttpQueryCallback() {
                        @Override
                        public void handleGetAccountCityListHttpQueryResult(
                                int status,String message, List<LoginCityInfo> cityList,
                                List<LoginCityInfo> protectCityList) {
                            // The loading dialog is dismissed before the status check, so it also
                            // closes when the request fails.
                            hideDialogNow();
                            // On a non-zero status both lists stay empty and no adapter is set, so
                            // the list shows nothing.
                            if(status != 0) {                                
                                return;
                            }
                            
                            // Entries are appended without clearing, and the split rests only on
                            // whether getCountryCode is empty.
                            for(int i = 0; i < protectCityList.size(); i++) {
                                if(TextUtils.isEmpty(protectCityList.get(i).getCountryCode())) {
                                    nationDistrictList.add(protectCityList.get(i));
                                } else {
                                    nativeDistrictList.add(protectCityList.get(i));
                                }
                            }
                            
                            // The group with country codes is always shown first, matching
                            // ibNative being selected in initCityList.
                            updateNativeListView();
                        }        
                    });
    }
    
    @Override
    public void onClick(View view) {
        // Only logs the id of the clicked view; no view is handled here.
        Log.d(TAG, "onClick start view id[" + view.getId() + "]");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Log.d(TAG, "onItemClick stat position[" + position + "] id[" + id + "]");
        
        // The clicked item carries its own index in the sorted list as its position, and that
        // index is returned as "selection".
        LoginCityInfo selectedCity = (LoginCityInfo) (mAdapter.getItem(position));
        
        String country = selectedCity.getCityName();
        String code = selectedCity.getCityCode();
        int selection = selectedCity.getPosition();

        Intent intent = new Intent();
        intent.putExtra("country", country);
        intent.putExtra("code", code);
        intent.putExtra("selection", selection);
        
        // The caller reads the extras "country", "code" and "selection" from the result intent.
        setResult(RESULT_OK, intent);                
        finish();
    }

    
    // 加载城市信息&城市信息分类
    private void loadAndDetectData(ArrayList<LoginCityInfo> districList) {
        // 先获取城市信息Map，便于判断排序
        countriesMap = new HashMap<String, LoginCityInfo>(0);
        // Keys pass through changeCountryKey so these cities sort under their intended reading,
        // while the stored copy keeps the real name, code and protect status. Entries sharing a
        // key collapse to the last one, and names that StringUtil.isBlank rejects all share the
        // empty key.
        for (LoginCityInfo distric : districList) {
            countriesMap.put(changeCountryKey(distric.getCityName()), 
                    new LoginCityInfo(distric.getCityName(), distric.getCityCode(),
                            distric.getProtectStatus()));
        }
        
        // 填充城市信息列表，重新排序
        ArrayList<String> countryNameList = new ArrayList<String>();
        // HashMap iteration order is arbitrary, so the keys are copied into a list before sorting.
        Iterator<String> it = countriesMap.keySet().iterator();
        while (it.hasNext()) {
            String countryName = it.next();
            countryNameList.add(countryName);
            Log.d(TAG, "before sort country name[" + countryName + "]");
        }
        Collections.sort(countryNameList, new ChineseCharComp());// 按汉字排序
        it = countryNameList.iterator();

        countriesList = new ArrayList<LoginCityInfo>();
        firstLetters = new ArrayList<LoginCityInfo>();
        // Starting with '#' makes the first real letter differ, so the first item opens section 0.
        char preChar = '#';
        int itemPosition = 0;// 索引位置
        int sectionIndex = -1;
        while (it.hasNext()) {
            LoginCityInfo info = new LoginCityInfo();
            String key = it.next();
            String name = key;
            Log.d(TAG, "after sort country name[" + name + "]");
            
            info.setCityName(countriesMap.get(key).getCityName());
            info.setCityCode(countriesMap.get(key).getCityCode());
            info.setProtectStatus(countriesMap.get(key).getProtectStatus());
            // The position equals the item's index in countriesList as long as every name yields a
            // non-empty spelling.
            info.setPosition(itemPosition);
            
            String first = CnToSpell.getFirstSpell(name).toUpperCase();// 取汉字拼音首字母
            // The override applies after upper-casing, so its result must already be in capitals
            // for section letters to compare equal.
            first = getRealPingyinStr(name, first);
            
            Log.d(TAG, "country pinyin string[" + first + "]");
            char[] chars = first.toCharArray();
            if (chars != null && chars.length > 0) {
                char current = chars[0];
                Log.d(TAG, "country pinyin[" + current + "]");
                // Works because the list is sorted: for spellings A, B, B, C the items get
                // sections 0, 1, 1, 2 and positions 0 to 3, and firstLetters keeps the first,
                // second and fourth items.
                if (preChar != current) {// 出现新的拼音首字母，开始新分组
                    sectionIndex++;
                    firstLetters.add(info);
                }
            
                itemPosition++;
                preChar = current;
            }
                
            info.setSection(sectionIndex);
            // The title is the current letter, or the previous item's letter when the spelling is
            // empty.
            info.setSectionTitle("" + (preChar));
                
            countriesList.add(info);
        }
        
        // For the A, B, B, C example this gives sections ["A","B","C"] and sectionPositions [0, 1,
        // 3].
        if (firstLetters != null && firstLetters.size() != 0) {
            int sectionCount = firstLetters.size();
            sections = new String[sectionCount];
            sectionPositions = new int[sectionCount];
            for (int i = 0; i < sectionCount; i++) {
                LoginCityInfo info = firstLetters.get(i);
                String section = "#";
                int sectionPosition = 0;
                if (info != null) {
                    section = info.getSectionTitle();
                    sectionPosition = info.getPosition();
                }
                sections[i] = section;
                sectionPositions[i] = sectionPosition;
            }
        }
    }

    // 对沈阳、长春等多音字城市名称做排序处理
    private String changeCountryKey(String key) {
        String name = "";
        // Only the map key changes: the substitute begins with a character read the intended way,
        // so sorting and the first spelling place the city under that letter.
        if (!StringUtil.isBlank(key)) {
            if (key.equals("沈阳市")) {
                name = "神阳市";
            } else if (key.equals("长春市")) {
                name = "涨春市";
            } else if (key.equals("长沙市")) {
                name = "涨沙市";
            } else if (key.equals("长治市")) {
                name = "涨治市";
            } else {
                name = key;
            }
        }
        return name;
    }
    
    /**
     * Replaces the first-spelling result for three exact names whose leading character has more
     * than one reading; every other name keeps the computed initials.
     */
    private String getRealPingyinStr(String name,String preChar) {
        String newPreChar = preChar;
        if ("朝阳市".equals(name)) {
            newPreChar = "CYS";
        }else if ("朝鲜".equals(name)) {
            newPreChar = "CX";
        }else if ("卡塔尔".equals(name)){
            newPreChar = "KTE";
        }
        return newPreChar;
    }
    
    /**
     * Shows the group without a country code; ibForeign is selected and ibNative cleared.
     */
    protected void updateCountriesListView() {
        ibNative.setSelected(false);
        ibForeign.setSelected(true);
        
        loadAndDetectData(nationDistrictList);
        
        updateCountryView();
    }
    
    protected void updateNativeListView() {
        ibNative.setSelected(true);
        ibForeign.setSelected(false);
        
        loadAndDetectData(nativeDistrictList);
        
        updateCountryView();
    }
    
    /**
     * A new adapter is built on every switch, so the list always reflects the current
     * countriesList, sections and sectionPositions.
     */
    private void updateCountryView() {
        mAdapter = new LoginLogSelectCountryAdapter(this, countriesList, sections,
                sectionPositions);
        mPinnedHeaderListView.setAdapter(mAdapter);
        mPinnedHeaderListView.setOnScrollListener(mAdapter);

        // The pinned header view is inflated and attached once and then reused by later adapters.
        if (pinnedHeaderView == null) {
            pinnedHeaderView = LayoutInflater.from(this).inflate(
                    R.layout.login_log_select_country_list_item_pinnedheader,
                    mPinnedHeaderListView, false);
            mPinnedHeaderListView.setPinnedHeaderView(pinnedHeaderView);
        }

        mPinnedHeaderListView.setDivider(this.getResources().getDrawable(
                R.drawable.set_line));

        mPinnedHeaderListView.setOnItemClickListener(this);

        viewSideBar.setSections(sections);

        viewSideBar.setVisibility(View.VISIBLE);        
        viewSideBar
                .setOnTouchingLetterChangedListener(new SideBarTow.OnTouchingLetterChangedListener() {
                    
                    @Override
                    public void onTouchingLetterChanged(String key) {// 右侧字母条触摸定位
                        // The sidebar passes a letter; -1 means no group starts with it, and the
                        // list keeps its position.
                        int position = mAdapter.getPositionForSections(key
                                .charAt(0));
                        if (position != -1) {
                            mPinnedHeaderListView.setSelection(position);
                        }
                    }
                });
    }
}
