/*
 * Shows the accounts bound to this device and lets the user open, bind or create them. Loading
 * runs as a chain. A lock-list request fills mTmpList, and a score-list request then copies lock
 * states onto its own records by sndaId and replaces mTmpList. refreshAccountListView copies that
 * into mRecordList behind the adapter, and a third-party request adds the first third-party
 * account to the adapter. The chain starts from init and again on every onResume, while
 * onActivityResult applies rename, unbind and third-party bind results to the adapter directly.
 */
package com.mirovik.box.activity.accountManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.bind.TXZPwdLoginActivity_;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil;
import com.mirovik.box.activity.common.HostApi;
import com.mirovik.box.activity.common.bottomMenu.BottomButtonMenu;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.PvLogInfo;
import com.mirovik.box.business.model.account.ThirdAccountListRsp;
import com.mirovik.box.util.json.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Item clicks on the account list arrive through onItemClick, registered on lvRecordList in init.
 */
public class MultiAccountManagerActivity extends BaseActivity  implements ListView.OnItemClickListener {
    private static final String TAG = "MultiAccountManagerActivity";
    /**
     * Rows behind mRecordAdapter. It is final and is only cleared and refilled in place before
     * notifyDataSetChanged, so the adapter built over it in init sees each reload. Its size is the
     * count checked against the limit of 20.
     */
    private final List<AkChildInfo> mRecordList = new ArrayList<AkChildInfo>(0);
    /**
     * Staging list for the load chain. It holds the lock list first, then the merged score list.
     * It is copied into mRecordList only after the score request returns 0.
     */
    private final List<AkChildInfo> mTmpList = new ArrayList<AkChildInfo>(0);
    private MultiAccountManagerAdapter mRecordAdapter = null;
    private boolean popWindowOn = false;
    /**
     * Request code passed to HostApi.bindAccount and HostApi.accountOperate. Those results come
     * back to onActivityResult, which then reads the action extra.
     */
    private static final int REQUEST_CODE_ACCOUNT_OPERATE = 1;
    private static final int REQUEST_CODE_BIND_THIRD_ACCOUNT = 2;
    /**
     * Values compared with the action extra of a REQUEST_CODE_ACCOUNT_OPERATE result: 100 removes
     * the account from the adapter and 101 renames it.
     */
    public static int REQUEST_CODE_UNBIND = 100;
    public static int REQUEST_CODE_MODIFY_NAME = 101;

    protected LinearLayout ll_hasaccount;
    protected RelativeLayout rl_hasnoaccount;
    protected ListView lvRecordList;
    protected TextView bind_snda_account;
    protected TextView new_snda_account;
    protected TextView tvThirdAccount;
    protected AccountListHttpQuery mAccountListHttpQuery;

    /**
     * The adapter and click listener are set up before the first load, because the load callbacks
     * call notifyDataSetChanged and setThirdAccountData on mRecordAdapter.
     */
    protected void init() {
        Log.d(TAG, "init");
        initBackOfActionBar();
        initTitleOfActionBar("账号管理");

        // Sends a page-view PvLogInfo to the host over IpcV2; onDestroy sends the same record.
        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                new PvLogInfo("RePlugin_MultiAccount_page",1,0),null);

        // Created before doGetAccountLockList, which uses it at once.
        mAccountListHttpQuery = new AccountListHttpQuery(this);

        mRecordAdapter = new MultiAccountManagerAdapter(this, mRecordList);
        lvRecordList.setOnItemClickListener(this);
        lvRecordList.setAdapter(mRecordAdapter);

