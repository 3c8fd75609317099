/*
 * Acts as a dispatcher. A NavigationModel arrives in the extra "navigationModel", and the first
 * time the window gains focus, handleNavigation reads its function signature and params map. It
 * then starts the matching screen, SMS composer, share menu or ticket request. Most branches
 * finish this activity after launching their target. Opening a link in the system browser takes
 * two steps: openDetailUrl stores the link in ticketOpenUrl and requests a ticket, then
 * onActivityResult adds the ticket and version parameters and fires ACTION_VIEW. An invalid or
 * missing model shows a dialog that offers an update check.
 */
package com.mirovik.box.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.AccountInfoActivity_;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.activity.home.HomeAccountsFragment;
import com.mirovik.box.activity.home.TXZMainActivity;
import com.mirovik.box.activity.home.TXZMainActivity_;
import com.mirovik.box.activity.recharge.MineGcoinRechargeActivity_;
import com.mirovik.box.activity.update.AkApkUpdateDetect;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ParamConstants;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.NavigationModel;
import com.mirovik.box.business.share.ShareMessage;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;
import com.quararex.whq.android.util.http.UrlUtil;

import org.androidannotations.annotations.EActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 1.作用：处理所有导航跳转，包括：页内，页外
 * 2.使用方法：
 * 1).启动该activity时通过extra "navigationModel" 传入com.sdo.box.business.model.NavigationModel
 * 2).根据不同导航跳转设置相应跳转参数，参见：NavigationModel
 */
@EActivity(R.layout.txz_common_navigation_activity)
public class CommonNavigationActivity extends BaseActivity {
    private static final String TAG = CommonNavigationActivity.class.getSimpleName();

    /**
     * 通过TicketUI获取URL打开的详情页面的ticket
     */
    private String ticketOpenUrl = "";
    /**
     * Parsed from the closeNeedConfirm param, passed on as flagNeedDlg by openDetailUrl, then
     * reset to 0. It stays 0 when the param is absent or not a number.
     */
    private int mCloseWebViewNeedConfirm = 0;

    /**
     * Focus can be regained many times, for example when a dialog closes or the user comes back,
     * so this flag limits dispatch to the first time.
     */
    private boolean mNavigationHandled = false;


