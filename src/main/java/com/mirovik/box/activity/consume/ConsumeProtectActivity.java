/*
 * Shows the consume-protect account list under a pinned-header list view. Each onResume shows a
 * loading dialog and requests the account list; on a zero result the callback copies the list into
 * mTmpList and rebuilds the view. The rebuild puts a placeholder entry named SPECIAL first and
 * groups the entries into sections and section start positions with initData. It then builds a new
 * ConsumeProtectPinnedHeaderAdapter over those lists. Afterwards, if the static bound-account id
 * on TXZAccountBaseActivity is set, the matching account is moved to the end and scrolled to, and
 * the id is cleared so this happens once.
 */
package com.mirovik.box.activity.consume;

import android.view.LayoutInflater;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.consumeProtect.ConsumeProtectHttpQuery;
import com.mirovik.box.business.model.consumeProtect.AccountConsumeProtectInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ConsumeProtectActivity extends BaseActivity {
	
	/**
	 * Recreated by mConsumeList() on every refresh, so it is null until the first successful
	 * response has been handled.
	 */
	private ConsumeProtectPinnedHeaderAdapter mAdapter;
	protected PinnedHeaderListView lvConsumeList;
	/**
	 * Section key shared by every ordinary account; the SPECIAL placeholder gets its own section
	 * keyed by specialType.
	 */
	private static String accountType = "账号列表";
	private static String specialType = "SPECIAL";
	private List<AccountConsumeProtectInfo> mConsumeList = new ArrayList<AccountConsumeProtectInfo>(0);
	/**
	 * Last server list without the placeholder, kept so each refresh can rebuild mConsumeList from
	 * scratch.
	 */
	private final List<AccountConsumeProtectInfo> mTmpList = new ArrayList<AccountConsumeProtectInfo>(0);
	/**
	 * Parallel results of initData: section keys in first-seen order, the list index where each
	 * section starts, and each key's entries.
	 */
	private List<String> mSections;
	private List<Integer> mPositions;
	private Map<String, List<AccountConsumeProtectInfo>> mMap;

	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("消费保护");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads on every resume, so the counts are fetched again when returning from the detail
		// screen.
		showDialogLoading("正在加载......");
		doGetConsumeProtectList();
	}
	
	/**
	 * 请求接口获取账号列表
	 */
	private void doGetConsumeProtectList(){
		// With no network the dialog is dismissed and the current list is left unchanged.
		if(!chkNetworkValid()) {
			hideProgressDialog();
			return;
		}
		
		ConsumeProtectHttpQuery consumeProtectHttpQuery = new ConsumeProtectHttpQuery(this);
		consumeProtectHttpQuery.requestGetAccountList(new BaseHttpQuery.BaseListHttpQueryCallback<AccountConsumeProtectInfo>() {

			@Override
			public void handleBaseListHttpQueryResult(int result, String resultMsg,
					List<AccountConsumeProtectInfo> list) {
				hideProgressDialog();
				// On a non-zero result only the dialog is hidden and the previous list stays on
				// screen.
				if(0 == result) {
					mTmpList.clear();
					mTmpList.addAll(list);
					refreshAccountListView();
				}
				
			}
		});
	}
		
	/**
	 * 刷新账号列表
	 */
	protected void refreshAccountListView() {
		mConsumeList.clear();
		// Placeholder at index 0; initData and the adapter recognise it by the name SPECIAL and
		// give it its own section and header layout.
		AccountConsumeProtectInfo specialFirstInfo = new AccountConsumeProtectInfo();
		specialFirstInfo.setDisplayName("SPECIAL");
		mConsumeList.add(specialFirstInfo);
		mConsumeList.addAll(mTmpList);
		initData(mConsumeList);
		// Must run after initData because the adapter is built over the fresh mSections and
		// mPositions.
		mConsumeList();
		mAdapter.notifyDataSetChanged();
		chkNewBindAccountRefresh();
	}
	
	/**
	 * 检测是否有新绑定帐号，有则移到列表末尾并滑动到底部
	 */
	private void chkNewBindAccountRefresh(){
		// Runs only when the static id is non-blank, and clears it at the end whether or not a
		// match was found.
		if(StringUtil.isNotBlank(TXZAccountBaseActivity.mBindCompleteAccountSndaId)){
			AccountConsumeProtectInfo tmpInfo = null;
			
			// Removal goes through the iterator to avoid a ConcurrentModificationException; if
			// several entries share the id, only the last one is re-added.
			for (Iterator<AccountConsumeProtectInfo> itor = mConsumeList.iterator(); itor.hasNext();) {
				AccountConsumeProtectInfo tmp = itor.next();
				if(tmp != null && TXZAccountBaseActivity.mBindCompleteAccountSndaId.equals(tmp.getSndaId())){
					itor.remove();
					tmpInfo = tmp;
				}
			}
			
			if(tmpInfo != null){
				mConsumeList.add(tmpInfo);
				mAdapter.notifyDataSetChanged();
				
				// mSections and mPositions are not rebuilt; the moved entry stays in the account
				// section because the placeholder remains at index 0.
				lvConsumeList.smoothScrollToPosition(mConsumeList.size() - 1);
			}
			
			TXZAccountBaseActivity.mBindCompleteAccountSndaId = null;
		}
	}
	
	/**
	 * 封装list集合信息
	 * @param list
	 */
	private void initData(List<AccountConsumeProtectInfo> list) {

		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		mMap = new HashMap<String, List<AccountConsumeProtectInfo>>();

		// Example: list [SPECIAL, A, B] gives mSections [SPECIAL, account], with SPECIAL mapped to
		// [SPECIAL] and account mapped to [A, B].
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getDisplayName().equals("SPECIAL")){
				mSections.add(specialType);
				List<AccountConsumeProtectInfo> column = new ArrayList<AccountConsumeProtectInfo>();
				column.add(list.get(i));
				mMap.put(specialType, column);
				
			}else if (mSections.contains(accountType)) {
				mMap.get(accountType).add(list.get(i));
				
			} else {
				mSections.add(accountType);
				List<AccountConsumeProtectInfo> column = new ArrayList<AccountConsumeProtectInfo>();
				column.add(list.get(i));
				mMap.put(accountType, column);
			}
		}
		
		// Running total of section sizes; for the example above mPositions becomes [0, 1].
		int position = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mPositions.add(position);
			position += mMap.get(mSections.get(i)).size();
		}
	}
	
	/**
	 * 设置账号列表适配器及悬停头部
	 */
	private void mConsumeList(){
		mAdapter = new ConsumeProtectPinnedHeaderAdapter(this, mConsumeList, mSections, mPositions);
		lvConsumeList.setAdapter(mAdapter);
		// The adapter also serves as scroll listener, so each scroll passes the first visible item
		// to the pinned-header list.
		lvConsumeList.setOnScrollListener(mAdapter);
		lvConsumeList.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.consume_protect_head_view, lvConsumeList, false));
	}
}
