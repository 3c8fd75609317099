/*
 * Shows a full-screen popup listing child accounts and reports the one the user confirms. The
 * adapter reports taps through an OnAccountChildSelected callback, which stores the tapped row in
 * accountInfo. The confirm button passes that record to the SetSndaAccountCallback given to
 * showSetSndaAccountPage and to any SelectAccountCallback registered beforehand, while the close
 * icon reports nulls. The popup is kept in a field, so isPopShowing and cancelPop act on the
 * latest popup shown.
 */
package com.mirovik.box.activity.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mirovik.box.R;
import com.mirovik.box.adapter.SelectSndaAccountListAdapter;
import com.mirovik.box.business.model.AkChildInfo;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetSndaAccountTools {

    private static final String TAG = SetSndaAccountTools.class.getName();
    private Activity mActivity = null;
    /**
     * This list is shared with the adapter, and adapter positions are used as indexes into it when
     * a row is tapped.
     */
    private final List<AkChildInfo> mSndaAccountList; //盛大id列表
    /**
     * Holds the last tapped row; the confirm button checks its display name and id before
     * reporting it.
     */
    private AkChildInfo accountInfo = new AkChildInfo();
    private PopupWindow popupWindow;
    private SelectAccountCallback mCallback;

    public SetSndaAccountTools(Activity context, List<AkChildInfo> sndaAccountList) {
        this.mActivity = context;
        this.mSndaAccountList = sndaAccountList;
    }


    public void showSetSndaAccountPage(final SetSndaAccountCallback callback, View parent, String
            sndaAccount) {

        Log.i(TAG, "callback = " + callback);
        Log.i(TAG, "mActivity = " + mActivity);
        // Without the result callback or an Activity to inflate into, nothing is shown.
        if (callback == null || mActivity == null) {
            return;
        }

        View layout = LayoutInflater.from(mActivity).inflate(R.layout.txz_plugin_select_snda_account, null);
        ImageView close = (ImageView) layout.findViewById(R.id.close);
        ListView lv_accountlist = (ListView) layout.findViewById(R.id.lv_account_list);
        SelectSndaAccountListAdapter.OnAccountChildSelected callBack = new SelectSndaAccountListAdapter.OnAccountChildSelected() {
            @Override
            public void callBack(int pos) {
                accountInfo = mSndaAccountList.get(pos);
            }
        };
        // Every row whose display name equals sndaAccount is marked as selected, and several rows
        // with the same name are all marked. This only changes what the adapter shows: accountInfo
        // still changes only when a row is tapped.
        Map<Integer, Boolean> selectMap = new HashMap<>(); //选中状态
        if (StringUtil.isNotBlank(sndaAccount)) {
            int len = mSndaAccountList.size();
            for (int i = 0; i < len; i++) {
                if (sndaAccount.equals(mSndaAccountList.get(i).getDisplayName())) {
                    selectMap.put(i, true);
                }
            }
        }

        SelectSndaAccountListAdapter adapter = new SelectSndaAccountListAdapter
                (mActivity, mSndaAccountList, callBack);
        adapter.setmSelectedMap(selectMap);
        lv_accountlist.setAdapter(adapter);
        Button bt_confirm = (Button) layout.findViewById(R.id.checkin);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the display name and the id are required; otherwise a tip is shown and the
                // popup stays open. Each callback that is present is notified, and each is
                // followed by a dismiss.
                if (accountInfo != null) {
                    if (accountInfo.getDisplayName() == null || accountInfo.getSndaId() == null) {
                        TipUtil.tipDescription(mActivity, "请选择账号");
                        return;
                    }
                    if (callback != null) {
                        callback.handleSetSndaAccountResult(accountInfo.getSndaId(),
                                accountInfo.getDisplayName(), accountInfo.getNickName());
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }

                    if (mCallback != null) {
                        mCallback.handleSelectAccount(accountInfo);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }
            }
        });

        // Each call creates a new popup and stores it in the field that isPopShowing and cancelPop
        // use.
        popupWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set alongside setOutsideTouchable(true) so that touches outside
        // the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Closing reports nulls to the result callback only; a SelectAccountCallback
                    // gets no call on close.
                    callback.handleSetSndaAccountResult(null, null, null);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }

            }
        });
    }

    /**
     * This must be registered before the user confirms, because the confirm handler reads
     * mCallback at click time.
     */
    public void setSelectAccountCallBack(SelectAccountCallback callback) {
        mCallback = callback;
    }

    public boolean isPopShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void cancelPop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 选择账号的回调
     */
    public interface SelectAccountCallback {
        void handleSelectAccount(AkChildInfo childInfo);
    }


    /**
     * 设置盛大账号的回调，关闭时参数均为null
     */
    public interface SetSndaAccountCallback {
        /**
         * 处理设置游小号盛大id请求
         */
        void handleSetSndaAccountResult(String sndaId, String displayName,
                                        String nickName);
    }

}
