/*
 * Drives the account lock screen, which has a master security switch and a list of accounts
 * showing their lock states. Data first arrives from the lock-list request into mTmpList. Then
 * doGetAccountListScore copies each account's lock statuses, matched by SndaId, onto the
 * score-list entries and makes them the new mTmpList. refreshAccountListView puts a "SPECIAL"
 * placeholder row first, builds the sections and their start positions, and binds a new adapter.
 * The switch mirrors TmpCacheUtil.SECURITY_LOCKED, and a successful toggle reloads the whole list.
 */
package com.mirovik.box.activity.accountManage;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Script Name : AccountLockFragment
 * Describe : 账户锁
 */
public class AccountLockFragment extends BaseFragment {

    /**
     * Each doGetAccountLockList call creates a new instance here, and doStartSwitchingSecurityLock
     * uses whichever one exists at that moment, so a list load must have run first.
     */
    protected AccountListHttpQuery mAccountListHttpQuery;

    PinnedHeaderListView mAccountListView;
    ToggleButton slipBtnSecuritySwitch;
    TextView tv_tip;
    /**
     * Rows handed to the adapter: one "SPECIAL" placeholder followed by the merged accounts. The
     * list is cleared and refilled in place rather than replaced.
     */
    private final List<AkChildInfo> mRecordList = new ArrayList<AkChildInfo>(0);
    /**
     * Staging list: it first holds the lock-list result, and is then replaced by the score list
     * carrying the copied lock statuses.
     */
    private final List<AkChildInfo> mTmpList = new ArrayList<AkChildInfo>(0);

    /**
     * Section key for every ordinary account row in initData.
     */
    private static String accountType = "账号列表";
    private static String specialType = "SPECIAL"; // 一键锁和一键解锁之类的
    /**
     * initData rebuilds mSections, mPositions and mMap together; mPositions.get(i) is the index in
     * the row list where section mSections.get(i) starts.
     */
    private List<String> mSections;
    private List<Integer> mPositions;
    private Map<String, List<AkChildInfo>> mMap;
    /**
     * Ensures the automatic list load happens only on the first onResume.
     */
    private Boolean isFirstIn = true;
    private AccountLockPinnedHeaderNewAdapter pinnedHeaderAdapter;

    /**
     * Given to the adapter so it can ask for the switch to be re-synced with the cached security
     * flag.
     */
    LockListener listener = new LockListener() {
        @Override
        public void onStatusChanged() {
            if (slipBtnSecuritySwitch != null)
                slipBtnSecuritySwitch.setChecked(TmpCacheUtil.SECURITY_LOCKED);
        }
    };

