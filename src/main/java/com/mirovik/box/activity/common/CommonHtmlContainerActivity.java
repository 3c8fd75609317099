/*
 * Hosts one WebView page whose address arrives as an extra, and appends an optional ticket plus
 * version parameters before loading it. init chooses the ticket path from accountType. Values 1
 * and 2 call overridable ticket methods, and a result carrying "st" in onActivityResult then feeds
 * beginLoadUrl. Any other value loads straight away without a ticket. The left title button and
 * the back key share the close rule: back first walks the WebView history, and only flagNeedDlg ==
 * 1 puts a confirmation dialog in front of finish.
 */
package com.mirovik.box.activity.common;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseWebviewActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.constants.ParamConstants;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.http.UrlUtil;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.HashMap;
import java.util.Map;

/**
 * 1.支持云用户与手机号码用户ticket自动拼接到url后面，并对url请求中添加版本号参数version
 * 2.底栏导航栏功能控制
 * 3.获取ticket的方法支持activity扩展
 * 4.关闭webView时考虑是否需要弹对话框确认
 */
@EActivity(R.layout.txz_common_html_container_activity)
public class CommonHtmlContainerActivity extends BaseWebviewActivity {
    private static final String TAG = CommonHtmlContainerActivity.class.getSimpleName();

    /**
     * When this stays null, beginLoadUrl does nothing and the WebView is never loaded.
     */
    @Extra
    protected String url;//不使用注解方式接收参数时，url的参数key为"url"
    @Extra
    protected String name;//标题
    @Extra
    protected int appId = 293;//默认为点券宝的appId，勿改
    /**
     * 1 and 2 select a ticket source in init; 0 or any other value loads the page with no ticket.
     */
    @Extra
    protected int accountType = 0;//默认为0
    /*
      按钮类型（2-标题左边按钮关闭前按flagNeedDlg确认，其它值直接关闭）
     */
    @Extra
    protected int buttonType;
    /**
     * 关闭webView时是否需要确认功能
     */
    @Extra
    protected int flagNeedDlg;
    /**
     * 关闭webView时对话框的标题（当flagNeedDlg=1是有效）
     */
    @Extra
    protected String closeDlgTitle;
    /**
     * 关闭webView时对话框的内容（当flagNeedDlg=1是有效）
     */
    @Extra
    protected String closeDlgContent;

    /**
     * Assigned in initViews, so onClick, onKeyDown and beginLoadUrl all depend on init having run
     * first.
     */
    private WebView wvContainer1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rightbtn_box:
                // The right button opens the bottom menu when chkNeedDisplayBottomMenu allows it,
                // and otherwise reloads the current page, which matches the refresh icon set in
                // initViews.
                if (chkNeedDisplayBottomMenu()) {
                    showBottomMenu();
                } else {
                    wvContainer1.reload();
                }
                break;
            case R.id.iv_leftbtn_box:
                // Only buttonType 2 looks at flagNeedDlg. For example, buttonType 0 with
                // flagNeedDlg 1 still closes without asking.
                if (buttonType == 2) {
                    if(flagNeedDlg == 1){
                        showCloseConfirmDialog();
                    }else{
                        finish();
                    }
                } else {
                    finish();
                }
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History comes first, so the confirmation dialog can only appear once the WebView has no
        // page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvContainer1.canGoBack()) {
            wvContainer1.goBack();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK&& flagNeedDlg == 1) {
            showCloseConfirmDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A ticket returned under "st" starts the load. A cancel for any request code closes the
        // activity.
        if (requestCode == ParamConstants.REQUEST_CODE_GET_TICKET_2 && resultCode == RESULT_OK) {//获取ticket返回
            beginLoadUrl(data.getStringExtra("st"));
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    protected void init() {

        // The views are built before the ticket branch because the no-ticket path loads into
        // wvContainer1 immediately.
        initTitleOfActionBar(name);
        initBackOfActionBar();
        initViews();
        switch (accountType) {
            case 1:
                //云用户
                getSndaAccountTicketByActivity();
                break;
            case 2:
                //手机号码用户
                getPhoneTicketByActivity();
                break;
            default:
                //没有ticket
                beginLoadUrl(null);
                break;
        }
    }

    /**
     * 获取手机号码用户的ticket，子类可扩展
     */
    public void getPhoneTicketByActivity() {
        HostApi.getWoaTicket(this, appId);
    }

    /**
     * 获取云用户的ticket，子类可扩展
     */
    public void getSndaAccountTicketByActivity() {
        HostApi.getSndaAccountTicket(this, appId);
    }

    /**
     * 显示关闭webView时是否需要确认的对话框。
     */
     private void showCloseConfirmDialog(){
         String dialogTitle = closeDlgTitle;
         if(TextUtils.isEmpty(dialogTitle)){
             // Empty extras fall back to defaults. With name "Pay", for example, the default
             // content reads 是否退出 Pay?.
             dialogTitle = "提示";//使用默认值
         }
         String dialogContent = closeDlgContent;
         if(TextUtils.isEmpty(dialogContent)){
             dialogContent = "是否退出 " + name + "?";//使用默认值
         }
         // The first listener dismisses the dialog and finishes; the second only dismisses it and
         // leaves the page open.
         showSimpleContentDialog(dialogTitle, dialogContent, new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 hideDialog();
                 finish();
             }
         },
                 new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         hideDialog();
                     }
                 });
     }

    private void initViews() {
        // mMoreImageView is inherited, and the null check lets layouts without a right button
        // still work.
        mMoreImageView = (ImageView) findViewById(R.id.iv_rightbtn_box);
        if (mMoreImageView != null) {
            mMoreImageView.setImageResource(R.drawable.txz_html_refresh_selector);
            mMoreImageView.setVisibility(View.VISIBLE);
            mMoreImageView.setOnClickListener(this);
        }

        // 初始化webview控件
        wvContainer1 = (WebView) findViewById(R.id.plugin_web);
        initWebview(wvContainer1);
    }

    protected void beginLoadUrl(String ticket) {

        if (url != null) {
            Map<String, String> params = new HashMap<String, String>(0);

            if (StringUtil.isNotBlank(ticket)) {
                params.put("st", ticket);
            }
            String version = AkCommonUtils.getVersionName();
            // The version name is sent twice, under both version and source.
            params.put("version", version);
            params.put("source", version);

            String urlWithTicket = UrlUtil.generateUrl(url, params, true);
            Log.d(TAG, "load url: " + urlWithTicket);
            // A loading dialog is shown just before the request is issued.
            showDialogLoading(getString(R.string.common_loading));
            wvContainer1.loadUrl(urlWithTicket);
        }
    }

}
