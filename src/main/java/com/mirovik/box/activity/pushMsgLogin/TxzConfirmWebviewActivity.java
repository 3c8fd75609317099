/*
 * Shows a web page described by a ModalEntity passed in the "md" extra, with the entity's title in
 * the title bar, and closes when the close icon is tapped. getParameters copies the entity's
 * content into mOpenUrl and its title into mTitle. init runs once the layout's views are bound: it
 * hides the confirm button area and the sliding unlock control, then calls loadUrl. onNewIntent
 * re-reads the extra and loads again, so a new "md" extra replaces the page in the same activity.
 */
package com.mirovik.box.activity.pushMsgLogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseWebviewActivity;
import com.mirovik.box.business.model.ModalEntity;
import com.mirovik.box.util.view.SlidButton;
import com.quararex.whq.android.util.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.txz_notify_webview_layout)
@OptionsMenu({R.menu.box_menu})
public class TxzConfirmWebviewActivity extends BaseWebviewActivity {

    private final static String TAG = "TxzConfirmWebviewActivity";

    @ViewById(R.id.wv)
    protected WebView mWebView = null;

    private String mTitle = "";
    private String mOpenUrl = "";

    @AfterViews
    protected void init() {
        // mTvTitle and the confirm fields are not declared here and come from BaseWebviewActivity;
        // loadUrl writes mTvTitle, so it must be found before loadUrl runs at the end of init.
        mTvTitle = (TextView) findViewById(R.id.title_textview);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mLayoutConfirmBtn = (RelativeLayout) findViewById(R.id.layout_confirm_btn);
        mLayoutConfirmBtn.setVisibility(View.GONE);

        mDWSldingUnlockView = (SlidButton) findViewById(R.id.confirm_sliding_unlock_view);
        mDWSldingUnlockView.setVisibility(View.GONE);

        initWebview(mWebView, false);
        // Colour value 0 is fully transparent ARGB, so whatever lies behind the web view shows
        // through.
        mWebView.setBackgroundColor(0); // 设置背景色
        hideProgressDialog();

        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(this);
        loadUrl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Takes the new intent and re-reads mOpenUrl and mTitle from it before the superclass
        // handles it, then shows the new page.
        setIntent(intent);
        getParameters();
        super.onNewIntent(intent);
        loadUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 界面传参
     */
    @Override
    protected void getParameters() {
        super.getParameters();
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }
        // A missing intent, missing extras, a missing key or a null entity leave mOpenUrl and
        // mTitle as they were, which starts as empty strings.
        if (extras.containsKey("md")) {
            ModalEntity modalEntity = (ModalEntity) extras.getSerializable("md");
            if (modalEntity != null) {
                mOpenUrl = modalEntity.get_content();
                mTitle = modalEntity.get_title();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first; only the close icon is handled here.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.iv_close) {
            finish();
        }
    }
    
    // While mOpenUrl is blank per StringUtil.isBlank, the title is also left unchanged; otherwise
    // the title is set before the page starts loading.
    public void loadUrl() {
        if (StringUtil.isBlank(mOpenUrl)) {
            return;
        }

        mTvTitle.setText(mTitle);
        mWebView.loadUrl(mOpenUrl);
    }

}