    /**
     * Nothing is set up here; all work waits for the window to gain focus.
     */
    protected void init() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            handleNavigation();
        }
    }

    @Override
    protected void getParameters() {
        super.getParameters();
        try {
            // Any failure reading or casting the extra is only logged. If mNavigationModel is then
            // null, handleNavigation falls through to the not-supported dialog.
            Bundle bl = getIntent().getExtras();
            if (bl != null) {
                if (bl.containsKey("navigationModel")) {
                    mNavigationModel = (NavigationModel) bl.get("navigationModel");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "try get param[msgContent] exception: ", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the browser request is handled here, so on cancel this method
        // leaves the activity open.
        if (requestCode == ParamConstants.REQUEST_CODE_OPEN_URL_BY_OS_BROWSER
                && resultCode == RESULT_OK) {//获取ticket后用系统浏览器打开
            String tick = data.getStringExtra("st");

            Map<String, String> params = new HashMap<String, String>(0);

            // A blank ticket is left out, but version and source are always added to ticketOpenUrl
            // before the browser is opened.
            if (StringUtil.isNotBlank(tick)) {
                params.put("st", tick);
            }
            String version = AkCommonUtils.getVersionName();
            params.put("version", version);
            params.put("source", version);

            String url = UrlUtil.generateUrl(ticketOpenUrl, params, true);
            try {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(url));
                startActivity(it);
            } catch (Exception e) {
                // When no activity can handle ACTION_VIEW for the URL, the user gets a TipUtil
                // message and the error is logged.
                TipUtil.tipDescription(
                        this,
                        "使用系统浏览器打开网址出错");
                Log.e(TAG, "使用系统浏览器打开url[" + url + "]出错：", e);
            }

            // Finishes whether or not the browser started.
            finish();
        }
    }


    /**
     * 处理导航动作
     */
    private void handleNavigation() {
        if (mNavigationHandled) {
            return;
        }
        mNavigationHandled = true;
        // An absent model or one that fails chkIsValidAppNavigation goes to the upgrade dialog in
        // the else branch.
        if (mNavigationModel != null && mNavigationModel.chkIsValidAppNavigation()) {
                String functionSignature = mNavigationModel.getFuncSign();

                if ("ghome_openDetailUrl".equals(functionSignature)) {
                    String detialUrl = mNavigationModel.getParamsMap().get("encodeUrl");
                    String pageTitle = mNavigationModel.getParamsMap().get("pageTitle");
                    int accountType = 0;
                    int appId = 0;
                    // Each integer is parsed in its own try, so one bad value does not lose the
                    // others. A missing key makes Integer.valueOf(null) throw, which leaves 0. For
                    // example, accountType "2" with appId "abc" gives accountType 2 and appId 0.
                    try {
                        accountType = Integer.valueOf(mNavigationModel.getParamsMap().get("accountType"));
                    } catch (Exception e) {
                        Log.e(TAG, "get param(accountType) exception: ", e);
                    }
                    try {
                        appId = Integer.valueOf(mNavigationModel.getParamsMap().get("appId"));
                    } catch (Exception e) {
                        Log.e(TAG, "get param(appId) exception: ", e);
                    }
                    try {
                        mCloseWebViewNeedConfirm = Integer.valueOf(mNavigationModel.getParamsMap().get(
                                "closeNeedConfirm"));
                    } catch (Exception e) {
                        Log.e(TAG, "get param(closeNeedConfirm) exception: ", e);
                    }
                    // false selects the in-app container; this branch also passes the confirm flag
                    // parsed above.
                    openDetailUrl(detialUrl, pageTitle, accountType, appId, false);
                } else if ("ghome_openPage_dianquanbao".equals(functionSignature)) {
                    openDianquanbao();
                } else if ("ghome_openPage_rechargeDianquan".equals(functionSignature)) {
                    //充值
                    doRecharge(mNavigationModel.getParamsMap().get("sndaId"));
                } else if ("ghome_openPage_transferDianquan".equals(functionSignature)) {
                    //转账，需要对子账号验证安全中心，然后在跳webview
                    doTransferAccounts(mNavigationModel.getParamsMap().get("sndaId"));
                } else if ("ghome_openPage_oneSndaAccountDetail"
                        .equals(functionSignature)) {
                    //子账号详情
                    Intent it = new Intent(this, AccountInfoActivity_.class);

                    // Only sndaId and the display name are filled in; the detail screen receives
                    // the object under "recordInfo".
                    AkChildInfo childInfo = new AkChildInfo();
                    childInfo.setSndaId(mNavigationModel.getParamsMap().get("sndaId"));
                    childInfo.setDisplayName(mNavigationModel.getParamsMap()
                            .get("displayPtId"));
                    it.putExtra("recordInfo", childInfo);
                    startActivity(it);
                    finish();
                }
                else if ("ghome_kick_kickGamePlayer"
                        .equals(functionSignature)) {
                    String gameArea = mNavigationModel.getParamsMap().get(
                            "areaId");
                    String gameAccountId = mNavigationModel.getParamsMap().get(
                            "sndaId");
                    handleKickGamePlayer(
                            mNavigationModel.getParamsMap().get("appId"),
                            gameArea, gameAccountId);
                } else if ("ghome_openUrlByOsBrowser"
                        .equals(functionSignature)) {
                    // 使用外部浏览器打开相应的URL
                    String url = mNavigationModel.getParamsMap().get("encodeUrl");
                    int accountType = 0;
                    int appId = 0;
                    try {
                        accountType = Integer.valueOf(mNavigationModel.getParamsMap().get("accountType"));
                    } catch (Exception e) {
                        Log.e(TAG, "get param(accountType) exception: ", e);
                    }
                    try {
                        appId = Integer.valueOf(mNavigationModel.getParamsMap().get("appId"));
                    } catch (Exception e) {
                        Log.e(TAG, "get param(appId) exception: ", e);
                    }
                    // The title is empty because the page opens outside the app, and true selects
                    // the ticket-then-browser path.
                    openDetailUrl(url, "", accountType, appId, true);
                } else if ("ghome_openPage_sendSms".equals(functionSignature)) {

                    String targetPhoneNo = "";
                    String targetContent = "";
                    try{
                        targetPhoneNo = mNavigationModel.getParamsMap().get("targetPhone");
                        targetContent = mNavigationModel.getParamsMap().get("content");
                    }catch (Exception e){
                        Log.e(TAG, "get param exception: ", e);
                    }
                    // The phone number goes into an smsto URI and the text into the sms_body
                    // extra.
                    Uri smsToUri = Uri.parse("smsto:" + targetPhoneNo);
                    //创建发送信息的Intent
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                    sendIntent.putExtra("sms_body", targetContent);
                    startActivity(sendIntent);

                    finish();
                } else if ("ghome_share_initInfo".equals(functionSignature)) {
                    try{
                        // ShareMessage fields are static, so these values persist for later share
                        // use. This branch finishes without showing anything.
                        ShareMessage.title = mNavigationModel.getParamsMap().get("title");   //抬头
                        ShareMessage.context = mNavigationModel.getParamsMap().get("description");    //说明
                        ShareMessage.url = mNavigationModel.getParamsMap().get("detailURL");  //分享的URL地址
                        ShareMessage.imgurl = mNavigationModel.getParamsMap().get("iconURL"); //分享的图片地址
                    }catch (Exception e){
                        Log.e(TAG, "get param exception: ", e);
                    }
                    finish();
                } else if ("ghome_share_openMenu".equals(functionSignature)) {
                    // showMenu is called only after the static fields are filled. Unlike most
                    // branches, this one does not finish.
                    ShareMessage shareMessage = new ShareMessage(this);
                    ShareMessage.title = mNavigationModel.getParamsMap().get("title");   //抬头
                    ShareMessage.context = mNavigationModel.getParamsMap().get("description");    //说明
                    ShareMessage.url = mNavigationModel.getParamsMap().get("detailURL");  //分享的URL地址
                    ShareMessage.imgurl = mNavigationModel.getParamsMap().get("iconURL"); //分享的图片地址
                    shareMessage.showMenu();
                }
        } else {
                //不支持该导航，提示应用升级
                showSimpleContentDialog(
                        getResources().getString(R.string.common_hint_tilte),
                        getResources().getString(R.string.common_navigation_not_support_content),
                        getResources().getString(R.string.common_navigation_not_support_btn_chk_update),
                        getResources().getString(R.string.common_navigation_not_support_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a valid network the dialog stays open and nothing else
                                // happens.
                                if (!chkNetworkValid()) {
                                    return;
                                }
                                AkApkUpdateDetect akApkUpdateDetect = new AkApkUpdateDetect(CommonNavigationActivity.this,
                                        CommonNavigationActivity.this,
                                        true);
                                akApkUpdateDetect.updateApkDetect();

                                // The dialog is hidden after the update check starts, and the
                                // activity stays open.
                                hideDialog();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideDialog();
                                // Cancelling closes both the dialog and this activity.
                                finish();
                            }
                        });
        }
    }

    /**
     * 处理子账号的充值
     */
    private void doRecharge(String sndaId) {
        // The trimmed sndaId looks up a saved account. A blank id or no saved account falls back
        // to recharge with accountNum 0 and no account name.
        if (StringUtil.isNotBlank(sndaId)) {
            AkChildInfo childInfo = TXZAccountBaseActivity
                    .getOneAccountPreference(sndaId.trim());
            if (childInfo != null) {
                MineGcoinRechargeActivity_.intent(this).extra("accountName",
                        childInfo.getDisplayName()).extra("sndaId", sndaId
                ).extra("accountNum", childInfo.getDianquan()).
                        start();
                return;
            }
        }
        MineGcoinRechargeActivity_.intent(this).extra("accountNum", 0).start();
    }

    /**
     * 处理子账号的转账
     *
     * @param sdid 子账号sdid
     */
    private void doTransferAccounts(final String sdid) {
        // The transfer page opens only when both flags are true; any other outcome closes this
        // activity.
        CheckSecurityOperateUtil.chk(new CheckSecurityOperateUtil.CheckSecurityOperateCallback() {
            @Override
            public void handleCheckSecurityOperateResult(boolean chkPass, boolean result) {
                if (chkPass && result) {
                    doRealTransferAccounts(sdid);
                } else {
                    finish();
                }
            }
        }, this, this);
    }

    private void doRealTransferAccounts(String sndaId) {
        String transferUrl = "";

        // When a sdid is given, the target gets a selectsdid parameter.
        if (StringUtil.isNotBlank(sndaId)) {
            transferUrl = "http://points.example/enter.aspx?target=%2ftransfer%2ftransfer.aspx&selectsdid=" + sndaId;
        } else {
            transferUrl = "http://points.example/enter.aspx?target=%2ftransfer%2ftransfer.aspx";
        }
        // Both URLs already contain "?", so the random value is joined with "&", for example
        // ...transfer.aspx&r=0.4821. This makes each request URL distinct.
        if (transferUrl.indexOf("?") >= 0) {
            transferUrl = transferUrl + "&";
        } else {
            transferUrl = transferUrl + "?";
        }
        transferUrl = transferUrl + "r=" + Math.random();

        // accountType 2 makes the container fetch a phone-user ticket before loading the transfer
        // page.
        CommonHtmlContainerActivity_.intent(this).appId(293)
                .accountType(2)
        .url(transferUrl).name("点券转账").start();
        finish();
    }

    private void openDianquanbao() {
        // Static fields are written before the main screen starts, so they carry tab index 1 and
        // TAB_INDEX_ACCOUNT_DQB across the launch.
        TXZMainActivity.WILL_GOTO_INDEX = 1;
        HomeAccountsFragment.WILL_GOTO_INDEX = HomeAccountsFragment.TAB_INDEX_ACCOUNT_DQB;
        TXZMainActivity_.intent(this).start();
        finish();
    }

    private void openDetailUrl(String url, String title, int accountType,
                               int appId, boolean bInBrowser) {
        // An empty url returns silently and leaves this activity open.
        if (StringUtil.isEmpty(url)) {
            return;
        }

        if (bInBrowser) {
            ticketOpenUrl = url;
            // The ticket is requested through an implicit action, and this activity stays open.
            // The reply comes back under REQUEST_CODE_OPEN_URL_BY_OS_BROWSER, where ticketOpenUrl
            // is read.
            Intent it = new Intent("com.mirovik.sdaccountkey.ACTION.GET_TICKET");
            it.putExtra("appId", appId);
            it.putExtra("accountType", accountType);
            startActivityForResult(it, ParamConstants.REQUEST_CODE_OPEN_URL_BY_OS_BROWSER);
        } else {
            CommonHtmlContainerActivity_.intent(this).appId(appId).accountType(accountType)
                    .url(url).name(title).flagNeedDlg(mCloseWebViewNeedConfirm).
                    start();
            // Reset right after use so a later in-app open does not inherit a stale confirm flag.
            mCloseWebViewNeedConfirm = 0;
            finish();
        }
    }

    private void handleKickGamePlayer(String appId, String gameArea, String accountId) {
    }
}
