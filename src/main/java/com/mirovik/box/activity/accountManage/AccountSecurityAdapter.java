/*
 * Supplies list rows for the account security details screen, one row per AkChildInfo, each row
 * holding a login-lock panel and a 点券 lock panel that share the record's display name. The
 * targetLocked flag given at construction decides which panels appear: when true only panels whose
 * status is 0 show, offering 立即锁定; when false only panels whose status is 1 show, offering 立即解锁.
 * Each button click passes the record's getSndaId() back to the owning
 * TXZAccountSecurityDetailsActivity, which carries out the lock switch.
 */
package com.mirovik.box.activity.accountManage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.AkChildInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountSecurityAdapter extends BaseAdapter {
	
	/**
	 * Holder kept in the row view's tag so recycled rows skip the findViewById lookups; fields
	 * ending in 1 belong to the login-lock panel and fields ending in 2 to the 点券 lock panel.
	 */
	public class ViewItem {
		LinearLayout llLoginLock;
		LinearLayout llDianquanLock;
		TextView btnLockSwitch1;
		TextView btnLockSwitch2;
		TextView tvAccountName1;
		TextView tvAccountName2;
		TextView tvAccountType1;
		TextView tvAccountType2;
		TextView tvAccountStatus1;
		TextView tvAccountStatus2;
	}

	/**
	 * Replaced by the constructor's list, which is kept by reference rather than copied, so
	 * getCount and getView always read the caller's current list.
	 */
	private List<AkChildInfo> mItemList = new ArrayList<AkChildInfo>(0);
	private LayoutInflater mInflater = null;
	private TXZAccountSecurityDetailsActivity mActivity = null;
	/**
	 * True means the screen offers locking and shows status-0 panels; false means it offers
	 * unlocking and shows status-1 panels.
	 */
	private boolean mTargetLocked = true;
	
	public AccountSecurityAdapter(TXZAccountSecurityDetailsActivity activity, List<AkChildInfo> itemList, boolean targetLocked) {
		mItemList = itemList;
		mInflater = LayoutInflater.from(activity);
		mActivity = activity;
		mTargetLocked = targetLocked;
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
		// Each position reports the same id, 0.
		long itemId = 0;
		return itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem viewItem = null;
		View view = null;
		boolean createView = true;
		// A view is inflated only when the list passes no recycled view; otherwise the holder is
		// read back from the recycled view's tag.
		if (convertView == null) {
			createView = true;
		} else {
			createView = false;
		}
		if (createView) {
			view = mInflater.inflate(R.layout.account_security_detail_list_item, null);
			viewItem = new ViewItem();
			viewItem.llLoginLock = (LinearLayout)view.findViewById(R.id.llLoginLock);
			viewItem.tvAccountName1 = (TextView)view.findViewById(R.id.tvAccountName1);
			viewItem.tvAccountType1 = (TextView)view.findViewById(R.id.tvAccountType1);
			viewItem.tvAccountStatus1 = (TextView)view.findViewById(R.id.tvAccountStatus1);
			viewItem.btnLockSwitch1 = (TextView)view.findViewById(R.id.btnLockSwitch1);
			viewItem.llDianquanLock = (LinearLayout)view.findViewById(R.id.llDianquanLock);
			viewItem.tvAccountName2 = (TextView)view.findViewById(R.id.tvAccountName2);
			viewItem.tvAccountType2 = (TextView)view.findViewById(R.id.tvAccountType2);
			viewItem.tvAccountStatus2 = (TextView)view.findViewById(R.id.tvAccountStatus2);
			viewItem.btnLockSwitch2 = (TextView)view.findViewById(R.id.btnLockSwitch2);
			view.setTag(viewItem);
		} else {
			view = convertView;
			viewItem = (ViewItem)view.getTag();
		}
		// A null entry skips all binding, so a recycled row keeps whatever its previous record set
		// on it.
		final AkChildInfo currentRecord = mItemList.get(position);
		if (currentRecord != null) {
			viewItem.tvAccountName1.setText(currentRecord.getDisplayName());
			viewItem.tvAccountName2.setText(currentRecord.getDisplayName());
			// Example: with mTargetLocked true, a record with login status 0 and 点券 status 1 shows
			// only the login panel, labelled 未锁定 with 立即锁定, while the 点券 panel is GONE; any status
			// other than 0 hides a panel in this branch.
			if (mTargetLocked) {
				if (currentRecord.getLoginLockStatus() == 0) {
					viewItem.llLoginLock.setVisibility(View.VISIBLE);
					viewItem.tvAccountType1.setText("登录锁");
					viewItem.tvAccountStatus1.setText("未锁定");
					viewItem.btnLockSwitch1.setText("立即锁定");
				} else {
					viewItem.llLoginLock.setVisibility(View.GONE);
				}
				if (currentRecord.getDianquanLockStatus() == 0) {
					viewItem.llDianquanLock.setVisibility(View.VISIBLE);
					viewItem.tvAccountType2.setText("点券锁");
					viewItem.tvAccountStatus2.setText("未锁定");
					viewItem.btnLockSwitch2.setText("立即锁定");
				} else {
					viewItem.llDianquanLock.setVisibility(View.GONE);
				}
			} else {
				// Only a status of exactly 1 shows a panel here, so a status that is neither 0 nor
				// 1 hides that panel in both modes.
				if (currentRecord.getLoginLockStatus() == 1) {
					viewItem.llLoginLock.setVisibility(View.VISIBLE);
					viewItem.tvAccountType1.setText("登录锁");
					viewItem.tvAccountStatus1.setText("已锁定");
					viewItem.btnLockSwitch1.setText("立即解锁");
				} else {
					viewItem.llLoginLock.setVisibility(View.GONE);
				}
				if (currentRecord.getDianquanLockStatus() == 1) {
					viewItem.llDianquanLock.setVisibility(View.VISIBLE);
					viewItem.tvAccountType2.setText("点券锁");
					viewItem.tvAccountStatus2.setText("已锁定");
					viewItem.btnLockSwitch2.setText("立即解锁");
				} else {
					viewItem.llDianquanLock.setVisibility(View.GONE);
				}
			}
			// Listeners are set again on every bind so a recycled button acts on the record it now
			// shows; currentRecord is final so the anonymous listeners can capture it.
			viewItem.btnLockSwitch1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.doLockOneAccountLoginSwitch(currentRecord.getSndaId());
				}
			});
			viewItem.btnLockSwitch2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.doLockOneAccountDianquanSwitch(currentRecord.getSndaId());
				}
			});
		}
		return view;
	}

}
