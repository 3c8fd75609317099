/*
 * Shows the details screen for one linked sub-account: its name and Dianquan value, a
 * static-password lock toggle, a security score with an animated reveal, and an unbind flow. init
 * reads the account record from the intent extras, wires the listeners and starts two server
 * queries. doRequestAndRefreshUserInfo chains the lock-status and score requests, stores the
 * outcome in mCurrentInspectionStatus, and then calls doRefreshViews to redraw. The score
 * animation runs on two worker threads that only post numbered messages to mHandler, and that
 * handler changes the views. Sensitive actions first register an IPC handler under id 20, then
 * send request 19 to the host, and branch on whether the reply is "1".
 */
package com.mirovik.box.activity.accountManage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.common.CheckSecurityOperateUtil;
import com.mirovik.box.activity.common.HostApi;
import com.mirovik.box.activity.common.bottomMenu.BottomButtonMenu;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AccountListHttpQuery;
import com.mirovik.box.business.http.txz.AkAccountInfoHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.PvLogInfo;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on TXZAccountBaseActivity for the dialog helpers used throughout
 * (showSimpleContentDialog, showOneBtnDialog, hideDialog, hideDialogNow, showDialogLoading,
 * hideProgressDialog) and for the mAccountQuery field used by the direct-unbind request.
 */
public  class AccountInfoActivity extends TXZAccountBaseActivity {

    /**
     * Created in init. Every lock switch and every step of the refresh chain goes through it, so
     * nothing that calls it may run before init.
     */
    protected AccountListHttpQuery mAccountListHttpQuery;

    /**
     * The four inspection states. showInspection uses them as its cases, and doRefreshViews reads
     * mCurrentInspectionStatus to choose one.
     */
    private final static int INSPECTION_STATUS_CHANGE = 0;
    private final static int INSPECTION_STATUS_RATE = 1;
    private final static int INSPECTION_STATUS_NO_RATE = 2;
    private final static int INSPECTION_STATUS_SECURITY_MODE = 3;
    /**
     * Starts as NO_RATE. The refresh chain sets it to CHANGE, NO_RATE or SECURITY_MODE. RATE is
     * never stored here; message 4 passes it straight to showInspection once the reveal animation
     * ends.
     */
    private int mCurrentInspectionStatus = INSPECTION_STATUS_NO_RATE;
    private final static String SECURITY_URL = "http://cdn.security.example/cdn/appFile/help/safe_guild.html";
    /**
     * Both flags are reset to false in init and set by queryChildInfoStub only when that query
     * succeeds. They then decide which branch the unbind confirmation and doDisplayUnbindResult
     * take.
     */
    private boolean bPhone;
    private boolean bNeedModifyName;


    protected RelativeLayout rl_change;
    protected RelativeLayout rl_rate;
    protected RelativeLayout rl_security_mode;
    protected RelativeLayout rl_no_rate;
    protected TextView tv_protected_days;
    /**
     * Request codes checked in onActivityResult. A result for 10 (password reset before unbinding)
     * is reported as a successful unbind; a result for 11 (new-name screen) just closes this
     * activity.
     */
    private static final int REQUEST_CODE_RESET_PWD = 10;
    private static final int REQUEST_CODE_RESET_PWD_SE = 11;

    protected LinearLayout ll_accounts_inspection;
    protected TextView account_rate;
    protected ImageView gray;
    protected ImageView color;
    protected ImageView line;
    /**
     * Height of the line view, captured in doRefreshViews. Message 3 subtracts it from the growing
     * image height so the line's top margin follows the image's bottom edge.
     */
    private int lineHeight;

    protected TextView tvName;
    protected TextView tvDq;

    RelativeLayout staticPwdBlockLayout;
    RelativeLayout pwdSetLayout;
    ImageView ivStaticPwdBlock;
    protected TextView tvStaticKeyBlockDis;
    RelativeLayout rl_security_switch;



    private Context ctx = null;
    /**
     * Replaced in init by the "recordInfo" extra, or by a fresh empty record when that extra is
     * null. The refresh chain later updates its lock and score fields in place and never replaces
     * the object.
     */
    private AkChildInfo oneAccountInfo = new AkChildInfo();
    private static final String TAG = AccountInfoActivity.class.getSimpleName();
    /**
     * Holds the single unbind entry that init adds. hideBottomButtonPopupMenu in that entry's
     * listener closes the popup built from it.
     */
    private List<BottomButtonMenu> mBottomMenuList = new ArrayList<BottomButtonMenu>(0);

