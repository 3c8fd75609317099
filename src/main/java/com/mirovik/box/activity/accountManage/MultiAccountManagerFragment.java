/*
 * Shows the user's bound accounts in a pull-to-refresh list and lets the user bind an existing
 * account or create a new one, up to 20 entries. Loading is a two-request chain: a lock-status
 * query fills mTmpList, then a score query returns the list that is actually shown. Before that
 * list is shown, the three lock statuses are copied onto it by sndaId, and refreshAccountListView
 * copies mTmpList into mRecordList, the list the adapter holds. The chain runs on resume, when the
 * fragment becomes visible and on pull-down refresh. init must run first, since it creates the
 * query object and adapter that everything else uses.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.accountManage.bind.TXZPwdLoginActivity_;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil;
import com.mirovik.box.activity.common.bottomMenu.BottomButtonMenu;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通行证管理
 */
public class MultiAccountManagerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Log tag used by onResume and refreshAccountListView.
     */
    private static final String TAG = "MultiAccountManagerFragment";

    /**
     * init dereferences this list, so it must already be assigned when init runs.
     */
    XListView lvRecordList;

    /**
     * Separate add-account view, shown only when more than four accounts are loaded; otherwise an
     * in-list add row takes its place.
     */
    protected RelativeLayout llAddAccountView;

    /**
     * Created in init and shared by both requests of the load chain.
     */
    protected AccountListHttpQuery mAccountListHttpQuery;

    /** 记录列表 */
    private final List<AkChildInfo> mRecordList = new ArrayList<AkChildInfo>(0);
    /** 临时的记录列表 */
    private final List<AkChildInfo> mTmpList = new ArrayList<AkChildInfo>(0);

    /** 记录列表适配器 */
    private MultiAccountManagerAdapter mRecordAdapter = null;

    /**
     * 添加账号（底部菜单项列表）
     */
    private List<BottomButtonMenu> mAddAccountMenuItemList = new ArrayList<BottomButtonMenu>(0);

    /**
     * Scratch reference reused while building the menu; each add stores a fresh instance, so the
     * menu list holds two distinct items.
     */
    private BottomButtonMenu bottomMenuItem = null;

    /**
     * With load-more switched off, only pull-down refresh triggers a reload from the list itself.
     */
    protected void init() {
        mAccountListHttpQuery = new AccountListHttpQuery(getActivity());

        // 创建列表适配器
        mRecordAdapter = new MultiAccountManagerAdapter(getActivity(), mRecordList);

        lvRecordList.setOnItemClickListener(this);
        lvRecordList.setAdapter(mRecordAdapter);
        lvRecordList.setPullRefreshEnable(true);
        lvRecordList.setPullLoadEnable(false);

        lvRecordList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // 添加账号菜单项
        bottomMenuItem = new BottomButtonMenu();
        // Menu order is bind first, create second; each click hides the popup before starting its
        // flow.
        bottomMenuItem.setMenuTitle("绑定已有通行证");
        bottomMenuItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideBottomButtonPopupMenu();
                mergeAccountStub();
            }
        });
        mAddAccountMenuItemList.add(bottomMenuItem);

        bottomMenuItem = new BottomButtonMenu();
        bottomMenuItem.setMenuTitle("新建通行证");
        bottomMenuItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideBottomButtonPopupMenu();
                doCreateSndaAccount();
            }
        });
        mAddAccountMenuItemList.add(bottomMenuItem);
    }

    /**
     * Pull-down variant of the load chain: no request is made without a valid network. It resets
     * the list's pull state and time stamp, and it replaces mTmpList only when resultCode is 0, so
     * on failure the old entries still go through the score request.
     */
    private void refreshData() {

        if (!chkNetworkValid()) {
            return;
        }

        // 获取所有锁的状态列表
        mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {

            @Override
            public void handleAccountLockListHttpQueryResult(int resultCode, String errCode,
                    List<AkChildInfo> list, int scoreCode) {

                hideProgressDialog();

                // Both pull states end and refresh-on/load-off is re-applied whatever the result.
                lvRecordList.stopLoadMore();
                lvRecordList.stopRefresh();
                lvRecordList.setPullRefreshEnable(true);
                lvRecordList.setPullLoadEnable(false);

                // The stamp is the hour and minute the reply arrived, for example 14:05.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                lvRecordList.setRefreshTime(sdf.format(new Date()));

                if (resultCode == 0) {
                    mTmpList.clear();
                    if (list != null) {
                        mTmpList.addAll(list);
                    }
                }

                // Called on success and failure alike, so the score request always follows.
                doGetAccountListScore(scoreCode);
            }
        });
    }

    /**
     * 添加账号
     */
    protected void addAccount() {
        // The event is sent even when the limit notice then blocks adding.
        AkApplication.getMyAnalytics().sendEvent("账号管理", "添加账号");
        // The count is taken from mRecordList, which includes the add row when four or fewer
        // accounts are shown; at 20 or more only a notice appears.
        if (mRecordList != null && mRecordList.size() >= 20) {
            showOneBtnDialog("提示",
                    "对不起，您的通行证已达到绑定上限，如需绑定，请先解绑", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialog();
                        }
                    });
            return;
        }

        showBottomButtonPopupMenu(mAddAccountMenuItemList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Title-bar add button repeats addAccount's limit check and menu, without the analytics
        // event.
        if (id == R.id.iv_rightbtn_box) {
            if (mRecordList != null && mRecordList.size() >= 20) {
                showOneBtnDialog("提示",
                        "对不起，您的通行证已达到绑定上限，如需绑定，请先解绑", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                hideDialog();
                            }
                        });
                return;
            }

            showBottomButtonPopupMenu(mAddAccountMenuItemList);
        }
    }

    // ----------------------------------事件处理----------------------------

    /**
     * 列表项点击响应事件(查看记录详情)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the list position minus one, so list position 1 maps to the first
        // record.
        AkChildInfo record = (AkChildInfo) mRecordAdapter.getItem(position - 1);
        if (record == null) {
            return;
        }

        // The row appended by refreshAccountListView is recognised by this display name and starts
        // the add flow instead of opening details.
        if (record.getDisplayName().equals("addAccount")) {
            addAccount();
            return;
        }

        AkApplication.getMyAnalytics().sendEvent("账号详情", "进入账号详情");

        // 进入记录详情
        Intent intent = new Intent(getActivity(), AccountInfoActivity_.class);
        // The whole record travels as the "recordInfo" extra, which requires AkChildInfo to be
        // Parcelable or Serializable.
        intent.putExtra("recordInfo", record);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every resume reloads the list, so changes made on other screens appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // 获取所有帐号锁的状态
        doGetAccountLockList();
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible also reloads, so a resume plus a visible hint can run the chain twice.
        if (isVisibleToUser) {
            AkApplication.getMyAnalytics().sendEvent("账号", "点击“账号管理”页签");
            // 获取所有帐号锁的状态
            doGetAccountLockList();
        }
    }

    /**
     * Passes the current row count so beginBindAccount can apply the 20-entry limit.
     */
    private void mergeAccountStub() {

        beginBindAccount(new TXZAccountBaseActivity.ConfirmContinueBindAccountCallback() {

            @Override
            public void continueBindAccount() {
                mergeAccount();
            }
        }, mRecordList.size());
    }

    /**
     * Order of checks: a null callback does nothing. At 20 or more entries only a notice appears.
     * Otherwise the security check runs and binding continues only when both of its flags are
     * true, either directly or after the tip dialog.
     */
    protected void beginBindAccount(final TXZAccountBaseActivity.ConfirmContinueBindAccountCallback callback, int size) {
        if (callback == null) {
            return;
        }
        if (size >= 20) {
            showOneBtnDialog("绑定通行证账号",
                    "对不起，您的手机已达到绑定上限，如需继续绑定，请先解绑", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialog();
                        }
                    });
        } else {
            CheckSecurityOperateUtil.chk(new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {

                @Override
                public void handleCheckSecurityOperateResult(boolean orderId, boolean securityPwd) {
                    if (orderId && securityPwd) {
                        AkApplication.getMyAnalytics().sendEvent("账号详情", "绑定账号", "绑定账号检查通过");
                        // Only the key's existence is tested; showMergeTipDlg writes it only when
                        // its box is ticked, and after that the tip is skipped.
                        if (PreferenceUtil.isPreferenceExist("ak_merge_tip",
                                getActivity())) {
                            callback.continueBindAccount();
                        } else {
                            showMergeTipDlg(callback);
                        }
                    }
                }
            }, getActivity(), this);
        }
    }

    /**
     * Tip dialog with a "do not remind again" checkbox; its single button always continues
     * binding.
     */
    private void showMergeTipDlg(final TXZAccountBaseActivity.ConfirmContinueBindAccountCallback callback) {
        RelativeLayout rlBlockDlgView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.txz_block_account_dlg, null);
        TextView tvTitle = (TextView) rlBlockDlgView.findViewById(R.id.bind_account_msm);

        tvTitle.setText("立即绑定，享受多重安全保障和便捷通道：\r\n 1. 超安全的三种手机登录方式\n 2. 最及时的登录、消费提醒\n3. 随身账号管理\n4. 一键快速转账");
        // The inflated title view is hidden, so the benefit text appears once, as the dialog
        // message.
        tvTitle.setVisibility(View.GONE);

        final CheckBox cbTip = (CheckBox) rlBlockDlgView.findViewById(R.id.consume_switch);
        TextView tvDesc = (TextView) rlBlockDlgView.findViewById(R.id.consume_switch_desc);
        tvDesc.setText("下次不再提醒");

        showOneBtnDialog("绑定通行证账号",
                "立即绑定，享受多重安全保障和便捷通道：\r\n 1. 超安全的三种手机登录方式\n 2. 最及时的登录、消费提醒\n3. 随身账号管理\n4. 一键快速转账",
                rlBlockDlgView, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // If the box is left unticked nothing is stored, and the tip shows again
                        // on the next bind.
                        if (cbTip.isChecked()) {
                            PreferenceUtil.setBooleanValue("ak_merge_tip", true,
                                    getActivity());
                        }
                        hideDialog();
                        callback.continueBindAccount();
                    }
                });
    }

    private void mergeAccount() {

        // The intent is built from the application context but launched through the fragment's
        // startActivity.
        Intent intent = new Intent(AkApplication.getApplication(), TXZPwdLoginActivity_.class);
        startActivity(intent);
    }

    /**
     * Repeats the 20-entry check, then runs the same security check as binding but skips the tip
     * dialog.
     */
    private void doCreateSndaAccount() {

        if (mRecordList != null && mRecordList.size() >= 20) {
            showOneBtnDialog("提示",
                    "对不起，您的通行证已达到绑定上限，如需绑定，请先解绑", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialog();
                        }
                    });
            return;
        }

        CheckSecurityOperateUtil.chk(new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {

            @Override
            public void handleCheckSecurityOperateResult(boolean orderId, boolean securityPwd) {
                if (orderId && securityPwd) {

                    CreateNewAccountActivity_.intent(getActivity()).start();
                }
            }
        }, getActivity(), this);
    }

    /**
     * Rebuilds the adapter's list from mTmpList and decides how the add option is offered.
     */
    private void refreshAccountListView() {

        // 更新列表数据
        mRecordList.clear();

        // Example: 3 accounts get an add row appended, giving 4 rows with the separate view
        // hidden; 5 accounts give 5 rows with the view shown.
        if (mTmpList.size() > 4) {
            llAddAccountView.setVisibility(View.VISIBLE);
        } else {
            llAddAccountView.setVisibility(View.GONE);
            // 列表末尾的“添加账号”项
            AkChildInfo addAccountInfo = new AkChildInfo();
            addAccountInfo.setDisplayName("addAccount");
            // The add row is put into mTmpList itself, so it stays there until the next reply
            // replaces mTmpList.
            mTmpList.add(addAccountInfo);
        }

        mRecordList.addAll(mTmpList);

        // 刷新列表
        mRecordAdapter.notifyDataSetChanged();

        Log.d(TAG, "listview first record: " + lvRecordList.getFirstVisiblePosition()
                + ", last record: " + lvRecordList.getLastVisiblePosition());
    }

    /**
     * 获取所有帐号锁的状态
     */
    private void doGetAccountLockList() {

        // 获取所有锁的状态列表
        mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {

            // Unlike refreshData, any non-null list replaces mTmpList even when resultCode is
            // nonzero; a null list keeps the old contents.
            @Override
            public void handleAccountLockListHttpQueryResult(int resultCode, String errCode,
                    List<AkChildInfo> list, int scoreCode) {

                hideProgressDialog();
                if (list != null) {
                    mTmpList.clear();
                    mTmpList.addAll(list);
                }
                doGetAccountListScore(scoreCode);
            }
        });
    }

    /**
     * Second step of the chain: on success the score reply, carrying the lock statuses, becomes
     * the displayed list.
     */
    private void doGetAccountListScore(int scoreCode) {

        // 请求账号积分列表
        mAccountListHttpQuery.requestGetAllAccountScoreList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {

            @Override
            public void handleBaseListHttpQueryResult(int resultCode, String errCode,
                    List<AkChildInfo> list) {

                // On failure the screen is left as it is and mTmpList keeps the lock-status
                // entries.
                if (resultCode != 0) {
                    return;
                }

                // 将锁状态设置到列表内
                Map<Object, Integer> loginLockStatus = new HashMap<Object, Integer>(0);
                Map<Object, Integer> staticPwdLockStatus = new HashMap<Object, Integer>(0);
                Map<Object, Integer> dianquanLockStatus = new HashMap<Object, Integer>(0);
                for (AkChildInfo account : mTmpList) {
                    if (account != null) {
                        loginLockStatus
                                .put(account.getSndaId(), account.getLoginLockStatus());
                        staticPwdLockStatus.put(account.getSndaId(),
                                account.getStaticPwdLockStatus());
                        dianquanLockStatus.put(account.getSndaId(),
                                account.getDianquanLockStatus());
                    }
                }

                // A null success list is treated as empty, so the screen then shows only the add
                // row.
                if (list == null) {
                    list = new ArrayList<AkChildInfo>(0);
                }

                // Each score entry takes the three lock statuses stored under its own sndaId.
                for (AkChildInfo account : list) {
                    account.setLoginLockStatus(loginLockStatus.get(account.getSndaId()));
                    account.setStaticPwdLockStatus(staticPwdLockStatus.get(account.getSndaId()));
                    account.setDianquanLockStatus(dianquanLockStatus.get(account.getSndaId()));
                }
                // The score list replaces mTmpList before the view is rebuilt.
                mTmpList.clear();
                mTmpList.addAll(list);
                refreshAccountListView();
            }
        });
    }
}
