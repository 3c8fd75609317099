/*
 * Backs a pinned-header ListView of account lock rows. It takes a row list plus two parallel
 * lists: section keys and each section's ascending start index. A "SPECIAL" row renders as a
 * header block, and other rows show the name, points amount, and login and points lock icons.
 * Tapping an icon sends that account's lock toggle, then re-fetches the lock list and that
 * account's info, and asks the hosting activity to refresh. Section lookups use a binary search
 * over the start positions, and getPinnedHeaderState uses them to tell the list how to draw the
 * pinned header.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.quararex.whq.android.util.TipUtil;

import java.util.Arrays;
import java.util.List;

public class AccountLockPinnedHeaderAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
        SectionIndexer, AbsListView.OnScrollListener {
    /**
     * The caller's list is held by reference, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    private List<AkChildInfo> mData;

    private LayoutInflater inflater;
    protected AccountListHttpQuery mAccountListHttpQuery;
    private List<String> mAccountSelections;
    /**
     * Parallel to mAccountSelections and must be in ascending order for the binary search in
     * getSectionForPosition.
     */
    private List<Integer> mAccountPositions;

    /**
     * The constructor casts the context, so a context that is not an AccountLockActivity throws
     * ClassCastException.
     */
    private AccountLockActivity mActivity;

    /**
     * -1 means no position is recorded; when it equals the queried position, the header is hidden.
     */
    private int mLocationPosition = -1;

    public AccountLockPinnedHeaderAdapter(Context context, List<AkChildInfo> mData,
                                          List<String> mAccountSelections, List<Integer> mAccountPositions) {
        mActivity = (AccountLockActivity) context;
        mAccountListHttpQuery = new AccountListHttpQuery(context);
        this.inflater = LayoutInflater.from(context);
        this.mData = mData;
        this.mAccountSelections = mAccountSelections;
        this.mAccountPositions = mAccountPositions;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mData.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Row ids are just positions, so they change when rows move.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int section = getSectionForPosition(position);

        // View lookups happen once per inflated view and are cached in the tag for recycled views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_lock_list_item,
                    null);
            viewHolder = new ViewHolder();

            viewHolder.llItemHeader = (LinearLayout) convertView.findViewById(R.id.llItemHeader);
            viewHolder.rlAccountInfo = (LinearLayout) convertView.findViewById(R.id.rlAccountInfo);
            viewHolder.rlHeadListContent = (LinearLayout) convertView
                    .findViewById(R.id.rlHeadListContent);
            viewHolder.tvAccountName = (TextView) convertView.findViewById(R.id.tvAccountName);
            viewHolder.tvDqAmount = (TextView) convertView.findViewById(R.id.tvDqNum);
            viewHolder.ivAccountLockIcon = (ImageView) convertView
                    .findViewById(R.id.ivAccountLockIcon);
            viewHolder.ivDqLockIcon = (ImageView) convertView.findViewById(R.id.ivDqLockIcon);
            viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();

        // Only the last row sets the bottom line visible.
        if (position == mData.size() - 1) {
            viewHolder.bottom_line.setVisibility(View.VISIBLE);
        }

        AkChildInfo accountInfo = mData.get(position);

        if (accountInfo.getDisplayName() == "SPECIAL") {
            // The placeholder row shows only the header block, with the section title and account
            // details hidden.
            viewHolder.llItemHeader.setVisibility(View.VISIBLE);
            viewHolder.rlHeadListContent.setVisibility(View.GONE);
            viewHolder.rlAccountInfo.setVisibility(View.GONE);
        } else {
            viewHolder.rlAccountInfo.setVisibility(View.VISIBLE);
            viewHolder.llItemHeader.setVisibility(View.GONE);
            viewHolder.tvAccountName.setText(accountInfo.getDisplayName());
            // Converts the points number to text; setText with a bare int would be treated as a
            // resource id.
            viewHolder.tvDqAmount.setText(accountInfo.getDianquan() + "");
            viewHolder.ivDqLockIcon
                    .setImageResource(accountInfo.getDianquanLockStatus() == 1 ? R.drawable.v6_quan_off
                            : R.drawable.v6_quan_on);
            viewHolder.ivAccountLockIcon
                    .setImageResource(accountInfo.getLoginLockStatus() == 1 ? R.drawable.v6_lock_off
                            : R.drawable.v6_lock_on);
        }

        // The section title appears only on the first row of a section and never on the
        // placeholder.
        if (getPositionForSection(section) == position && accountInfo.getDisplayName() != "SPECIAL") {
            viewHolder.rlHeadListContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rlHeadListContent.setVisibility(View.GONE);
        }
        /**
         * 点券按钮
         */
        viewHolder.ivDqLockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChgConsumeLock((AkChildInfo) getItem(position));
            }
        });

        /**
         * 账号按钮
         */
        viewHolder.ivAccountLockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChgLoginLock((AkChildInfo) getItem(position));
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout llItemHeader;
        LinearLayout rlAccountInfo;
        LinearLayout rlHeadListContent;
        TextView tvAccountName;
        TextView tvDqAmount;
        ImageView ivDqLockIcon;
        ImageView ivAccountLockIcon;
        View bottom_line;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
    }

    // 0: 隐藏, 1: 显示, 2: 被下一个分组顶起
    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 to hide, 1 to show, or 2 when the header is pushed up. With start positions
        // [0, 1, 4], position 3 is in section 1, the next section starts at 4, and 3 == 4 - 1
        // gives 2. Position 2 gives 1. Any row in section 0 gives 0.
        if (position < 0)
            return 0;

        if (mLocationPosition != -1 && mLocationPosition == position)
            return 0;
        mLocationPosition = -1;
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        if (section == 0) {
            return 0;
        } else {
            // getPositionForSection returns -1 past the last section, so the final section never
            // reports state 2.
            int nextSectionPosition = getPositionForSection(section + 1);
            if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
                return 2;
            }
            return 1;
        }
    }

    @Override
    public Object[] getSections() {
        return mAccountSelections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An out-of-range index returns -1 instead of throwing.
        if (sectionIndex < 0 || sectionIndex >= mAccountSelections.size()) {
            return -1;
        }

        int position = mAccountPositions.get(sectionIndex);
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 outside [0, getCount()).
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // An exact hit means the row starts a section. Otherwise binarySearch returns -(insertion
        // point) - 1, and -index - 2 is the insertion point minus one, the section containing the
        // row. With positions [0, 1], row 4 gives -3, then 1.
        int index = Arrays.binarySearch(mAccountPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a pinned header to reposition.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * 改变单一登录锁
     *
     * @param oneAccountInfo
     */
    private void doChgLoginLock(final AkChildInfo oneAccountInfo) {
        if (null == oneAccountInfo) {
            return;
        }
        // 0开启登录锁,1为解锁
        final boolean targetLocked = oneAccountInfo.getLoginLockStatus() == 1 ? false : true;
        if (TmpCacheUtil.SECURITY_LOCKED) {
            if (!targetLocked) {
                AkApplication.getMyAnalytics().sendEvent("账号锁", "关闭登录锁");
            } else {
                AkApplication.getMyAnalytics().sendEvent("账号锁", "开启登录锁");
            }
        }
        // This dialog is closed on a switch error or by doRequestAndRefreshUserInfo.
        mActivity.showDialogLoading(mActivity.getString(R.string.ak_wait_2));
        mAccountListHttpQuery.requestSwitchOneAccountLoginLock(oneAccountInfo.getSndaId(),
                targetLocked, new BaseHttpQuery.SimpleHttpQueryCallback() {
                    @Override
                    public void handleSimpleHttpQueryResult(int errCode, String errDesc) {
                        // On failure the loading dialog closes here, and the message includes the
                        // error code.
                        if (errCode != 0) {
                            mActivity.hideProgressDialog();
                            TipUtil.tipDescription(mActivity, errDesc + "[错误码：" + errCode + "]");
                            return;
                        }
                        if (targetLocked) {
                            TipUtil.tipDescription(mActivity, "锁定成功");
                        } else {
                            TipUtil.tipDescription(mActivity, "解锁成功");
                        }
                        // The row is not updated locally; doRequestAndRefreshUserInfo re-reads it
                        // from the server.
                        doRequestAndRefreshUserInfo(oneAccountInfo);
                    }
                });
    }

    /**
     * 点券锁 0开启锁，1解锁
     *
     * @param oneAccountInfo
     */
    private void doChgConsumeLock(final AkChildInfo oneAccountInfo) {
        if (null == oneAccountInfo) {
            return;
        }
        // 0开启锁,1为解锁
        final boolean targetLocked = oneAccountInfo.getDianquanLockStatus() == 1 ? false : true;
        if (TmpCacheUtil.SECURITY_LOCKED) {
            if (!targetLocked) {
                AkApplication.getMyAnalytics().sendEvent("账号锁", "关闭点券锁");
            } else {
                AkApplication.getMyAnalytics().sendEvent("账号锁", "开启点券锁");
            }
        }
        mActivity.showDialogLoading(mActivity.getString(R.string.ak_wait_2));
        mAccountListHttpQuery.requestSwitchOneAccountDianquanLock(oneAccountInfo.getSndaId(),
                targetLocked, new BaseHttpQuery.SimpleHttpQueryCallback() {
                    @Override
                    public void handleSimpleHttpQueryResult(int errCode, String errDesc) {
                        // On failure the dialog closes and the message shows the error code; no
                        // refresh follows.
                        if (errCode != 0) {
                            mActivity.hideProgressDialog();
                            TipUtil.tipDescription(mActivity, errDesc + "[错误码：" + errCode + "]");
                            return;
                        }
                        if (targetLocked) {
                            TipUtil.tipDescription(mActivity, "锁定成功");
                        } else {
                            TipUtil.tipDescription(mActivity, "解锁成功");
                        }
                        // Success triggers the same two-request refresh as the login lock.
                        doRequestAndRefreshUserInfo(oneAccountInfo);
                    }
                });
    }

    /**
     * 从服务器同步某一账号重新刷新用户信息
     */
    private void doRequestAndRefreshUserInfo(final AkChildInfo oneAccountInfo) {
        mAccountListHttpQuery
                .requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {
                    @Override
                    public void handleAccountLockListHttpQueryResult(int errCode,
                                                                     String errDesc, List<AkChildInfo> akChildInfoList, int freezeNum) {
                        mAccountListHttpQuery.requestGetOneAccountLockInfo(oneAccountInfo.getSndaId(),
                                new BaseHttpQuery.BaseObjectHttpQueryCallback<AkChildInfo>() {
                                    @Override
                                    public void handleBaseObjectHttpQueryResult(int errCode,
                                                                                String errDesc, AkChildInfo resultObj) {
                                        // A failed single-account fetch closes the dialog and
                                        // skips both the refresh and the status copy.
                                        if (errCode != 0) {
                                            mActivity.hideProgressDialog();
                                            TipUtil.tipDescription(mActivity, errDesc + "[错误码："
                                                    + errCode + "]");
                                            return;
                                        }
                                        mActivity.hideProgressDialog();
                                        mActivity.refreshAccountListView();
                                        // A null result still refreshes the activity but leaves
                                        // oneAccountInfo and IS_OPERATIONED_USERS unchanged.
                                        if (null != resultObj) {
                                            TmpCacheUtil.IS_OPERATIONED_USERS = true;
                                            oneAccountInfo.setLoginLockStatus(resultObj
                                                    .getLoginLockStatus());
                                            oneAccountInfo.setStaticPwdLockStatus(resultObj
                                                    .getStaticPwdLockStatus());
                                            oneAccountInfo.setDianquanLockStatus(resultObj
                                                    .getDianquanLockStatus());
                                        }
                                    }
                                });
                    }
                });
    }
}