        doGetAccountLockList();

    }

    /**
     * Multiplies by screen density and adds 0.5 before the int cast, which rounds positive results
     * to the nearest pixel. For example, 10 dip at density 1.5 gives 15.5, cast to 15, and 10.3
     * dip at density 2.0 gives 21.1, cast to 21.
     */
    public static int convertDipToPixel(Context context, float dipValue)
    {
        return (int)(dipValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void doGetAccountLockList() {
        // The loading dialog is hidden in the callback, and doGetAccountListScore then shows its
        // own.
        showDialogLoading("");
        mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {
            @Override
            public void handleAccountLockListHttpQueryResult(int resultCode, String msg, List<AkChildInfo> records,int nScoreResult) {
                Log.d(TAG, "resultCode:" +resultCode + ";resultMsg:" + msg+";");

                MultiAccountManagerActivity.this.hideProgressDialog();

                // resultCode is only logged. Any non-null list replaces mTmpList, and a null one
                // leaves the previous contents in place for the merge step.
                if (records != null) {
                    mTmpList.clear();
                    mTmpList.addAll(records);
                }

                // Always continues to the score request, passing nScoreResult along.
                doGetAccountListScore(nScoreResult);

            }

        });
    }

    private void doGetAccountListScore(final int nScoreResult) {
        showDialogLoading("");
        mAccountListHttpQuery.requestGetAllAccountScoreList(new BaseHttpQuery.BaseListHttpQueryCallback<AkChildInfo>() {
            @Override
            public void handleBaseListHttpQueryResult(int resultCode, String resultMsg, List<AkChildInfo> records) {
                MultiAccountManagerActivity.this.hideProgressDialog();
                // A non-zero result ends the chain here: mTmpList is not copied to the screen and
                // getThirdAccounts is not called.
                if (resultCode != 0) {
                    return;
                }

                // Carry the lock states from the lock list over to the score list
                Map<String, Integer> mapLoginLockStatus = new HashMap<String, Integer>(0);
                Map<String, Integer> mapStaticPwdLockStatus = new HashMap<String, Integer>(0);
                Map<String, Integer> mapDianquanLockStatus = new HashMap<String, Integer>(0);

                // Builds one map per lock state, keyed by sndaId. With duplicate ids the later
                // entry wins, and a null id is still a valid HashMap key.
                for (AkChildInfo info : mTmpList) {
                    if (info != null) {
                        mapLoginLockStatus.put(info.getSndaId(), info.getLoginLockStatus());
                        mapStaticPwdLockStatus.put(info.getSndaId(), info.getStaticPwdLockStatus());
                        mapDianquanLockStatus.put(info.getSndaId(), info.getDianquanLockStatus());
                    }
                }
                // Records whose sndaId is missing from the lock list keep their own lock values.
                // Example: the lock list has A with login lock 1, and the score list has A and B;
                // A gets login lock 1 and B is unchanged.
                if (records != null && records.size() > 0) {
                    for (AkChildInfo info : records) {
                        if (info == null) {
                            continue;
                        }
                        String snda = info.getSndaId();
                        if (mapLoginLockStatus.containsKey(snda)) {
                            info.setLoginLockStatus(mapLoginLockStatus.get(snda));
                        }
                        if (mapStaticPwdLockStatus.containsKey(snda)) {
                            info.setStaticPwdLockStatus(mapStaticPwdLockStatus.get(snda));
                        }
                        if(mapDianquanLockStatus.containsKey(snda)){
                            info.setDianquanLockStatus(mapDianquanLockStatus.get(snda));
                        }
                    }
                }
                // mTmpList now holds the score records, so the lock-list objects are dropped; a
                // null records list leaves it empty.
                mTmpList.clear();
                if (records != null) {
                    mTmpList.addAll(records);
                }
                // The list is shown first, and the third-party request then adds to the adapter
                // afterwards.
                refreshAccountListView();
                getThirdAccounts();
            }
        });
    }

    private void getThirdAccounts() {
        // Runs without a loading dialog, unlike the two list requests.
        mAccountListHttpQuery.requestThirdAccounts(new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
            @Override
            public void handleBaseJsonObjectHttpQueryResult(int resultCode, String resultMsg, JSONObject data) {
                if (resultCode != 0) {
                    return;
                }
                if (data != null) {
                    ThirdAccountListRsp account = (ThirdAccountListRsp) JsonUtil.fromJson(data.toString(), ThirdAccountListRsp.class);
                    // Only the first entry of thirdList is passed to the adapter. A non-zero
                    // result, null data or an empty list leaves the adapter as it was.
                    if (account.thirdList != null && account.thirdList.isEmpty() == false) {
                        mRecordAdapter.setThirdAccountData(account.thirdList.get(0));
                    }
                }
            }
        });
    }

    /**
     * Publishes mTmpList to the adapter and switches between the account layout and the empty
     * layout. The action-bar menu button is set only when there is at least one account.
     */
    private void refreshAccountListView() {
        mRecordList.clear();
        mRecordList.addAll(mTmpList);

        mRecordAdapter.notifyDataSetChanged();

        Log.d(TAG, "listview first record: " + lvRecordList.getFirstVisiblePosition() + ", last record: " + lvRecordList.getLastVisiblePosition());

        if (!mRecordList.isEmpty()) {
            initRightBtnOfActionBar(R.drawable.icon_home_topbar_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<BottomButtonMenu> menuList = new ArrayList<BottomButtonMenu>();
                    BottomButtonMenu btnBottomMenu1 = new BottomButtonMenu();
                    btnBottomMenu1.setMenuTitle("绑定已有通行证");
                    btnBottomMenu1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideBottomButtonPopupMenu();

                            // Limit of 20 bound passport accounts, counted from mRecordList. The
                            // same limit is checked again in beginBindAccount and
                            // doCreateSndaAccount.
                            if (mRecordList.size() >= 20) {
                                showOneBtnDialog("提示", "对不起，您的通行证已达到绑定上限，如需绑定，请先解绑", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hideDialog();
                                    }

                                });
                                return;
                            }

                            // Logs the bind action to the host before the bind flow starts.
                            IpcV2.sendRequestToHost(MultiAccountManagerActivity.this, 11,
                                    new PvLogInfo("Bind_account"),null);

                            mergeAccountStub();
                        }
                    });
                    BottomButtonMenu btnBottomMenu2 = new BottomButtonMenu();
                    btnBottomMenu2.setMenuTitle("绑定第三方账号");
                    btnBottomMenu2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideBottomButtonPopupMenu();
                            // Third-party limit of 10, counted by the adapter. The bind result
                            // returns to onActivityResult as REQUEST_CODE_BIND_THIRD_ACCOUNT,
                            // which fetches the third-party accounts again.
                            if (mRecordAdapter.getThirdCount() >= 10) {
                                showOneBtnDialog("提示", "对不起，您的第三方账号已达到绑定上限，如需绑定，请先解绑", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hideDialog();
                                    }

                                });
                                return;
                            }
                            HostApi.thirdAccountBind(MultiAccountManagerActivity.this, REQUEST_CODE_BIND_THIRD_ACCOUNT);
                        }
                    });
                    menuList.add(btnBottomMenu1);
                    menuList.add(btnBottomMenu2);
                    showBottomButtonPopupMenu(menuList);

                }
            });

            rl_hasnoaccount.setVisibility(View.GONE);
            ll_hasaccount.setVisibility(View.VISIBLE);
        } else {
            // With no accounts the menu button is removed, so the bind menu and its limit checks
            // cannot be reached from the action bar.
            hideRightBtnOfActionBar();

            rl_hasnoaccount.setVisibility(View.VISIBLE);
            ll_hasaccount.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads like doGetAccountLockList but returns early without a network and shows no loading
     * dialog. Here mTmpList is replaced only on result 0, and it is cleared even when data is
     * null.
     */
    private void refreshData() {
        if (!chkNetworkValid()) {
            return;
        }

        mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback() {
            @Override
            public void handleAccountLockListHttpQueryResult(int resultCode, String resultMsg, List<AkChildInfo> data,int nScoreResult) {
                MultiAccountManagerActivity.this.hideProgressDialog();
                SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");
                if (resultCode == 0) {
                    mTmpList.clear();
                    if (data != null) {
                        mTmpList.addAll(data);
                    }
                }


                doGetAccountListScore(nScoreResult);
            }


        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Adapter items come in two kinds. Account records open AccountInfoActivity_ with the record
     * serialized under recordInfo, and third-party entries go to HostApi.accountOperate; other
     * item types are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = mRecordAdapter.getItem(position);
        if (obj instanceof AkChildInfo) {
            AkChildInfo recordInfo = (AkChildInfo)obj;
            if (recordInfo == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("recordInfo", recordInfo);
            Intent intent = new Intent(this, AccountInfoActivity_.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ( obj instanceof ThirdAccountListRsp.ThirdAccount) {
            ThirdAccountListRsp.ThirdAccount item = (ThirdAccountListRsp.ThirdAccount) obj;
            // The result returns to onActivityResult under REQUEST_CODE_ACCOUNT_OPERATE.
            HostApi.accountOperate(this, item.getSndaId(),REQUEST_CODE_ACCOUNT_OPERATE);
        }

    }

    /**
     * Entry point for binding an existing passport. Without a network it offers the system
     * settings screen; otherwise it passes the current account count to beginBindAccount.
     */
    private void mergeAccountStub() {
        Log.v("mergeAccountStub","mergeAccountStub");

        Log.v("mergeAccountStub","mergeAccountStub" + AkCommonUtils.getNetworkStatus());
        // A null network status is treated as no connection.
        if (AkCommonUtils.getNetworkStatus() == null) {
            Log.v("mergeAccountStub","mergeAccountStubin");

            showSimpleContentDialog("提示",
                    "网络连接不可用，请检查网络设置。",
                    "设置网络",
                    "取消",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialog();

                            startActivity(new Intent("android.settings.SETTINGS"));
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialog();

                        }
                    }
            );

        } else {
            beginBindAccount(new TXZAccountBaseActivity.ConfirmContinueBindAccountCallback() {
                @Override
                public void continueBindAccount() {
                    Log.v("mergeAccountStub", "mergeAccount");
                    HostApi.bindAccount(MultiAccountManagerActivity.this, "", REQUEST_CODE_ACCOUNT_OPERATE);
                }
            }, mRecordList.size());
        }


    }

    /**
     * Runs callback only when nSndaCount is below 20: 19 continues, while 20 or more shows the
     * limit dialog instead. A null callback does nothing.
     */
    protected void beginBindAccount(TXZAccountBaseActivity.ConfirmContinueBindAccountCallback callback, int nSndaCount) {
        if (callback == null) {
            return;
        }

        if (nSndaCount >= 20) {
            showOneBtnDialog("绑定通行证账号", "对不起，您的手机已达到绑定上限，如需继续绑定，请先解绑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                }

            });
        } else {
            callback.continueBindAccount();
        }
    }

    /**
     * Shows the bind benefits with a do-not-remind checkbox. Closing the dialog stores
     * ak_merge_tip as true only when the box is checked, then continues the bind either way.
     */
    private void showMergeTipDlg(final TXZAccountBaseActivity.ConfirmContinueBindAccountCallback callback) {

        RelativeLayout alterView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.txz_block_account_dlg, null);
        TextView bind_account_msm = (TextView)alterView.findViewById(R.id.bind_account_msm);
        bind_account_msm.setText("立即绑定，享受多重安全保障和便捷通道：\r\n 1. 超安全的三种手机登录方式\n 2. 最及时的登录、消费提醒\n"
                + "3. 随身账号管理\n4. 一键快速转账");
        bind_account_msm.setVisibility(View.VISIBLE);
        final CheckBox checkView = (CheckBox) alterView.findViewById(R.id.consume_switch);
        ((TextView) alterView.findViewById(R.id.consume_switch_desc)).setText("下次不再提醒");

        showOneBtnDialog("绑定通行证账号", "", alterView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkView.isChecked()) {
                    PreferenceUtil.setBooleanValue("ak_merge_tip", true, MultiAccountManagerActivity.this);
                }
                hideDialog();

                callback.continueBindAccount();
            }
        });

    }

    /**
     * Opens the password login activity, started from the application context.
     */
    private void mergeAccount() {
        startActivity(new Intent(AkApplication.getApplication(),
                TXZPwdLoginActivity_.class));
    }


    /**
     * Creation checks run in order: network first, then the 20-account limit, then
     * CheckSecurityOperateUtil. The create screen opens only when both verify flags come back
     * true.
     */
    private void doCreateSndaAccount() {

        if (AkCommonUtils.getNetworkStatus() == null) {
            Log.v("mergeAccountStub","mergeAccountStubin");

            showSimpleContentDialog("提示",
                    "网络连接不可用，请检查网络设置。",
                    "设置网络",
                    "取消",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialog();

                            startActivity(new Intent("android.settings.SETTINGS"));
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialog();

                        }
                    }
            );

            return;
        }

        if (mRecordList != null && mRecordList.size() >= 20) {
            showOneBtnDialog("提示", "对不起，您的通行证已达到绑定上限，如需绑定，请先解绑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
            return;
        }

        CheckSecurityOperateUtil.chk(new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {
            @Override
            public void handleCheckSecurityOperateResult(boolean ggVerifyPassed, boolean mobileTimeoutVerifyPassed) {
                if (!ggVerifyPassed || !mobileTimeoutVerifyPassed) {
                    return;
                }

                CreateNewAccountActivity_.intent(MultiAccountManagerActivity.this).start();
            }
        }, this , this);
    }

    /**
     * Reloads on every return to the foreground, so changes made in other screens show up here.
     */
    protected void onResume() {
        super.onResume();
        doGetAccountLockList();
    }

    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy: ");
        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 11,
                new PvLogInfo("RePlugin_MultiAccount_page", 1, 0), null);
    }

    /**
     * Entry points that delegate to the bind and create flows. Only the create flow adds the
     * security check.
     */
    protected void bind() {
        mergeAccountStub();
    }

    protected void newAccount() {
        doCreateSndaAccount();
    }



    /**
     * Only RESULT_OK results are handled, but every result is still passed to super at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ACCOUNT_OPERATE) {
                if (data != null) {
                    // A missing action extra gives -1, which matches neither 100 nor 101, so
                    // nothing changes.
                    int action = data.getIntExtra("action", -1);
                    String sndaId = data.getStringExtra("sndaId");
                    if (REQUEST_CODE_MODIFY_NAME == action) {
                        String name = data.getStringExtra("name");
                        Log.d(TAG, "onActivityResult: snda: "+sndaId+", modify name: "+name);
                        // Changes are applied to the adapter by sndaId, without reloading from the
                        // server.
                        mRecordAdapter.modifyNameBySndaId(sndaId, name);
                    } else if (REQUEST_CODE_UNBIND == action) {
                        mRecordAdapter.removeBySndaId(sndaId);
                        Log.d(TAG, "onActivityResult: unbind: "+sndaId);
                    }
                }
            } else if (requestCode == REQUEST_CODE_BIND_THIRD_ACCOUNT) {
                getThirdAccounts();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
