/*
 * Renders one row per account, showing the name, the dianquan amount and two lock icons, and lets
 * a tap flip the login lock or the dianquan lock. A tap shows a loading dialog and sends the
 * switch request. On success it refetches the lock list and then this account's lock info, after
 * which it asks the activity to rebuild its list. The context must be an AccountLockActivity,
 * which supplies the dialogs and the refresh.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountLockAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list itself, so the activity's changes to
	 * that list show after notifyDataSetChanged.
	 */
	private List<AkChildInfo> itemList = new ArrayList<AkChildInfo>(0);

	protected AccountListHttpQuery mAccountListHttpQuery;
	private AccountLockActivity mActivity;

	private LayoutInflater mInflater = null;

	public AccountLockAdapter(Context c, List<AkChildInfo> itemList) {
		mAccountListHttpQuery = new AccountListHttpQuery(c);
		// Throws ClassCastException for any other kind of context.
		mActivity = (AccountLockActivity) c;

		mInflater = LayoutInflater.from(c);
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return this.itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is rebuilt.
		return position;
	}

	class ViewHolder {
		TextView tvAccountName;
		TextView tvDqAmount;

		ImageView ivAccountLockIcon;
		ImageView ivDqLockIcon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = convertView;

		ViewHolder holder;
		// A recycled row reuses the ViewHolder stored in its tag, which avoids repeated
		// findViewById calls.
		if (null == convertView) {
			mView = mInflater.inflate(R.layout.account_lock_list_item, null);

			holder = new ViewHolder();
			holder.tvAccountName = (TextView) mView.findViewById(R.id.tvAccountName);
			holder.tvDqAmount = (TextView) mView.findViewById(R.id.tvDqNum);

			holder.ivAccountLockIcon = (ImageView) mView.findViewById(R.id.ivAccountLockIcon);
			holder.ivDqLockIcon = (ImageView) mView.findViewById(R.id.ivDqLockIcon);

			mView.setTag(holder);
		} else {
			holder = (ViewHolder) mView.getTag();
		}

		final AkChildInfo oneAccountInfo = itemList.get(position);
		// A null entry leaves a recycled row showing its previous account.
		if (oneAccountInfo == null) {
			return mView;
		}

		holder.tvAccountName.setText(oneAccountInfo.getDisplayName());
		// Appending "" turns the amount into text; passing an int to setText would be read as a
		// string resource id.
		holder.tvDqAmount.setText((oneAccountInfo.getDianquan()) + "");

		// Only status 1 shows the "on" icon; any other value shows "off".
		holder.ivDqLockIcon.setImageResource((oneAccountInfo.getDianquanLockStatus() == 1) ? R.drawable.v6_quan_on
				: R.drawable.v6_quan_off);
		holder.ivAccountLockIcon.setImageResource((oneAccountInfo.getLoginLockStatus() == 1) ? R.drawable.v6_lock_on
				: R.drawable.v6_lock_off);

		// Listeners are reset on each bind and read the item at the tap's position when clicked,
		// so they act on whatever the list holds there at that moment.
		holder.ivDqLockIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChgConsumeLock((AkChildInfo) getItem(position));
			}
		});

		holder.ivAccountLockIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChgLoginLock((AkChildInfo) getItem(position));
			}
		});

		return mView;
	}

	private void doChgLoginLock(final AkChildInfo oneAccountInfo) {
		if (oneAccountInfo == null) {
			return;
		}

		// The request asks for the opposite state: status 1 sends false (unlock), and any other
		// value sends true (lock).
		final boolean isNewLock = (oneAccountInfo.getLoginLockStatus() == 1) ? false : true;

		// This only logs an analytics event when the security flag is set and the lock is being
		// turned off; the request still proceeds.
		if (TmpCacheUtil.SECURITY_LOCKED && (!isNewLock)) {
			AkApplication.getMyAnalytics().sendEvent("账号详情", "安全模式下尝试关闭登录锁");
		}

		mActivity.showDialogLoading(mActivity.getString(R.string.ak_wait_2));

		mAccountListHttpQuery.requestSwitchOneAccountLoginLock(oneAccountInfo.getSndaId(), isNewLock,
				new BaseHttpQuery.SimpleHttpQueryCallback() {
					@Override
					public void handleSimpleHttpQueryResult(int resultCode, String description) {
						// The dialog is hidden here only on failure; on success it stays up until
						// the follow-up requests finish.
						if (resultCode != 0) {
							mActivity.hideProgressDialog();
							TipUtil.tipDescription(mActivity, description + "[错误码：" + resultCode + "]");
						} else {
							doRequestAndRefreshUserInfo(oneAccountInfo);
						}
					}
				});
	}

	private void doChgConsumeLock(final AkChildInfo oneAccountInfo) {
		if (oneAccountInfo == null) {
			return;
		}

		// Same toggle rule as the login lock: status 1 sends false, and anything else sends true.
		final boolean isNewLock = (oneAccountInfo.getDianquanLockStatus() == 1) ? false : true;

		if (TmpCacheUtil.SECURITY_LOCKED && (!isNewLock)) {
			AkApplication.getMyAnalytics().sendEvent("账号详情", "安全模式下尝试关闭点券锁");
		}

		mActivity.showDialogLoading(mActivity.getString(R.string.ak_wait_2));

		mAccountListHttpQuery.requestSwitchOneAccountDianquanLock(oneAccountInfo.getSndaId(), isNewLock,
				new BaseHttpQuery.SimpleHttpQueryCallback() {
					@Override
					public void handleSimpleHttpQueryResult(int resultCode, String description) {
						if (resultCode != 0) {
							mActivity.hideProgressDialog();
							TipUtil.tipDescription(mActivity, description + "[错误码：" + resultCode + "]");
						} else {
							doRequestAndRefreshUserInfo(oneAccountInfo);
						}
					}
				});
	}

	/**
	 * 修改锁定状态后重新获取相关信息
	 */
	private void doRequestAndRefreshUserInfo(final AkChildInfo oneAccountInfo) {
		// The lock-list result is not read; its callback only chains the single-account request
		// after it.
		mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {
			@Override
			public void handleAccountLockListHttpQueryResult(final int errorCode, final String description,
					final List<AkChildInfo> recordList, final int recordCount) {
				mAccountListHttpQuery.requestGetOneAccountLockInfo(oneAccountInfo.getSndaId(),

				new BaseHttpQuery.BaseObjectHttpQueryCallback<AkChildInfo>() {
					@Override
					public void handleBaseObjectHttpQueryResult(int resultCode, String description,
							AkChildInfo resultData) {
						// Both branches hide the dialog, but only success triggers the rebuild.
						if (resultCode != 0) {
							mActivity.hideProgressDialog();
						} else {
							mActivity.hideProgressDialog();
							// The activity rebuilds from its cached mTmpList rather than
							// refetching. The statuses below are copied into the row object after
							// that rebuild has been requested.
							mActivity.refreshAccountListView();

							if (resultData != null) {
								oneAccountInfo.setLoginLockStatus(resultData.getLoginLockStatus());
								oneAccountInfo.setStaticPwdLockStatus(resultData.getStaticPwdLockStatus());
								oneAccountInfo.setDianquanLockStatus(resultData.getDianquanLockStatus());
							}
						}
					}
				});
			}
		});
	}
}