    /**
     * Sets up the screen. View fields such as tvStaticKeyBlockDis are used here before initViews
     * runs, so they must already be bound when init is called. The order matters: the record is
     * read first, because initViews displays its name and Dianquan value.
     */
    protected void init() {

        mAccountListHttpQuery = new AccountListHttpQuery(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.d(TAG, "oneAccountInfo getSerializableExtra");
            // The same "recordInfo" key is used when this record is handed on to
            // UnbindNewNameSettingActivity_.
            oneAccountInfo = (AkChildInfo) extras.getSerializable("recordInfo");
            if (oneAccountInfo == null)
                oneAccountInfo = new AkChildInfo();
            Log.d(TAG, "oneAccountInfo getSerializableExtra getSndaId"
                    + oneAccountInfo.getSndaId());
        }

        // Fills the base class's display metrics. Only screens no larger than 480 by 854 pixels in
        // both dimensions get the smaller text size of 20 for the static-lock description.
        getWindowManager().getDefaultDisplay().getMetrics(getmDisplayMetrics());
        int screenWidth = getmDisplayMetrics().widthPixels;
        int screenHigh = getmDisplayMetrics().heightPixels;
        if (screenWidth <= 480 && screenHigh <= 854) {
            tvStaticKeyBlockDis.setTextSize(20);
        }

        bPhone =false;
        bNeedModifyName =false;

        // Kept for the AlertDialog.Builder in showSetNickNameDlg and for the unbind listeners.
        ctx = this;
        initViews();

        // The bottom-menu unbind entry hides the popup before it starts the host check in
        // doUnbindAccount.
        BottomButtonMenu unbindBtnMenu = new BottomButtonMenu();
        unbindBtnMenu.setMenuTitle("解绑该账号");
        unbindBtnMenu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //隐藏菜单
                hideBottomButtonPopupMenu();
                doUnbindAccount();
            }
        });
        mBottomMenuList.add(unbindBtnMenu);

        // The loading dialog stays up until one of the refresh chain's callbacks calls
        // hideProgressDialog. queryChildInfoStub runs alongside that chain and does not touch the
        // dialog.
        showDialogLoading(getString(R.string.ak_wait_2));
        queryChildInfoStub();
        doRequestAndRefreshUserInfo();
    }



    /**
     * Sends a page-view log entry to the host with request 11 and no callback, then follows the
     * same unbind path as the menu entry.
     */
    protected void unbindAccount() {
        IpcV2.sendRequestToHost(
                RePlugin.getHostContext(),
                11,
                new PvLogInfo("Unbind_account"), null);
        doUnbindAccount();

    }

    /**
     * Shows the name and Dianquan text and wires three click targets. The static-lock row goes to
     * validateStaticPwd, the password row asks the host before changing the password, and the
     * security row opens AccountSecurityManagerActivity_ at page 0.
     */
    private void initViews() {

        tvName.setText(oneAccountInfo.getDisplayName());
        tvDq.setText("点券："+oneAccountInfo.getDianquan());

        staticPwdBlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validateStaticPwd();
            }
        });

        pwdSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Registers the reply handler for id 20 before sending 19, so the host's answer
                // has a receiver. A reply of "1" routes through the authStopConfirm3 warning; any
                // other value opens the host's password change directly. The same id is registered
                // by the unbind and static-lock flows, each with its own handler.
                IpcV2.register(20,
                        new IHandler<String>() {
                            @Override
                            public void process(String s, ICallback iCallback) {
                                if ("1".equals(s)) {
                                    authStopConfirm3();
                                } else {
                                    HostApi.changePwd(AccountInfoActivity.this, oneAccountInfo.getSndaId());
                                }
                            }
                        });
                IpcV2.sendRequestToHost(RePlugin.getHostContext(),
                        19, null, null);
            }
        });
        rl_security_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =
                        new Intent(AccountInfoActivity.this, AccountSecurityManagerActivity_.class);
                intent.putExtra("pageIndex",0);
                startActivity(intent);
            }
        });

    }

    /**
     * 全局登陆锁切换并请求服务器
     */
    private void doChgLoginLock() {
        // Toggles the account's login lock on the server, then refreshes everything through
        // doRequestAndRefreshUserInfo.
        if(this.oneAccountInfo == null) return;

        Log.d(TAG, "oneAccountInfo.getDisplayName" + this.oneAccountInfo.getDisplayName());
        Log.d(TAG, "oneAccountInfo.getSndaId" + this.oneAccountInfo.getSndaId());

        // A status of 1 means the lock is on, so the request turns it off. Any other value
        // requests it on. For example, status 0 gives lock = true.
        boolean lock = this.oneAccountInfo.getLoginLockStatus() == 1 ? false : true;
        // Turning a lock off while the shared security-locked flag is set is only reported to
        // analytics; the request still goes ahead.
        if(TmpCacheUtil.SECURITY_LOCKED==true && lock==false){
            AkApplication.getMyAnalytics().sendEvent("账号详情","安全模式下尝试关闭登录锁");
        }
        showDialogLoading(getString(R.string.ak_wait_2));
        // On failure the loading dialog is hidden here and the error code is appended to the
        // message. On success it stays up until the refresh chain hides it.
        mAccountListHttpQuery.requestSwitchOneAccountLoginLock(this.oneAccountInfo.getSndaId(),lock, new BaseHttpQuery.SimpleHttpQueryCallback(){

            @Override
            public void handleSimpleHttpQueryResult(int errorCode, String msg) {
                if(errorCode != 0) {
                    hideProgressDialog();
                    TipUtil.tipDescription(AccountInfoActivity.this, msg + "\n[错误码：" + errorCode + "]");
                    return;
                }
                doRequestAndRefreshUserInfo();

            }});
    }

    /**
     * 解绑子账号
     * */
    private void doUnbindAccount() {
        // Asks the host whether stopping authorisations needs a warning. A reply of "1" shows
        // authStopConfirm2 first; otherwise the host's bind screen opens at once with mode 2.
        AkApplication.getMyAnalytics().sendEvent("账号详情","解绑账号");
        IpcV2.register(20,
                new IHandler<String>() {
                    @Override
                    public void process(String s, ICallback iCallback) {
                        if ("1".equals(s)) {
                            authStopConfirm2();
                        } else {
                            HostApi.bindAccount(AccountInfoActivity.this, oneAccountInfo.getSndaId(), 2);
                        }
                    }
                });
        IpcV2.sendRequestToHost(RePlugin.getHostContext(),
                19, null, null);

    }

    /**
     * 静态密码锁切换并请求服务器
     */
    private void doChgStaticPwdLock() {
        if(this.oneAccountInfo == null) return;
        // Uses the same on/off rule as the login lock: status 1 requests off, anything else
        // requests on. Success refreshes the whole screen.
        boolean lock = this.oneAccountInfo.getStaticPwdLockStatus() == 1 ? false : true;

        if(TmpCacheUtil.SECURITY_LOCKED==true && lock==false){
            AkApplication.getMyAnalytics().sendEvent("账号详情","安全模式下尝试关闭静态密码锁");
        }
        showDialogLoading(getString(R.string.ak_wait_2));
        mAccountListHttpQuery.requestSwitchOneAccountStaticPwdLock(this.oneAccountInfo.getSndaId(),lock, new BaseHttpQuery.SimpleHttpQueryCallback(){

            @Override
            public void handleSimpleHttpQueryResult(int errorCode, String msg) {
                if(errorCode != 0) {
                    hideProgressDialog();
                    TipUtil.tipDescription(AccountInfoActivity.this, msg+
                            "[错误码：" + errorCode + "]");
                    return;
                }
                doRequestAndRefreshUserInfo();

            }});
    }

    /**
     * Runs on the thread that created the activity, so it applies the worker threads' updates to
     * the views. Message 1 shows an intermediate score, 2 the final score, 3 one pixel of image
     * growth, and 4 switches to the rate panel and starts the score countdown.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int num = bundle.getInt("descScore");
                        // Maps a score in steps of 5 to the color table. For example, 85 gives 20
                        // - 17 = 3, so colors[3] is used. Scores 0 to 95 map to indexes 20 down to
                        // 1.
                        int index = 20 - num / 5;
                        // A score of exactly 100 uses a fixed color instead of the table entry.
                        if (num == 100) {
                            ll_accounts_inspection.setBackgroundColor(0xff71DA64);
                        } else {
                            ll_accounts_inspection.setBackgroundColor(colors[index]);
                        }
                        account_rate.setText(num + "");
                    }
                    break;
                case 2:
                    // The final frame replaces the stepped color with one of three bands: 100, 50
                    // to 99, and below 50.
                    account_rate.setText(oneAccountInfo.getSecurityScore() + "");
                    if (oneAccountInfo.getSecurityScore() == 100) {
                        ll_accounts_inspection.setBackgroundColor(0xff71DA64);
                    } else if (oneAccountInfo.getSecurityScore() < 100
                            && oneAccountInfo.getSecurityScore() >= 50) {
                        ll_accounts_inspection.setBackgroundColor(0xffFFC330);
                    } else {
                        ll_accounts_inspection.setBackgroundColor(0xffFC2A35);
                    }

                    break;
                case 3:
                    // Grows the colored logo by one pixel per message. lp, lprl and lineHeight
                    // must already be set by the CHANGE case of doRefreshViews.
                    lp.height++;
                    color.setLayoutParams(lp);
                    // Puts the line's top margin at the image height minus the line height, so the
                    // line sits on the image's bottom edge as it grows.
                    lprl.setMargins(0, lp.height - lineHeight, 0, 0);
                    line.setLayoutParams(lprl);

                    break;

                // The reveal has finished: show the rate panel, then count the score down from
                // 100.
                case 4:
                    showInspection(INSPECTION_STATUS_RATE);
                    // 启动评分变化线程
                    AnimThread mAnimThread = new AnimThread();
                    mAnimThread.start();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Posts message 3 about every 10 ms until the colored image's height passes 165 dip, then
     * posts message 4 once. An interrupted sleep is ignored and the loop continues.
     */
    class ChangeThread extends Thread {
        public void run() {


            // With a density of 2, the limit is dip2px(165) = 330 pixels, so roughly 331 growth
            // messages are posted, taking at least about 3.3 seconds.
            while (lp.height <= dip2px(AccountInfoActivity.this, 165)) {
                try {
                    sleep(10);
                } catch (InterruptedException e) {
                }
                mHandler.sendEmptyMessage(3);
            }

            mHandler.sendEmptyMessage(4);

        }
    }

    /**
     * Counts the displayed score down from 100 in steps of 5, one message about every 50 ms, and
     * stops at the account's security score. It then posts message 2 to show the exact value.
     */
    class AnimThread extends Thread {
        int index = 0;

        public void run() {

            // For a score of 85, messages carry 100, 95, 90 and 85. The loop stops when 80 falls
            // below 85, and message 2 then shows 85 with its band color.
            while ((100 - index) >= oneAccountInfo.getSecurityScore()) {
                Message msg = mHandler.obtainMessage(1);
                Bundle b = new Bundle();
                int num = 100 - index;
                b.putInt("descScore", num);

                msg.setData(b);
                mHandler.sendMessage(msg);
                index = index + 5;
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                }

            }
            index = 0;
            mHandler.sendEmptyMessage(2);

        }
    }



    /**
     * Converts dip to pixels, rounding by adding 0.5 before truncation. For example, 120 dip at
     * density 1.5 gives 180.5, which becomes 180.
     */
    public static int dip2px(Context context, float dipValue) {
        float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * fontScale + 0.5f);
    }
    /**
     * Redraws from the current record and mCurrentInspectionStatus. The CHANGE case prepares and
     * starts the reveal animation; NO_RATE and SECURITY_MODE only switch panels.
     */
    private void doRefreshViews() {
        if(oneAccountInfo == null) {
            return;
        }

        // Selected means the static-password lock is on (status 1), and the description text
        // changes with it.
        if(oneAccountInfo.getStaticPwdLockStatus()==1){
            ivStaticPwdBlock.setSelected(true);
            tvStaticKeyBlockDis.setText(R.string.static_pwd_block_tip_on);
        }else{
            ivStaticPwdBlock.setSelected(false);
            tvStaticKeyBlockDis.setText(R.string.static_pwd_block_tip);
        }
        int currentState = mCurrentInspectionStatus;
        switch (currentState) {
            case INSPECTION_STATUS_CHANGE:
                showInspection(INSPECTION_STATUS_CHANGE);
                // Both logos are scaled to the same 120 by 120 dip square, so the colored copy
                // lines up exactly over the gray one.
                int iw = dip2px(this, 120);
                int ih = dip2px(this, 120);
                Bitmap b_gray = BitmapFactory.decodeResource(getResources(),
                        R.drawable.logo_graylevel);
                b_gray = resizeImage(b_gray, iw, ih);
                gray.setImageBitmap(b_gray);

                Bitmap b_color = BitmapFactory.decodeResource(getResources(),
                        R.drawable.logo_color);
                b_color = resizeImage(b_color, iw, ih);
                color.setImageBitmap(b_color);

                // The layout params and line height must be captured, and the height set to 0,
                // before ChangeThread starts, because messages 3 and the thread's loop read lp at
                // once.
                lp = color.getLayoutParams();
                lp.height = 0;
                lprl = (RelativeLayout.LayoutParams) line.getLayoutParams();
                lineHeight = line.getHeight();
                color.setLayoutParams(lp);
                // 启动评分动画线程
                ChangeThread mChangeThread = new ChangeThread();
                mChangeThread.start();
                break;
            case INSPECTION_STATUS_NO_RATE:
                showInspection(INSPECTION_STATUS_NO_RATE);
                break;
            case INSPECTION_STATUS_SECURITY_MODE:
                showInspection(INSPECTION_STATUS_SECURITY_MODE);
                break;

            default:
                break;
        }

    }

    /**
     * 请求服务器并刷新界面
     */
    private void doRequestAndRefreshUserInfo() {

        mAccountListHttpQuery.requestGetAllAccountLockList(new AccountListHttpQuery.AccountLockListHttpQueryCallback(){

            @Override
            public void handleAccountLockListHttpQueryResult(int errorCode,
					String msg, List<AkChildInfo> accounts, int pnumber) {
				// The single-account request starts only once the list request has answered.
				mAccountListHttpQuery.requestGetOneAccountLockInfo(
						oneAccountInfo.getSndaId(), new BaseHttpQuery.BaseObjectHttpQueryCallback<AkChildInfo>()
                {
                    // The callback parameter shares the field's name, so the activity's record is
                    // reached through AccountInfoActivity.this.
                    public void handleBaseObjectHttpQueryResult(int errorCode, String msg, AkChildInfo oneAccountInfo)
                    {
                        // Any error ends with the grey "no rate" panel rather than a score.
                        if (errorCode != 0)
                        {
                            hideProgressDialog();
                            mCurrentInspectionStatus = INSPECTION_STATUS_NO_RATE;
                            doRefreshViews();
                            return;
                        }
                        if (oneAccountInfo != null)
                        {
                            // Only the three lock statuses are copied. The record's name, id and
                            // other fields keep the values received from the intent.
                            AccountInfoActivity.this.oneAccountInfo.setLoginLockStatus(oneAccountInfo.getLoginLockStatus());
                            AccountInfoActivity.this.oneAccountInfo.setStaticPwdLockStatus(oneAccountInfo.getStaticPwdLockStatus());
                            AccountInfoActivity.this.oneAccountInfo.setDianquanLockStatus(oneAccountInfo.getDianquanLockStatus());
                            //安全模式提示保护天数
                            if(TmpCacheUtil.SECURITY_LOCKED==true){
                                hideProgressDialog();
                                mCurrentInspectionStatus = INSPECTION_STATUS_SECURITY_MODE;
                                doRefreshViews();
                                return;
                            }

                            mAccountListHttpQuery.requestGetOneAccountScoreInfo(
                                    AccountInfoActivity.this.oneAccountInfo.getSndaId(),
                                    new BaseHttpQuery.BaseObjectHttpQueryCallback<AkChildInfo>() {
                                        @Override
                                        public void handleBaseObjectHttpQueryResult(int errorCode, String msg, AkChildInfo accountInfo) {
                                            // The dialog is hidden whatever the result. If the
                                            // score object is null, the status and panels stay as
                                            // they were.
                                            hideProgressDialog();
                                            if (accountInfo != null) {
                                                AccountInfoActivity.this.oneAccountInfo.setSecurityScore(accountInfo.getSecurityScore());
                                                mCurrentInspectionStatus = INSPECTION_STATUS_CHANGE;
                                                doRefreshViews();
                                                // Sets the shared flag only after a score has been
                                                // received.
                                                TmpCacheUtil.IS_OPERATIONED_USERS = true;
                                            }
                                        }
                                    });
                        }
                        else
                        {
                            hideProgressDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询子帐号信息，判断是否由手机绑定
     * */
    private void queryChildInfoStub()
    {
        // Fetches the account's details only to learn whether it is phone-bound and whether it
        // needs a new name on unbinding. On error the flags keep their values from init.
        AkAccountInfoHttpQuery accInfoQuery = new AkAccountInfoHttpQuery(this);
        accInfoQuery.queryAccountInfo(this.oneAccountInfo.getSndaId(), new AkAccountInfoHttpQuery.AccountInfoHttpQueryCallback() {

            @Override
            public void handleAccountInfoHttpQueryResult(int errorCode, String msg,
                                                         String accountname, boolean isphone, boolean isNeedModifyName,
                                                         String ppuid) {
                if(errorCode == 0)
                {
                    bPhone = isphone;
                    bNeedModifyName = isNeedModifyName;
                }
            }
        });
    }

    /**
     * 提供一个图片的压缩功能
     */
    public Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        // Scales by separate x and y factors, so the aspect ratio is not kept. For example, a 240
        // by 160 bitmap scaled to 180 by 180 uses factors 0.75 and 1.125.
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing true turns on bilinear filtering for the scaled copy.
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,height, matrix, true);
        return resizedBitmap;
    }

//------------------------------------事件触发----------------------------------------------------------//

    /**
     * 修改实名信息
     * */
    protected void modifyRealName() {
        // Does nothing when the account id is empty. Otherwise the host opens the real-name page
        // with the id appended as a query parameter.
        String sndaId = oneAccountInfo.getSndaId();
        if(TextUtils.isEmpty(sndaId)) return;
        HostApi.modifyRealName(AccountInfoActivity.this,
                "https://realname.example/m2/realinfoservice/index.html#/index?sndaId="+sndaId);
    }


    /**
     * Turning the static lock on goes straight to the server. Turning it off (current status 1)
     * first asks the host, shows the authorisation warning if the reply is "1", then shows the
     * score warning in dialogStaticPwd.
     */
    private void validateStaticPwd(){
        boolean staticLock =  this.oneAccountInfo.getStaticPwdLockStatus() == 1 ? false : true;
        if(staticLock==false){
            IpcV2.register(20,
                    new IHandler<String>() {
                        @Override
                        public void process(String s, ICallback iCallback) {
                            if ("1".equals(s)) {
                                authStopConfirm();
                            } else {
                                dialogStaticPwd();
                            }
                        }
                    });
            IpcV2.sendRequestToHost(RePlugin.getHostContext(),
                    19, null, null);

        }else {
            doChgStaticPwdLock();
        }
    }

    /**
     * Asks for confirmation only when turning the login lock off in security mode; every other
     * case switches immediately.
     */
    private void validateLoginLock(){
        boolean loginLock = this.oneAccountInfo.getLoginLockStatus() == 1 ? false : true;
        if(loginLock==false && TmpCacheUtil.SECURITY_LOCKED==true){
            dialogLoginBlock();
        }else {
            doChgLoginLock();
        }
    }

    /**
     * Same rule as the login lock, applied to the Dianquan lock.
     */
    private void validateDq(){
        boolean dqLock = this.oneAccountInfo.getDianquanLockStatus() == 1 ? false : true;
        if(dqLock==false && TmpCacheUtil.SECURITY_LOCKED==true){
            dialogDqBlock();
        }else {
            doChgConsumeLock();
        }
    }

    /**
     * Same request-and-refresh pattern as the other lock switches, using the Dianquan lock status:
     * 1 requests off, anything else requests on.
     */
    private void doChgConsumeLock() {
        if(this.oneAccountInfo == null) return;
        boolean lock = this.oneAccountInfo.getDianquanLockStatus() == 1 ? false : true;

        if(TmpCacheUtil.SECURITY_LOCKED==true && lock==false){
            AkApplication.getMyAnalytics().sendEvent("账号详情","安全模式下尝试关闭点券锁");
        }
        showDialogLoading(getString(R.string.ak_wait_2));
        mAccountListHttpQuery.requestSwitchOneAccountDianquanLock(this.oneAccountInfo.getSndaId(),lock, new BaseHttpQuery.SimpleHttpQueryCallback(){

            @Override
            public void handleSimpleHttpQueryResult(int errorCode, String msg) {
                if(errorCode != 0) {
                    hideProgressDialog();
                    TipUtil.tipDescription(AccountInfoActivity.this, msg+"\n[错误码：" + errorCode + "]");
                    return;
                }
                doRequestAndRefreshUserInfo();

            }});
    }

    /**
     * 确认解绑对话框
     * */
    private void showUnbindChildAccountDlg(final String sndaId,final String displayName)
    {
        // On confirmation, a name change takes priority over the phone case. A phone-bound account
        // sees a login tip first. All other accounts go straight to the password-reset choice with
        // an empty name.
        Log.d(TAG,"ShowUnbindChildAccountDlg"
                + ", sndaId:"	+ sndaId +", displayName:" + displayName +",bPhone:"
                + bPhone);
        this.showConfirmUnBindAccount(new TXZAccountBaseActivity.ConfirmContinueBindAccountCallback(){
            public void continueBindAccount() {
                AkApplication.getMyAnalytics().sendEvent("账号详情","解绑账号","解绑成功");
                hideDialog();
                // The new-name screen is started with code 11, and onActivityResult closes this
                // activity when it returns RESULT_OK.
                if(bNeedModifyName)
                {
                    Intent intent = new Intent(AccountInfoActivity.this,UnbindNewNameSettingActivity_.class);
                    intent.putExtra("recordInfo", oneAccountInfo);
                    startActivityForResult(intent,REQUEST_CODE_RESET_PWD_SE);
                }
                else if (bPhone == true) {

                    showUnbindPhoneTips(oneAccountInfo.getDisplayName());
                    return;
                } else {
                    showChangePwdTipDlg("");
                }
            }
        },displayName,bPhone, sndaId);
    }

    /**
     * After the tip is closed, the password-reset choice opens with a null name.
     */
    private void showUnbindPhoneTips(final String name) {
        showOneBtnDialog("解绑通行证账号", "解绑后，请用" + name + "登录",
                new View.OnClickListener()
                {

                    public void onClick(View v)
                    {
                        hideDialog();
                        showChangePwdTipDlg(null);
                    }
                });
    }

    /**
     * A null or empty message is replaced by the default text, built from two resource strings
     * around the account's display name. doDisplayUnbindResult passes the server message here.
     */
    private void showSetNickNameDlg(String msgContent) {
        if (msgContent == null || msgContent.length() <=0){
            String msg = this.getResources().getString(R.string.unbind_account_nick_set_pre);
            msg += oneAccountInfo.getDisplayName();
            msg += this.getResources().getString(R.string.unbind_account_nick_set_post);

            msgContent = msg;
        }

        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout dlgLayout = (RelativeLayout) factory.inflate(R.layout.ak_nickname_set_layout, null);
        TextView textview = (TextView) dlgLayout.findViewById(R.id.nickname_set_dis);

        textview.setText(msgContent);
        EditText editInput = (EditText) dlgLayout.findViewById(R.id.nickname_set_input);

        // This AlertDialog is only handed to the listeners, which dismiss or cancel it. The
        // visible dialog comes from showSimpleContentDialog.
        final AlertDialog dialog = new AlertDialog.Builder(ctx)
        .setTitle(R.string.unbind_account).setView(dlgLayout).create();


        Button okButton = (Button) dlgLayout.findViewById(R.id.nickname_set_ack_btn);
        okButton.setOnClickListener(new AkUnbindAccountListener(editInput,ctx,1,dialog));
        // The layout's own buttons are hidden because the base-class dialog supplies its confirm
        // and cancel buttons, wired to the same listener class.
        okButton.setVisibility(View.GONE);
        Button cancelButton = (Button) dlgLayout.findViewById(R.id.nickname_set_delay_btn);
        cancelButton.setOnClickListener(new AkUnbindAccountListener(editInput,ctx,0,dialog));
        cancelButton.setVisibility(View.GONE);
        this.showSimpleContentDialog("解绑通行证账号", null, dlgLayout,
                "确定","取消",new AkUnbindAccountListener(editInput,ctx,1,dialog),
                new AkUnbindAccountListener(editInput,ctx,0,dialog));
    }

    /**
     * tag 1 checks the typed name and, if it passes, moves on to the password-reset choice with
     * that name. Any other tag cancels the dialog and hides the base-class dialog.
     */
    private class AkUnbindAccountListener implements View.OnClickListener
    {
        private AkUnbindAccountListener(EditText input,Context context,int mark,AlertDialog dialog)
        {
            this.input = input;
            this.tag = mark;
            this.dialog = dialog;
        }

        public void onClick(View v)
        {


            if(tag==1){

                String sname = this.input.getEditableText().toString();
                // Only two checks are made: at least 4 characters, and an ASCII letter first. For
                // example, "ab12" passes, while "1abc" and "abc" fail.
                if(sname.length()>=4
                        && ((sname.charAt(0) >='a'&&sname.charAt(0)<='z')
                        || (sname.charAt(0) >='A'&&sname.charAt(0)<='Z'))){
                    this.dialog.dismiss();
                    showChangePwdTipDlg(sname);
                }else {
                    // On failure, a hint is shown and the input is cleared, but the dialog stays
                    // open.
                    showOneBtnDialog(AccountInfoActivity.this.getString(R.string.bind_ok_tips_title), "请输入4-16位字母、数字组合，首位为字母");
                    this.input.getEditableText().clear();
                }
            }else {
                this.dialog.cancel();
                hideDialog();
            }
        }
        private AlertDialog dialog;
        private EditText input;
        private int tag;
    }

    /**
     * Three choices. Reset the password first, then unbind through TXZSetStaticKeyActivity_ with
     * code 10. Unbind at once on the server. Or close the dialog. newName may be null, empty or
     * the name typed in the nickname dialog.
     */
    private void showChangePwdTipDlg(String newName){

        showSimpleContentThreeBtnDialog("解绑通行证账号",
                "为了防止您忘记密码，导致解绑后账号丢失，建议您重置静态密码！",
                "重置密码", "直接解绑", "不解绑",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        hideDialog();
                        Intent intent = new Intent(AccountInfoActivity.this, TXZSetStaticKeyActivity_.class);
                        intent.putExtra("id", oneAccountInfo.getSndaId());
                        intent.putExtra("newName", newName);
                        intent.putExtra("mNeedUnbind", true);
                        startActivityForResult(intent, REQUEST_CODE_RESET_PWD);
                    }
                },

                new View.OnClickListener() {
                    public void onClick(View v) {
                        hideDialog();
                        showDialogLoading(getResources().getString(R.string.ak_wait_2));
                        // The result, success or error, goes to doDisplayUnbindResult, which may
                        // loop back to the nickname dialog.
                        mAccountQuery.unBindChildAccount(oneAccountInfo.getSndaId(),newName,null,new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                            public void handleBaseJsonObjectHttpQueryResult(int errorCode, String msg, JSONObject jsonObject) {
                                hideProgressDialog();
                                doDisplayUnbindResult(errorCode,msg);
                            }
                        });
                    }
                },
                new View.OnClickListener() {
                    public void onClick(View v) {
                        hideDialog();


                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result leaves the screen as it is.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_RESET_PWD:
                {
                    // The reset-password screen unbinds as part of its own work, so a result for
                    // code 10 is reported here as a successful unbind.
                    doDisplayUnbindResult(0,"");
                }
                break;
                case REQUEST_CODE_RESET_PWD_SE:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Error code -17005054, or the needs-new-name flag, sends any error back to the nickname
     * dialog with the server message. Other errors show the message with its code, or the base
     * class's error dialog when the message is blank.
     */
    private void doDisplayUnbindResult(int errorCode,String msg){
        if(errorCode!=0){
            if(bNeedModifyName==true || errorCode == -17005054 ) {
                showSetNickNameDlg(msg);
                return;
            }
            if(StringUtil.isNotBlank(msg))
            {
                this.showOneBtnDialog(getString(R.string.bind_ok_tips_title), msg+"\n [错误码: " + errorCode + "]");

            }
            else
            {
                showErrMsgDialog(errorCode, "", false);
            }
        }else {
            // On success the stored "crm_vip_level" preference is removed and the screen closes.
            TipUtil.tipDescription(this, "通行证账号解绑成功");
            PreferenceUtil.removeData("crm_vip_level");
            finish();
        }
    }

    /**
     * Warns that changing the password ends authorisations; confirming opens the host's password
     * change. Always returns false.
     */
    private boolean authStopConfirm3(){
        this.showSimpleContentDialog("提示",
                "如修改账号密码，则您对该账号进行的授权将被终止",
                "确定", "取消",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                        HostApi.changePwd(AccountInfoActivity.this, oneAccountInfo.getSndaId());
                    }
                },
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                    }
                });
        return false;
    }
    /**
     * Warns that turning the static lock off ends authorisations; confirming leads to the second
     * warning in dialogStaticPwd. Always returns false.
     */
    private boolean authStopConfirm() {
        this.showSimpleContentDialog("提示",
                "如关闭静态密码锁，将终止您当前所有的有效授权",
                "确定", "取消",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                        dialogStaticPwd();
                    }
                },
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                    }
                });
        return false;
    }
    /**
     * Warning for the unbind path; confirming opens the host's bind screen with mode 2. Always
     * returns false.
     */
    private boolean authStopConfirm2(){
        this.showSimpleContentDialog("提示",
                "如解除绑定手机，则您对该账号进行对授权将被终止",
                "确定", "取消",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                        HostApi.bindAccount(AccountInfoActivity.this, oneAccountInfo.getSndaId(),2);
                    }
                },
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                    }
                });
        return false;
    }

    /**
     * Final warning before the static lock is turned off. Confirming runs the login and operation
     * check, and the switch request is sent only if both pass. Always returns false.
     */
    private boolean dialogStaticPwd(){
        this.showSimpleContentDialog("提示",
                "关闭静态密码锁，账号安全评分会降低，不再是100分。\n\n" +
                        "确定继续关闭静态密码锁？",
                "确定", "取消",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                        CheckSecurityOperateUtil.CheckSecurityOperateCallback callback = new CheckSecurityOperateUtil.CheckSecurityOperateCallback()
                        {
                            @Override
                            public void handleCheckSecurityOperateResult(boolean passLoginCertify, boolean confirmOperation)
                            {
                                if (passLoginCertify && confirmOperation)
                                {
                                    doChgStaticPwdLock();
                                }
                            }
                        };
                        CheckSecurityOperateUtil.chk(callback, AccountInfoActivity.this,AccountInfoActivity.this);
                    }
                },
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                        // Cancelling re-selects the icon so it still shows the lock as on.
                        ivStaticPwdBlock.setSelected(true);
                    }
                });
        return false;
    }

    /**
     * Confirmation used only when turning the Dianquan lock off in security mode; confirming sends
     * the switch request. Always returns false.
     */
    private boolean dialogDqBlock(){
        this.showSimpleContentDialog("提示",
                "关闭点券锁，会导致叨鱼安全开关失效。\n\n确定继续关闭点券锁？",
                "确定", "取消",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                        doChgConsumeLock();
                    }
                },
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                    }
                });
        return false;
    }
    /**
     * Confirmation used only when turning the login lock off in security mode; confirming sends
     * the switch request. Always returns false.
     */
    private boolean dialogLoginBlock(){
        this.showSimpleContentDialog("提示",
                "关闭登录锁，会导致叨鱼安全开关失效。\n\n确定继续关闭登录锁？",
                "确定", "取消",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                        doChgLoginLock();
                    }
                },
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                    }
                });
        return false;
    }

    /**
     * Warning about what unbinding removes; confirming starts the host check in doUnbindAccount.
     * Always returns false.
     */
    private boolean dialogUnbind(){
        this.showSimpleContentDialog("提示",
                "解绑后,该账号将不能使用号码登录,且将自动解除所有安全设置。同时该账号将成为未绑定手机的独立用户,且会员等级为0,G分为0。\n如有疑问,请联系客服。",
                "继续解绑", "取消",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                        doUnbindAccount();
                    }
                },
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        hideDialogNow();
                    }
                });
        return false;
    }

    /**显示状态：0、评分动画，1、评分，2、未评分，3、安全模式*/
    private void showInspection(int status) {
        // Each known state shows exactly one of the four panels and hides the other three; an
        // unknown value leaves them unchanged.
        switch (status) {
            case INSPECTION_STATUS_CHANGE:
                rl_change.setVisibility(View.VISIBLE);
                rl_rate.setVisibility(View.GONE);
                rl_security_mode.setVisibility(View.GONE);
                rl_no_rate.setVisibility(View.GONE);
                break;
            case INSPECTION_STATUS_RATE:
                rl_change.setVisibility(View.GONE);
                rl_rate.setVisibility(View.VISIBLE);
                rl_security_mode.setVisibility(View.GONE);
                rl_no_rate.setVisibility(View.GONE);
                break;

            case INSPECTION_STATUS_NO_RATE:
                rl_change.setVisibility(View.GONE);
                rl_rate.setVisibility(View.GONE);
                rl_security_mode.setVisibility(View.GONE);
                rl_no_rate.setVisibility(View.VISIBLE);
                // The two static states also set the background, replacing any color left from the
                // animation.
                ll_accounts_inspection.setBackgroundResource(R.color.light_light_gray);
                break;
            case INSPECTION_STATUS_SECURITY_MODE:
                rl_change.setVisibility(View.GONE);
                rl_rate.setVisibility(View.GONE);
                rl_security_mode.setVisibility(View.VISIBLE);
                rl_no_rate.setVisibility(View.GONE);
                ll_accounts_inspection.setBackgroundResource(R.color.gcoin_common_color_3);
                // Shows the day count from the shared cache as set when this runs.
                tv_protected_days.setText("已保护" + TmpCacheUtil.SECURITY_DAYS + "天");
                break;

            default:
                break;
        }
    }

    /**
     * Closes the screen without setting a result.
     */
    protected void back(){
        finish();
    }

    /**
     * Twenty-one ARGB colors, one for each index 0 to 20 produced by 20 - score / 5 in message 1.
     */
    private int colors[] = {-14770709,
            -8398497,
            -7480998,
            -6563755,
            -5580721,
            -4663478,
            -3746235,
            -2828736,
            -1845958,
            -928459,
            -11216,
            -15568,
            -85455,
            -89807,
            -94158,
            -98510,
            -168397,
            -172749,
            -177100,
            -246988,
            -251339};

    /**
     * Resets the background to the first table color, then reruns both queries. Unlike init, it
     * shows no loading dialog of its own.
     */
    protected void inspectionAgain() {
        ll_accounts_inspection.setBackgroundColor(colors[0]);
        queryChildInfoStub();
        doRequestAndRefreshUserInfo();
    }

    /**
     * Both are null until the CHANGE case of doRefreshViews sets them. Message 3 and ChangeThread
     * use them, so the animation must start from there.
     */
    RelativeLayout.LayoutParams lprl = null;
    ViewGroup.LayoutParams lp = null;
}
