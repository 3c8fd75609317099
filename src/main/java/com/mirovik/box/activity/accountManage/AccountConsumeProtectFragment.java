/*
 * Loads the account list for consumption protection each time the fragment resumes and shows it in
 * a list with pinned section headers. A successful fetch is copied into mTmpList.
 * refreshAccountListView then prepends a placeholder entry named SPECIAL, initData splits the list
 * into a one-item SPECIAL section and an account section with their start positions, and a new
 * adapter is built from those structures. After that, an account just bound by
 * AccountBindedVerifyActivity is moved to the end and scrolled into view. Page-view events are
 * sent to the host through IpcV2 on resume and on destroy.
 */
package com.mirovik.box.activity.accountManage;

import android.view.LayoutInflater;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.consumeProtect.ConsumeProtectHttpQuery;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.business.model.consumeProtect.AccountConsumeProtectInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消费保护主界面
 */
public class AccountConsumeProtectFragment extends BaseFragment {
    private List<AccountConsumeProtectInfo> mConsumeList = new ArrayList<AccountConsumeProtectInfo>(0);
    /**
     * Holds only the last successful fetch, so a failed request leaves the previous data in place
     * for rebuilding.
     */
    private final List<AccountConsumeProtectInfo> mTmpList = new ArrayList<AccountConsumeProtectInfo>(0);
    private ConsumeProtectPinnedHeaderNewAdapter mAdapter;

	protected PinnedHeaderListView lvConsumeList;
	private List<String> mSections;//分组list
	private List<Integer> mPositions;//每组用户第一个元素的位置集合数组
	private Map<String, List<AccountConsumeProtectInfo>> mMap;    // 存储分组中的元素

	/**
	 * Used both as section titles and as map keys in initData.
	 */
	private static String accountType = "账号列表";
	private static String specialType = "SPECIAL";

    @Override
    public void onResume() {
        super.onResume();
		showDialogLoading("正在加载......");
		//发送页面pv统计
        IpcV2.sendRequestToHost(getActivity(), 11, new PvLogInfo("RePlugin_ConsumeProtect_page", 1, 0), null);
        // Runs on every resume, so returning to the page always reloads the list.
        doGetConsumeProtectList();
    }

    private void doGetConsumeProtectList() {
        // When offline, the loading dialog opened in onResume is closed and the current list is
        // left as is.
        if (!chkNetworkValid()) {
        	hideProgressDialog();
            return;
        }
        
        ConsumeProtectHttpQuery query = new ConsumeProtectHttpQuery(getActivity());
        query.requestGetAccountList(new BaseHttpQuery.BaseListHttpQueryCallback<AccountConsumeProtectInfo>() {
            @Override
            public void handleBaseListHttpQueryResult(int resultCode, String msg, List<AccountConsumeProtectInfo> requestResult) {
            	hideProgressDialog();
                // On failure nothing is rebuilt and no message is shown here.
                if (resultCode == 0) {
                    mTmpList.clear();
                    mTmpList.addAll(requestResult);
                    refreshAccountListView();
                } 
            }
        });
    }

    protected void refreshAccountListView() {
        mConsumeList.clear();
		// The placeholder occupies position 0 and becomes its own section in initData.
		AccountConsumeProtectInfo special = new AccountConsumeProtectInfo();
		special.setDisplayName("SPECIAL");
		mConsumeList.add(special);

        mConsumeList.addAll(mTmpList);
		initData(mConsumeList);
        mConsumeList();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        chkNewBindAccountRefresh();
    }

    /**
     * 将刚刚绑定的账号移到列表末尾，并刷新滚动到该位置
     */
    private void chkNewBindAccountRefresh() {
        // The static id acts as a one-time flag: it is cleared at the end whether or not a
        // matching entry was found.
        if (StringUtil.isNotBlank(TXZAccountBaseActivity.mBindCompleteAccountSndaId)) {
            Iterator<AccountConsumeProtectInfo> iterator = mConsumeList.iterator();
            AccountConsumeProtectInfo curInfo = null;
            while(iterator.hasNext()){
                AccountConsumeProtectInfo info = iterator.next();
                if(info !=null && TXZAccountBaseActivity.mBindCompleteAccountSndaId.equals(info.getSndaId())){
                    // If several entries match, every one is removed and only the last one found
                    // is appended.
                    iterator.remove();
                    curInfo = info;
                }
            }

            if(curInfo != null){
                mConsumeList.add(curInfo);
                mAdapter.notifyDataSetChanged();
                lvConsumeList.smoothScrollToPosition(mConsumeList.size()-1);
            }

            TXZAccountBaseActivity.mBindCompleteAccountSndaId = null;
        }
    }

	/**
	 * 设置ListView分组数据源
	 */
	private void initData(List<AccountConsumeProtectInfo> dataSet) {
		mSections = new ArrayList<>();
		mPositions = new ArrayList<>();
		mMap = new HashMap<>();

		int count = 0;
		// 设置分组和元素
		for (int i = 0; i < dataSet.size(); i++) {
			if (dataSet.get(i).getDisplayName().equals("SPECIAL")) {
				// 特殊项单独作为一个分组
				mSections.add(specialType);
				List<AccountConsumeProtectInfo> special = new ArrayList<AccountConsumeProtectInfo>();
				special.add(dataSet.get(i));
				mMap.put(specialType, special);
				continue;
			}
			else if (mSections.contains(accountType)) {
				// 如果已经有了这个分组，则直接添加用户到该分组即可
				mMap.get(accountType).add(
						dataSet.get(i));
			} else {
				// 首次遇到账号时创建账号列表分组
				mSections.add(accountType);
				List<AccountConsumeProtectInfo> user = new ArrayList<AccountConsumeProtectInfo>();
				user.add(dataSet.get(i));
				mMap.put(accountType, user);
			}
		}


		// 记录每组第一个元素的位置
		for (int i = 0; i < mSections.size(); i++) {
			mPositions.add(count);
			count += (mMap.get(mSections.get(i))).size();
			// 循环所有组数据，并相加组内元素个数
		}
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
		//发送页面pv统计
        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_ConsumeProtect_page", 1, 0), null);
    }

    /**
     * Builds a new adapter on each refresh, and only while attached to an activity; the
     * notifyDataSetChanged in refreshAccountListView then acts on that new adapter.
     */
    private void mConsumeList() {
		if(getActivity()!= null) {
			mAdapter = new ConsumeProtectPinnedHeaderNewAdapter(getActivity(), mConsumeList, mSections, mPositions);
			lvConsumeList.setAdapter(mAdapter);
			lvConsumeList.setOnScrollListener(mAdapter);
			lvConsumeList.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.consume_protect_head_view, lvConsumeList, false));
		}
    }
}
