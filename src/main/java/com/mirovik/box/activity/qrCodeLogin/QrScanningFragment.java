/*
 * Drives the scan tab of the QR login screen. initViews fetches help content, a tap on the scan
 * button either offers network settings or opens the scanner, and a tap on help opens the target
 * the fetched LoginHelpModel describes. The help model arrives asynchronously from
 * LoginHelpHttpQuery and is shared through the loginHelpModel field, so doHelp does nothing until
 * that request has succeeded. Becoming visible in the pager logs an analytics event and runs the
 * entry animation. The full animation plays once, until onDestroy clears the static isRunAnimation
 * flag.
 */
package com.mirovik.box.activity.qrCodeLogin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.common.CommonNavigationActivity_;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.txz.loginHelp.LoginHelpHttpQuery;
import com.mirovik.box.business.model.NavigationModel;
import com.mirovik.box.business.model.loginHelp.LoginHelpModel;
import com.mirovik.box.util.appinstatll.AppInstatllUtil;
import com.quararex.whq.android.util.AppUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;

import java.util.Map;

public class QrScanningFragment extends BaseFragment {

    protected Button mScanBtn;      //扫码按钮

    protected ImageView ivHeartInside;
    protected ImageView ivHeartInsideSurface;

    protected ImageView helpImageView;    //帮助按钮
    protected RelativeLayout rlQrHelp;

    protected TextView tvQrTextDialog;

    /**
     * Not assigned in this class, so it must be set before initViews runs, or the online branch of
     * doLoadHelpText fails.
     */
    LoginHelpHttpQuery loginHelpHttpQuery;

    /**
     * Null until the help request succeeds with an entry under key 3; doHelp checks it before
     * reading any field.
     */
    protected LoginHelpModel loginHelpModel;

