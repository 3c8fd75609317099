/*
 * Opens the ShareSDK one-click share panel for an activity. The text, image link and URL come from
 * static fields that callers must set before showMenu; being static, they are shared by every
 * instance and keep their last values between shares.
 */
package com.mirovik.box.business.share;

import android.app.Activity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mirovik.box.R;

public class ShareMessage {

	public static String title;
	public static String imgurl;
	public static String context;
	public static String url;
	private Activity activity;

	public ShareMessage(Activity a) {
		activity = a;
	}

	public void showMenu() {
		// The SDK is set up again on each call, before the panel is built.
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(imgurl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(context);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(context);
		// 分享网站名称
		oks.setSite(activity.getString(R.string.app_name));
		// 分享网站地址
		oks.setSiteUrl("http://games.example");

		// 启动分享GUI
		oks.show(activity);
	}
}
