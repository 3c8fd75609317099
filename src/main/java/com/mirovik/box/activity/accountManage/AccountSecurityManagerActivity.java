/*
 * Hosts one account-security sub page: init picks a fragment and an action bar title from
 * pageIndex, then adds that fragment into layout_content.
 */
package com.mirovik.box.activity.accountManage;

import android.widget.FrameLayout;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.BaseFragment;

import org.androidannotations.annotations.ViewById;

public class AccountSecurityManagerActivity extends BaseActivity {

	/**
	 * Read only inside init, so it has to hold the wanted page before init runs; changing it
	 * afterwards does not swap the fragment already added.
	 */
	protected int pageIndex = PAGE_ACCOUNT_SECURITY; // 当前页序号
	public final static int PAGE_ACCOUNT_SECURITY = 0; // 账号安全一级页面
	public final static int PAGE_LOGIN_CITY_PROTECTION = 1; // 登录地保护界面
	public final static int PAGE_CONSUME_PROTECTION = 2; // 消费保护页面
	public final static int PAGE_DEVICE_PROTECTION = 3; // 设备保护页面
	public final static int PAGE_GAME_LOCK = 4; // 游戏锁页面

	BaseFragment mCurrentFragment = null;

	@ViewById
	FrameLayout layout_content;

	protected void init() {
		this.initBackOfActionBar();

		String title = "";
		// Indices 0 to 4 each choose a fragment and a title; any other index sets only the title
		// 账号安全.
		switch (pageIndex) {
		case PAGE_ACCOUNT_SECURITY:
			mCurrentFragment = new AccountLockFragment_();
			title = "账号锁";
			break;
		case PAGE_LOGIN_CITY_PROTECTION:
			mCurrentFragment = new AccountLoginCityProtectFragment_();
			title = "登录地保护";
			break;
		case PAGE_CONSUME_PROTECTION:
			mCurrentFragment = new AccountConsumeProtectFragment_();
			title = "消费保护";
			break;
		case PAGE_DEVICE_PROTECTION:
			mCurrentFragment = new AccountDeviceProtectFragment_();
			title = "设备保护";
			break;
		case PAGE_GAME_LOCK:
			mCurrentFragment = new AccountGameLockFragment_();
			title = "游戏锁";
			break;
		default:
			title = "账号安全";
			break;
		}

		this.initTitleOfActionBar(title);

		// commitAllowingStateLoss lets the add go through even after the activity's state has been
		// saved, at the cost of the transaction possibly not being restored.
		getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mCurrentFragment).commitAllowingStateLoss();
	}

}