    /**
     * Static, so every instance of this fragment shares it: once one instance has played the full
     * slide-in, later visibility changes only show the text and pulse the heart, until onDestroy
     * resets it.
     */
    private static boolean isRunAnimation = false;
    /**
     * Both option sets decode as RGB_565 with sampled downscaling and cache on disk but not in
     * memory; this one is used for the two heart image views.
     */
    private DisplayImageOptions DISPLAY_IMAGE_HAND =  new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).cacheInMemory(false).cacheOnDisc(true).build();
    private DisplayImageOptions DISPLAY_IMAGE_PEOPLE =  new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).cacheInMemory(false).cacheOnDisc(true).build();

    protected void initViews() {
        doLoadHelpText();
    }

    protected void scanBtnClick() {
        // A null network status is treated as offline: the user gets a dialog that can open system
        // settings, and the scanner is not started.
        if (AkCommonUtils.getNetworkStatus() == null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("联网设置")
                    .setMessage("系统检测到您的手机还没连接网络，是否现在进行联网设置？")
                    .setPositiveButton("设置网络", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                        }
                    })
                    .create().show();
        } else {
            // Clears Code2xScan's try counter before each new scan, the same call
            // SelectAccountActivity makes on failure or on leaving.
            Code2xScan.resetTryTimes();
            Code2xScan_.intent(this).start();
        }
    }

    protected void doHelp(){
        // The event is sent before the checks below, so it is recorded even when no help target is
        // available.
        AkApplication.getMyAnalytics().sendEvent("登录", "进入“扫一扫”帮助");
        // Without a loaded model or URL the tap is ignored silently, which is the case offline or
        // before the help request returns.
        if(loginHelpModel == null || StringUtil.isBlank(loginHelpModel.getUrl())){
            return;
        }
        // For open type 2 the URL field serves as the app identifier, both for the install check
        // and for launching.
        if(loginHelpModel.getOpen_type() == 2){
            //应用
            if(!AppInstatllUtil.chkAppInstatlled(loginHelpModel.getUrl(), getActivity())){
                TipUtil.tipDescription(getActivity(), "您还没有安装此应用");
                return;
            }else{
                AppUtil.openApp(getActivity(), loginHelpModel.getUrl());
            }
        }else if(loginHelpModel.getOpen_type() == 1){
            // Open type 1 routes through CommonNavigationActivity_ with a function sign and
            // parameter map; accountType goes in as a string here, while type 0 passes the raw
            // value.
            NavigationModel naviModel = new NavigationModel();
            naviModel.setFuncSign("ghome_openUrlByOsBrowser");
            naviModel.getParamsMap().put("encodeUrl", loginHelpModel.getUrl());
            if(StringUtil.isNotBlank(loginHelpModel.getTitle())){
                naviModel.getParamsMap().put("pageTitle", loginHelpModel.getTitle());
            }else{
                naviModel.getParamsMap().put("pageTitle", "二维码帮助");
            }
            naviModel.getParamsMap().put("accountType", loginHelpModel.getAccount_type() + "");
            Intent intent = new Intent(getActivity(), CommonNavigationActivity_.class);
            intent.putExtra("navigationModel", naviModel);
            startActivity(intent);
        }else if(loginHelpModel.getOpen_type() == 0){
            // Open type 0 loads the URL in the HTML container; any other open type falls through
            // and nothing opens.
            Intent intent = new Intent(getActivity(), CommonHtmlContainerActivity_.class);
            intent.putExtra("accountType", loginHelpModel.getAccount_type());
            intent.putExtra("plugin_url", loginHelpModel.getUrl());
            if(StringUtil.isNotBlank(loginHelpModel.getTitle())){
                intent.putExtra("plugin_name", loginHelpModel.getTitle());
            }else{
                intent.putExtra("plugin_name","二维码帮助");
            }
            startActivity(intent);
        }
    }


    private void doLoadHelpText(){
        // Offline, only the fixed prompt text is set and no request is made, so loginHelpModel
        // keeps its previous value.
        if(AkCommonUtils.getNetworkStatus() == null){
            tvQrTextDialog.setText("怎么使用扫一扫？\r\n戳我！！");
        }else{
            //获取帮助文本
            loginHelpHttpQuery.requestGetLoginHelpText(new LoginHelpHttpQuery.RequestLoginHelpTextHttpQueryCallback() {
                @Override
                public void handleRequestLoginHelpHttpQueryReslt(int val, String msg, Map<Integer, LoginHelpModel> loginHelpModelMap) {
                    if(val == 0){
                        // Only the entry under key 3 is used; a missing entry still overwrites
                        // loginHelpModel with null, leaving text and images untouched and
                        // disabling doHelp.
                        loginHelpModel = loginHelpModelMap.get(3);
                        if(loginHelpModel != null){
                            tvQrTextDialog.setText(loginHelpModel.getText());

                            // The hand image goes to both heart views so the pulsing surface
                            // matches the one beneath it.
                            ImageLoader.getInstance().displayImage(loginHelpModel.getHand_img_url(),ivHeartInside,DISPLAY_IMAGE_HAND,null);
                            ImageLoader.getInstance().displayImage(loginHelpModel.getBody_img_url(),helpImageView,DISPLAY_IMAGE_PEOPLE,null);
                            ImageLoader.getInstance().displayImage(loginHelpModel.getHand_img_url(),ivHeartInsideSurface,DISPLAY_IMAGE_HAND,null);
                        }
                    }else{
                        tvQrTextDialog.setText("怎么使用扫一扫？\r\n戳我！！");
                    }
                }
            });
        }
    }

    private void doAnimationStart() {
        if(getActivity() == null){
            return;
        }
        Animation anim_people_bottom_in = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_people_bottom_in);
        final Animation anim_tv_dialog_show = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tv_dialog_show);
        final Animation anim_heart_amp = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_heart_amp);
        // Repeat visits skip the slide-in and just reveal the text and pulse the heart.
        if(isRunAnimation){
            tvQrTextDialog.setVisibility(View.VISIBLE);
            ivHeartInsideSurface.startAnimation(anim_heart_amp);
        }else{
            isRunAnimation = true;
            rlQrHelp.startAnimation(anim_people_bottom_in);
            anim_people_bottom_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The text stays hidden while the container slides in and appears with its own
                    // animation only once the slide ends, when the heart pulse also starts.
                    tvQrTextDialog.setVisibility(View.INVISIBLE);
                    rlQrHelp.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvQrTextDialog.setVisibility(View.VISIBLE);
                    tvQrTextDialog.startAnimation(anim_tv_dialog_show);
                    ivHeartInsideSurface.startAnimation(anim_heart_amp);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Each time the tab becomes visible an event is logged and the animation runs; hiding the
        // tab does nothing.
        if (visible) {
            AkApplication.getMyAnalytics().sendEvent("登录", "点击“扫一扫”页签");
            doAnimationStart();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Resets the shared flag so the next instance plays the full slide-in again.
        isRunAnimation = false;
    }
}
