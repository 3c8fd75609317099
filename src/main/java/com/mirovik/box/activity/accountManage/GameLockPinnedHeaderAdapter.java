/*
 * Binds account game-lock entries to rows of a sectioned list and answers the section queries of a
 * pinned-header list. Sections are described by two parallel lists: the section labels, and the
 * row index where each section begins, in ascending order. getSectionForPosition and
 * getPositionForSection convert between rows and sections, and both getView and
 * getPinnedHeaderState build on them. As a scroll listener, the adapter passes the first visible
 * row to the pinned-header list. Tapping a row's body opens the locked-games screen for that
 * account.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.gameLock.GameLockedAllListActivity_;
import com.mirovik.box.business.model.gameLock.AccountGameLockInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class GameLockPinnedHeaderAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {

	/**
	 * Row whose header state getPinnedHeaderState forces to 0; -1 means no row is marked.
	 */
	private int mLocationPosition = -1;
	/**
	 * Section labels; entry i pairs with entry i of mAccountPositions.
	 */
	private List<String> mAccountSelections;
	/**
	 * Start row of each section, in ascending order, which the binary search in
	 * getSectionForPosition requires.
	 */
	private List<Integer> mAccountPositions;
	private List<AccountGameLockInfo> mGameLockList;
	private Context context;

	private LayoutInflater inflater = null;

	/**
	 * Keeps the caller's lists themselves rather than copies, so later changes to those lists are
	 * seen by this adapter.
	 */
	public GameLockPinnedHeaderAdapter(Context context,
			List<AccountGameLockInfo> list, List<String> accountSelections,
			List<Integer> accountPositions) {
		this.mAccountSelections = accountSelections;
		this.mAccountPositions = accountPositions;
		this.context = context;
		this.mGameLockList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGameLockList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGameLockList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewItem {
		LinearLayout llItemHeader;
		RelativeLayout rlHeadListContent;
		TextView accountName;
		TextView lockGameCount;
		LinearLayout rlConsumeInfo;
		View bottom_line;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The section is looked up first so that header content can later be shown only on the
		// first row of each section.
		int section = getSectionForPosition(position);
		ViewItem item;
		// Inflates and caches view references only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null ) {
			convertView = inflater.inflate(R.layout.game_lock_list_fragment_item,
					null);
			item = new ViewItem();
			item.llItemHeader = (LinearLayout) convertView.findViewById(R.id.llItemHeader);
			item.rlHeadListContent = (RelativeLayout) convertView.findViewById(R.id.rlHeadListContent);
			item.accountName = (TextView) convertView.findViewById(R.id.tv_dispName);
			item.lockGameCount = (TextView) convertView.findViewById(R.id.tv_address_login_count);
			item.rlConsumeInfo = (LinearLayout) convertView.findViewById(R.id.rlConsumeInfo);
			item.bottom_line = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}
		if(position == mGameLockList.size()-1) {
			item.bottom_line.setVisibility(View.VISIBLE);
		}
		
		final AccountGameLockInfo gameLockInfo = mGameLockList.get(position);
		// A SPECIAL entry hides the header, the header content and the clickable body, leaving the
		// row empty.
		if(gameLockInfo.getDisplayName()=="SPECIAL")
		{
			item.llItemHeader.setVisibility(View.GONE);
			item.rlHeadListContent.setVisibility(View.GONE);
			item.rlConsumeInfo.setVisibility(View.GONE);
		}
		else{
			item.rlConsumeInfo.setVisibility(View.VISIBLE);
			item.llItemHeader.setVisibility(View.GONE);
			item.accountName.setText(gameLockInfo.getDisplayName());
		}
		Log.i("make","position:"+position +"  ");
		// Header content appears only when this row starts its section. For example, with starts
		// [0, 3, 7], row 3 is section 1's first row and shows it, while row 4 does not.
		if ((getPositionForSection(section) == position) && !("SPECIAL".equals(gameLockInfo.getDisplayName()))) {	
			item.rlHeadListContent.setVisibility(View.VISIBLE);
		}
		else{
			item.rlHeadListContent.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(gameLockInfo.getDisplayName())) {
			item.accountName.setText(gameLockInfo.getDisplayName());
		}
		// Shows the not-protected label when protection is off or when no game is protected;
		// otherwise it shows the count of locked games.
		if(gameLockInfo.getAccountProtectStatus()==0||gameLockInfo.getProtectGameCount()==0) {
			item.lockGameCount.setText("未开启保护");
		}
		else {
			item.lockGameCount.setText(String.format("%d款游戏开启游戏锁",gameLockInfo.getProtectGameCount()));
		}
		
		// The listener reads the list at click time, so it uses whatever entry sits at this
		// position then. It sends an analytics event and starts the locked-games screen with the
		// account name and sndaId.
		item.rlConsumeInfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AkApplication.getMyAnalytics().sendEvent("账号", "进入账号锁详情");
				Intent intent = new Intent(context,GameLockedAllListActivity_.class);
				intent.putExtra("account", mGameLockList.get(position).getDisplayName());
				intent.putExtra("sndaId", mGameLockList.get(position).getSndaId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * When registered as the list's scroll listener, passes the first visible row so the
	 * pinned-header list can configure its header.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view)
					.configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Leaves the pinned header view unchanged; nothing here sets its text or alpha.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		
	}

	/**
	 * Returns 0 for a negative row or any row in section 0, 2 on the last row before the next
	 * section starts, and 1 otherwise. With starts [0, 3, 7], row 6 is in section 1 and 7 - 1 = 6,
	 * so it gets 2; row 4 gets 1; row 2 gets 0.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return 0;
		}

		if (mLocationPosition != -1) {
			if (mLocationPosition == position) {
				return 0;
			}
		}

		mLocationPosition = -1;

		int section = getSectionForPosition(position);

		if (section == 0) {
			return 0;
		} else {
			int nextSectionPosition = getPositionForSection(section + 1);
			if (nextSectionPosition != -1
					&& position == nextSectionPosition - 1) {
				return 2;
			}
		}
		return 1;
	}

	@Override
	public int getPositionForSection(int section) {
		// Any section below 0 or past the last label gives -1, which getPinnedHeaderState treats
		// as having no next section.
		if (section < 0 || section >= mAccountSelections.size()) {
			return -1;
		}

		return mAccountPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// A row missing from the starts gives -(insertion point) - 1, so -index - 2 is the section
		// whose start precedes the row. With starts [0, 3, 7], row 5 yields -3 and then 1.
		int index = Arrays.binarySearch(
				mAccountPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return mAccountSelections.toArray();
	}

}