    /**
     * Syncs the switch and tip text before the click handler is wired up.
     */
    protected void init() {
        toggleButtonSet();
        slipBtnSecuritySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slipBtnSecuritySwitch();
            }
        });
    }

    /**
     * By the time the click listener runs, the ToggleButton has already flipped, so isChecked() is
     * the requested new state.
     */
    public void slipBtnSecuritySwitch() {
        // Without a network the switch snaps back to the cached state and nothing is sent.
        if (!chkNetworkValid()) {
            slipBtnSecuritySwitch.setChecked(TmpCacheUtil.SECURITY_LOCKED);
            return;
        }

        final boolean checked = slipBtnSecuritySwitch.isChecked();
        if (checked)
            AkApplication.getMyAnalytics().sendEvent("安全开关", "开启安全开关");
        else
            AkApplication.getMyAnalytics().sendEvent("安全开关", "关闭安全开关");

        if (checked) {
            // The reply handler is registered before request 19 goes to the host, so the reply
            // cannot arrive unhandled; a reply of "1" requires confirmation before locking, and
            // any other reply proceeds directly.
            IpcV2.register(20, new IHandler<String >() {// 因为返回的是字符串
                @Override
                public void process(String s, ICallback callback) {
                    if ("1".equals(s)) {
                        authStopConfirm();
                    } else {
                        doBeginSwitchSecurityLock();
                    }
                }
            });
            IpcV2.sendRequestToHost(RePlugin.getHostContext(), 19, 0, null);
        } else {
            doBeginSwitchSecurityLock();
        }
    }

    /**
     * Confirm proceeds with the switch; cancel unchecks the switch and sends nothing. Returns
     * false in every case.
     */
    private boolean authStopConfirm() {
        showSimpleContentDialog("提示",
                "如您开启了登录锁，则您对该账号进行的授权将被终止",
                "确定",
                "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialogNow();
                        doBeginSwitchSecurityLock();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialogNow();
                        slipBtnSecuritySwitch.setChecked(false);
                    }
                });
        return false;
    }

    private void doBeginSwitchSecurityLock() {
        doStartSwitchingSecurityLock();
    }

    private void doStartSwitchingSecurityLock() {
        // The lock target is read from the switch when the runnable runs, 10 ms after posting, not
        // when it is posted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mAccountListHttpQuery.requestSwitchAllAccountLoginAndDianquanLock(slipBtnSecuritySwitch.isChecked(), new BaseHttpQuery.SimpleHttpQueryCallback() {
                    @Override
                    public void handleSimpleHttpQueryResult(int errCode, String errDesc) {
                        // On failure the message is shown only if the fragment is still attached,
                        // and the list is not reloaded.
                        if (errCode != 0) {
                            if (getActivity() != null)
                                TipUtil.tipDescription(getActivity(), errDesc);
                            return;
                        }
                        doGetAccountLockList();
                    }
                });
            }
        }, 10);
    }

    /**
     * Groups rows into sections in input order. For example, [SPECIAL, A, B] gives sections
     * [SPECIAL, 账号列表], map SPECIAL→[SPECIAL] and 账号列表→[A, B], and positions [0, 1]. Every row
     * needs a non-null display name because equals() is called on it.
     */
    void initData(List<AkChildInfo> changeData) {
        //       记录档数据
        mSections = new ArrayList<String>();
        mPositions = new ArrayList<Integer>();
        mMap = new HashMap<String, List<AkChildInfo>>();

        for (int i = 0; i < changeData.size(); i++) {

            if (changeData.get(i).getDisplayName().equals("SPECIAL")) {
                // A second "SPECIAL" row would add a duplicate section key and replace the earlier
                // list in the map.
                mSections.add(specialType);
                List<AkChildInfo> list = new ArrayList<AkChildInfo>();
                list.add(changeData.get(i));
                mMap.put(specialType, list);

            } else if (mSections.contains(accountType)) {
                List<AkChildInfo> list = mMap.get(accountType);
                list.add(changeData.get(i));
            } else {
                mSections.add(accountType);
                List<AkChildInfo> list = new ArrayList<AkChildInfo>();
                list.add(changeData.get(i));
                mMap.put(accountType, list);
            }
        }

        //       记录档 位置的档案（每个section 档的起使位置）
        int position = 0;
        // Running total of section sizes gives each section's start index; with sizes 1 and 5, the
        // positions are [0, 1].
        for (int i = 0; i < mSections.size(); i++) {
            mPositions.add(position);
            position += mMap.get(mSections.get(i)).size();
        }
    }

    void initListView() {
        // Skipped when detached. Each call builds a fresh adapter, which also serves as the scroll
        // listener that drives the pinned header.
        if (getActivity() != null) {
            /**
             *   AccountLockPinnedHeaderNewAdapter.java
             *  用于Adapter加listener来改变当前页面的数据
             * */

            pinnedHeaderAdapter = new AccountLockPinnedHeaderNewAdapter(getActivity(), mRecordList, mSections, mPositions);
            pinnedHeaderAdapter.setListener(listener);
            mAccountListView.setAdapter(pinnedHeaderAdapter);
            mAccountListView.setOnScrollListener(pinnedHeaderAdapter);
            mAccountListView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
                    R.layout.account_lock_head_view, mAccountListView, false));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Chaman","onResume");
        // Later resumes do not refetch; reloads come only from a successful switch toggle.
        if (isFirstIn) {
            Log.e("Chaman","onResume  isFirstIn");
            isFirstIn = false;
            doGetAccountLockList();
        }
    }

    private void doGetAccountLockList() {
        mAccountListHttpQuery = new AccountListHttpQuery(getActivity());
        showDialogLoading(getString(R.string.ak_wait_2));
        mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {
            @Override
            public void handleAccountLockListHttpQueryResult(int errCode, String errDesc, List<AkChildInfo> akChildInfoList, int freezeNum) {
                hideProgressDialog();
                // A null result keeps the previous mTmpList contents. The score request follows
                // whatever the errCode was.
                if (akChildInfoList != null) {
                    mTmpList.clear();
                    mTmpList.addAll(akChildInfoList);
                }
                doGetAccountListScore();
            }
        });
    }

    private void doGetAccountListScore() {
        mAccountListHttpQuery.requestGetAllAccountScoreList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {
            @Override
            public void handleBaseListHttpQueryResult(int errCode, String errDesc, List<AkChildInfo> akChildInfoList2) {
                // A null or empty score list leaves both the switch and the list untouched.
                if (akChildInfoList2 != null && !akChildInfoList2.isEmpty()) {

                    final Map<String, Integer> loginLockMap = new HashMap<String, Integer>(0);
                    final Map<String, Integer> staticPwdLockMap = new HashMap<String, Integer>(0);
                    final Map<String, Integer> dianquanLockMap = new HashMap<String, Integer>(0);

                    // When SndaIds repeat, the last entry wins in each map.
                    for (AkChildInfo a : mTmpList) {
                        if (a != null) {
                            loginLockMap.put(a.getSndaId(), a.getLoginLockStatus());
                            staticPwdLockMap.put(a.getSndaId(), a.getStaticPwdLockStatus());
                            dianquanLockMap.put(a.getSndaId(), a.getDianquanLockStatus());
                        }
                    }

                    // Score entries without a matching SndaId keep their own lock statuses. For
                    // example, if lock-list account X has login status 1, score entry X gets login
                    // status 1.
                    for (AkChildInfo b : akChildInfoList2) {
                        if (b == null) continue;
                        String sndaId = b.getSndaId();
                        if (loginLockMap.containsKey(sndaId))
                            b.setLoginLockStatus(loginLockMap.get(sndaId));
                        if (staticPwdLockMap.containsKey(sndaId))
                            b.setStaticPwdLockStatus(staticPwdLockMap.get(sndaId));
                        if (dianquanLockMap.containsKey(sndaId))
                            b.setDianquanLockStatus(dianquanLockMap.get(sndaId));
                    }

                    // Re-reads the cached security flag so the switch and tip reflect whatever it
                    // is now.
                    toggleButtonSet();

                    mTmpList.clear();
                    mTmpList.addAll(akChildInfoList2);

                    refreshAccountListView();
                }
            }
        });
    }

    private void toggleButtonSet() {
        // Views may not be bound yet, hence the null checks.
        if (slipBtnSecuritySwitch != null) {
            slipBtnSecuritySwitch.setChecked(TmpCacheUtil.SECURITY_LOCKED);
        }

        if (tv_tip != null) {
            if (TmpCacheUtil.SECURITY_LOCKED) {
                tv_tip.setText("已开启, 账号和点券已冻结");
            } else {
                tv_tip.setText("开启后, 账号和点券将冻结");
            }
        }
    }

    public void refreshAccountListView() {
        // The placeholder is re-added on every refresh, so the list always starts with exactly one
        // "SPECIAL" row.
        mRecordList.clear();

        //        用于展示（一键锁,锁定和解锁）
        AkChildInfo special = new AkChildInfo();
        special.setDisplayName("SPECIAL");
        mRecordList.add(special);
        /**
         *   用于填充信息
         * */
        mRecordList.addAll(mTmpList);

        // Sections must be rebuilt before the adapter is created, because the adapter receives
        // mSections and mPositions.
        initData(mRecordList);
        initListView();
        if (pinnedHeaderAdapter != null)
            pinnedHeaderAdapter.notifyDataSetChanged();
        chkNewBindAccountRefresh();
    }

    /**
     * Moves the row whose SndaId matches the newly bound account to the end of the list and
     * scrolls to it. If several rows match, all are removed and only the last is re-added. The
     * static id is cleared so this happens once per binding.
     */
    private void chkNewBindAccountRefresh() {
        if (StringUtil.isNotBlank(TXZAccountBaseActivity.mBindCompleteAccountSndaId)) {
            AkChildInfo akChildInfo = null;
            for (Iterator<AkChildInfo> it = mRecordList.iterator(); it.hasNext(); ) {
                AkChildInfo tmp = it.next();
                if (tmp == null || !TXZAccountBaseActivity.mBindCompleteAccountSndaId.equals(tmp.getSndaId()))
                    continue;
                it.remove();
                akChildInfo = tmp;
            }
            if (akChildInfo != null) {
                mRecordList.add(akChildInfo);
                if (pinnedHeaderAdapter != null) {
                    pinnedHeaderAdapter.notifyDataSetChanged();
                    // After the move the new row is the last one, at index size - 1.
                    mAccountListView.smoothScrollToPosition(mRecordList.size() - 1);
                }
            }
            TXZAccountBaseActivity.mBindCompleteAccountSndaId = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //上报公参页面跳转信息
        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11, new PvLogInfo("RePlugin_AccountLock_page", 1, 0), null);
    }

    /**
     * Callback the list adapter uses to ask for the switch to be re-synced.
     */
    public interface LockListener {
        void onStatusChanged();
    }
}
