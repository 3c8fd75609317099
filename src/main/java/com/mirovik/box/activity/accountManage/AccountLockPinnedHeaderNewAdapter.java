/*
 * Backs a sectioned account list shown in a PinnedHeaderListView. Each row shows an account's
 * name, its dianquan amount and two lock icons, and the first row of each section also shows a
 * header block. Section lookups use two parallel lists from the caller: section titles, and
 * ascending start rows searched by binary search. Tapping a lock icon sends a switch request
 * through AccountListHttpQuery, then fetches that account's lock info again, writes it into the
 * same AkChildInfo, redraws the icons and notifies the LockListener. Before turning the login lock
 * on, the plugin host is asked over IpcV2 first, and a reply of "1" needs a confirm dialog.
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

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.quararex.whq.android.util.TipUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as adapter, section indexer and scroll listener at once; onScroll only runs if this same
 * object is also registered as the list's scroll listener.
 */
public class AccountLockPinnedHeaderNewAdapter extends BaseAdapter implements
        PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: getCount and getView read the caller's list, and lock
     * statuses fetched after a switch are written into its elements.
     */
    private List<AkChildInfo> mData;
    // 每个分区的标题
    private List<String> mAccountSelections;
    // 分区在列表中的起始位置
    private List<Integer> mAccountPositions;
    /**
     * Optional; called after a switch and refresh succeed, and skipped when null.
     */
    private AccountLockFragment.LockListener listener;
    /**
     * While set, getPinnedHeaderState returns 0 for this position; -1 means none, and a query for
     * any other position resets it to -1.
     */
    private int mLocationPosition = -1;

    /**
     * Sends the lock-switch requests and the follow-up lock-info request for one account.
     */
    protected AccountListHttpQuery mAccountListHttpQuery;
    /**
     * The constructor's context, used for dialogs, tips and string lookups.
     */
    private BaseActivity mActivity;

    public void setListener(AccountLockFragment.LockListener listener) {
        this.listener = listener;
    }

    public AccountLockPinnedHeaderNewAdapter(Context context,
                                             List<AkChildInfo> accountList,
                                             List<String> selections,
                                             List<Integer> posList
    ) {
        // The context must be a BaseActivity or this cast throws ClassCastException;
        // posList.get(i) is the row where section i starts and must be ascending for the binary
        // search in getSectionForPosition.
        this.mActivity = (BaseActivity) context;
        mAccountListHttpQuery = new AccountListHttpQuery(context);

        this.inflater = LayoutInflater.from(context);
        this.mData = accountList;
        this.mAccountSelections = selections;
        this.mAccountPositions = posList;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Found before binding so that below, the header block is shown only on the first row of
        // its section.
        int sectionPosition = getSectionForPosition(position);

        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(
                    R.layout.fragment_account_lock_list_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.llItemHeader = (LinearLayout) convertView
                    .findViewById(R.id.llItemHeader);
            viewHolder.rlAccountInfo = (LinearLayout) convertView
                    .findViewById(R.id.rlAccountInfo);
            viewHolder.rlHeadListContent = (LinearLayout) convertView
                    .findViewById(R.id.rlHeadListContent);
            viewHolder.tvAccountName = (TextView) convertView
                    .findViewById(R.id.tvAccountName);
            viewHolder.tvDqAmount = (TextView) convertView
                    .findViewById(R.id.tvDqNum);
            viewHolder.ivAccountLockIcon = (ImageView) convertView
                    .findViewById(R.id.ivAccountLockIcon);
            viewHolder.ivDqLockIcon = (ImageView) convertView
                    .findViewById(R.id.ivDqLockIcon);
            viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(viewHolder);
        }
        if (position == mData.size() - 1) {
            viewHolder.bottom_line.setVisibility(View.VISIBLE);

        }
        AkChildInfo aInfo = mData.get(position);
        // When this branch matches the SPECIAL placeholder row, all three blocks are hidden and
        // the row shows nothing.
        if (aInfo.getDisplayName() == "SPECIAL") {
            viewHolder.llItemHeader.setVisibility(View.GONE);
            viewHolder.rlHeadListContent.setVisibility(View.GONE);
            viewHolder.rlAccountInfo.setVisibility(View.GONE);
        } else {
            viewHolder.rlAccountInfo.setVisibility(View.VISIBLE);
            viewHolder.llItemHeader.setVisibility(View.GONE);

            viewHolder.tvAccountName
                    .setText(aInfo.getDisplayName());

            viewHolder.tvDqAmount.setText(aInfo
                    .getDianquan() + "");

            // For both icons a status of 1 means locked; any other value shows the unlocked
            // drawable.
            viewHolder.ivDqLockIcon
                    .setImageResource(aInfo.getDianquanLockStatus() == 1 ? R.drawable.icon_box_coupon_locked
                            : R.drawable.icon_box_coupon_unlock);

            viewHolder.ivAccountLockIcon
                    .setImageResource(aInfo.getLoginLockStatus() == 1 ? R.drawable.icon_box_login_locked
                            : R.drawable.icon_box_login_unlock);
        }

        // Example: with starts [0, 1], row 1 is the first row of section 1 and shows the header
        // block, while rows 2 and later hide it.
        if (getPositionForSection(sectionPosition) == position) {
            if (aInfo.getDisplayName() == "SPECIAL") {

                viewHolder.rlHeadListContent.setVisibility(View.GONE);
            } else {
                viewHolder.rlHeadListContent.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.rlHeadListContent.setVisibility(View.GONE);
        }
        // Final copy so the click listeners can hand the holder to the async handlers, which
        // redraw its icons later.
        final ViewHolder finalViewHolder = viewHolder;
        // 点卷锁
        viewHolder.ivDqLockIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Listeners are attached again on every bind, so a recycled row always acts on the
                // item at its current position.
                doChgConsumeLock(finalViewHolder,
                        (AkChildInfo) getItem(position));
            }
        });
        viewHolder.ivAccountLockIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//登录锁
                // Read at click time rather than bind time, so the status includes any refresh
                // made since the row was bound.
                AkChildInfo aInfo = (AkChildInfo) getItem(position);

                // 目标状态
                int currentLockStatus = aInfo.getLoginLockStatus() == 1 ? 0 : 1;

                // 点击锁按钮,切换成对应状态
                if (currentLockStatus == 0) {//登录锁已上锁，直接解锁
                    AccountLockPinnedHeaderNewAdapter.this.doChgLoginLock(finalViewHolder,
                            (AkChildInfo) getItem(position));
                } else {//登录锁“开启”

                    // Locking waits for the host's answer. This handler is registered before the
                    // request is sent; a reply of "1" needs the user to confirm, and any other
                    // reply switches the lock at once.
                    IpcV2.register(22,
                            new IHandler<String>() {

                                @Override
                                public void process(String groupId, ICallback callback) {
                                    if ("1".equals(groupId)) {
                                        authStopConfirm(finalViewHolder,
                                                (AkChildInfo) getItem(position));
                                    } else {
                                        doChgLoginLock(finalViewHolder,
                                                (AkChildInfo) getItem(position));
                                    }
                                }
                            });
                    // 查询账号授权状态，结果由上面注册的处理器接收
                    IpcV2.sendRequestToHost(RePlugin.getHostContext(),
                            21, aInfo.getSndaId(), null);
                }
            }
        });

        return convertView;
    }

    /**
     * 授权终止确认
     */
    private boolean authStopConfirm(final ViewHolder aHolder,
                                    final AkChildInfo aInfo) {
        // Both buttons close the dialog first; only the confirm button sends the login-lock
        // switch.
        mActivity.showSimpleContentDialog("提示", "如您开启了登录锁，则您对该账号进行的授权将被终止",
                "确定", "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mActivity.hideDialogNow();
                        doChgLoginLock(aHolder, aInfo);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mActivity.hideDialogNow();
                    }
                });
        return false;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 for a negative position, for mLocationPosition and for any row in section 0; 2
        // for the last row before the next section starts; 1 otherwise.
        if (position < 0) {
            return 0;
        }

        // 被点击
        if (mLocationPosition != -1) {
            if (mLocationPosition == position) {
                return 0;
            }

            mLocationPosition = -1;
        }

        int section = getSectionForPosition(position);
        if (section == 0) {
            return 0;
        }

        // Example: with starts [0, 1, 4], row 3 is in section 1 and the next start is 4, so 3 == 4
        // - 1 gives 2; with starts [0, 1], there is no section 2, so the call returns -1 and the
        // result is 1.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    // / Pinned header
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
    }

    // / SectionIndexer
    @Override
    public Object[] getSections() {
        // Titles come back in the order supplied, index-aligned with mAccountPositions.
        return mAccountSelections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // An out-of-range section gives -1, which getPinnedHeaderState reads as "no next section".
        if (section < 0 || section >= mAccountSelections.size()) {
            return -1;
        }

        return mAccountPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Rows outside 0..getCount()-1 map to section -1.
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // A miss returns -(insertionPoint) - 1, so -index - 2 equals insertionPoint - 1, the last
        // section starting before the row. Example: starts [0, 1] and row 3 give -3, so the
        // section is 3 - 2 = 1.
        int index = Arrays.binarySearch(mAccountPositions.toArray(), position);

        // [-(insertion point) - 1]
        return index < 0 ? -index - 2 : index;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Passes the first visible row so the list can place its header; other list types are
        // ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    private void doChgLoginLock(final ViewHolder aHolder, AkChildInfo aInfo) {
        // A null item returns before any dialog or request.
        if (aInfo == null) {
            return;
        }

        // Example: status 1 gives target 0 and _lock false, an unlock; any other status gives
        // target 1 and _lock true.
        int currentLockStatus = aInfo.getLoginLockStatus() == 1 ? 0 : 1;
        final boolean _lock = currentLockStatus == 1;
        // Analytics events are sent only while TmpCacheUtil.SECURITY_LOCKED is set; the switch
        // request is sent either way.
        if (TmpCacheUtil.SECURITY_LOCKED) {
            if (!_lock) {
                AkApplication.getMyAnalytics().sendEvent("账号锁", "关闭登录锁");
            } else {
                AkApplication.getMyAnalytics().sendEvent("账号锁", "开启登录锁");
            }
        }

        // The loading dialog stays up across both requests. A failed switch hides it here;
        // otherwise doRequestAndRefreshUserInfo hides it when the refresh answers.
        mActivity.showDialogLoading(
                mActivity.getString(R.string.ak_wait_2));
        mAccountListHttpQuery.requestSwitchOneAccountLoginLock(
                aInfo.getSndaId(), currentLockStatus == 1,
                new BaseHttpQuery.SimpleHttpQueryCallback() {

                    @Override
                    public void handleSimpleHttpQueryResult(int tag, String msg) {
                        // A non-zero tag is a failure: the server message goes into a TipsDialog
                        // and the local status is left unchanged.
                        if (tag != 0) {
                            mActivity.hideProgressDialog();
                            TipsDialog tipsDialog = new TipsDialog(mActivity);
                            tipsDialog.showDlg(msg);
                        } else {

                            if (_lock) {
                                TipUtil.tipDescription(mActivity, "锁定成功");
                            } else {

                                TipUtil.tipDescription(mActivity, "解锁成功");
                            }

                            // The item's status is not flipped here; the follow-up request reads
                            // it back from the server.
                            doRequestAndRefreshUserInfo(aHolder, aInfo);
                        }
                    }
                });

    }

    /**
     * 请求消费锁
     */
    private void doChgConsumeLock(final ViewHolder aHolder, AkChildInfo aInfo) {
        // Same flow as doChgLoginLock, but for the dianquan lock, and a failure is shown as a tip
        // instead of a dialog.
        if (aInfo == null) {
            return;
        }

        int currentLockStatus = aInfo.getDianquanLockStatus() == 1 ? 0 : 1;
        final boolean _lock = currentLockStatus == 1;
        if (TmpCacheUtil.SECURITY_LOCKED) {
            if (!_lock) {
                AkApplication.getMyAnalytics().sendEvent("账号锁", "关闭点卷锁");
            } else {
                AkApplication.getMyAnalytics().sendEvent("账号锁", "开启点卷锁");
            }
        }
        mActivity.showDialogLoading(
                mActivity.getString(R.string.ak_wait_2));
        mAccountListHttpQuery.requestSwitchOneAccountDianquanLock(
                aInfo.getSndaId(), currentLockStatus == 1,
                new BaseHttpQuery.SimpleHttpQueryCallback() {

                    @Override
                    public void handleSimpleHttpQueryResult(int tag, String msg) {
                        if (tag != 0) {
                            mActivity.hideProgressDialog();
                            // Example: tag 5 with message m shows "m[错误码：5]".
                            TipUtil.tipDescription(mActivity, msg + "[错误码：" + tag + "]");
                        } else {

                            if (_lock) {
                                TipUtil.tipDescription(mActivity, "锁定成功");
                            } else {

                                TipUtil.tipDescription(mActivity, "解锁成功");
                            }

                            doRequestAndRefreshUserInfo(aHolder, aInfo);
                        }
                    }
                });

    }

    private void doRequestAndRefreshUserInfo(final ViewHolder aHolder,
                                             final AkChildInfo aInfoOld) {
        // Fetches the account's current lock info and copies the login, static-password and
        // dianquan statuses into the existing item, so the adapter's list shows them without being
        // rebuilt.
        mAccountListHttpQuery
                .requestGetOneAccountLockInfo(
                        aInfoOld.getSndaId(),
                        new BaseHttpQuery.BaseObjectHttpQueryCallback<AkChildInfo>() {

                            @Override
                            public void handleBaseObjectHttpQueryResult(int tag,
                                                                        String msg, AkChildInfo data) {
                                // On failure the item keeps its old statuses and the listener is
                                // not called.
                                if (tag != 0) {
                                    mActivity.hideProgressDialog();
                                    TipUtil.tipDescription(mActivity, msg + "[错误码：" + tag + "]");
                                } else {
                                    // With tag 0 but a null payload, the copy is skipped, yet the
                                    // icons are redrawn from the old values and the listener is
                                    // still notified.
                                    if (data != null) {
                                        // Sets the shared TmpCacheUtil flag recording that an
                                        // account's lock settings changed.
                                        TmpCacheUtil.IS_OPERATIONED_USERS = true;
                                        aInfoOld.setLoginLockStatus(data
                                                .getLoginLockStatus());
                                        aInfoOld.setStaticPwdLockStatus(data
                                                .getStaticPwdLockStatus());
                                        aInfoOld.setDianquanLockStatus(data
                                                .getDianquanLockStatus());
                                    }

                                    mActivity.hideProgressDialog();
                                    // Icons are set straight on the holder passed in, without
                                    // notifyDataSetChanged.
                                    aHolder.ivAccountLockIcon
                                            .setImageResource(aInfoOld.getLoginLockStatus() == 1 ? R.drawable.icon_box_login_locked
                                                    : R.drawable.icon_box_login_unlock);

                                    aHolder.ivDqLockIcon
                                            .setImageResource(aInfoOld.getDianquanLockStatus() == 1 ? R.drawable.icon_box_coupon_locked
                                                    : R.drawable.icon_box_coupon_unlock);

                                    if (listener != null) {
                                        listener.onStatusChanged();
                                    }
                                }
                            }
                        });
    }

    /**
     * Caches a row's child views; getView stores it as the row's tag.
     */
    class ViewHolder {
        LinearLayout llItemHeader;
        LinearLayout rlAccountInfo;
        LinearLayout rlHeadListContent;
        TextView tvAccountName;
        TextView tvDqAmount;
        ImageView ivAccountLockIcon;
        ImageView ivDqLockIcon;
        View bottom_line;
    }
}
