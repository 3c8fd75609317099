/*
 * Runs the home screen's four bottom tabs, one fragment page per tab, in a single container.
 * init() takes over restored pages by tag and reads intent requests; onNewIntent reads them again.
 * onResume then chooses the tab from the static WILL_GOTO_INDEX, the "tab" extra or the current
 * tab, and doShowTab adds, shows, hides and notifies pages in one immediate transaction. Tab
 * indices, mTabViews, mTabFragments and the fragment tags all use the same 0-3 numbering, so a new
 * tab needs all four, plus createTabFragment, changed together.
 */
package com.mirovik.box.activity.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.loginLog.LoginLogFragment;
import com.mirovik.box.activity.mine.MineHomeFragment_;
import com.mirovik.box.activity.recommend.RecommendNewHomeFragment_;

/**
 * 首页
 * <br>
 * 底部四个页签：0 登录（HomeLoginsFragment）、1 账号（HomeAccountsFragment）、2 推荐、3 我的。<br>
 * 页签的页面在第一次选中时创建，之后切换只显示/隐藏；显示时调用 setUserVisibleHint(true)，
 * 页面据此刷新或执行待跳转的子页签（HomeLoginsFragment.WILL_GOTO_INDEX）。
 */
public class TXZMainActivity extends BaseActivity {
	/**
	 * Also the prefix of each page's fragment tag, e.g. "TXZMainActivity2" for the recommend page;
	 * changing it stops restored pages from being found.
	 */
	private static final String TAG = "TXZMainActivity";

	/**
	 * Tab indices; they are also indices into mTabViews and mTabFragments.
	 */
	public static final int TAB_INDEX_LOGINS = 0;
	public static final int TAB_INDEX_ACCOUNTS = 1;
	public static final int TAB_INDEX_RECOMMEND = 2;
	public static final int TAB_INDEX_MINE = 3;
	/**
	 * Bounds every loop and the range checks on WILL_GOTO_INDEX and tab.
	 */
	private static final int TAB_COUNT = 4;

	/**
	 * One-shot, static tab request, set before this activity is started
	 * (ActivityNavigationUtil). onResume consumes it and resets it to -1.
	 */
	public static int WILL_GOTO_INDEX = -1;

	/** 登录日志通知进入首页时带的标记 */
	public static final String LOGIN_RECORD_ENTRY_NOTICE_FLAG = "loginrecordEntryNoticeFlag";

	/** extra "tab": the tab to show when no WILL_GOTO_INDEX is pending; -1 keeps the current one */
	protected int tab = -1;
	/** extra "gotoFirstLoginLogDetail": 1 opens the newest login record once the log list is loaded */
	protected int gotoFirstLoginLogDetail = 0;
	/** extra "loginrecordEntryFlag": LOGIN_RECORD_ENTRY_NOTICE_FLAG when opened from the login-log notification */
	protected String loginrecordEntryFlag;

	/**
	 * Filled in by the subclass's view binding before init() runs.
	 */
	protected TextView tvTabLogins;
	protected TextView tvTabAccounts;
	protected TextView tvTabRecommend;
	protected TextView tvTabMine;

	/**
	 * Order must match the TAB_INDEX constants, since doShowTab selects mTabViews[i] for page i.
	 */
	private TextView[] mTabViews;
	private final Fragment[] mTabFragments = new Fragment[TAB_COUNT];
	/**
	 * -1 until the first doShowTab; onResume then falls back to the logins tab.
	 */
	private int mCurrentTab = -1;

	protected void init() {
		// Needs all four tab views bound; a missing one makes setSelected throw
		// NullPointerException.
		mTabViews = new TextView[] { tvTabLogins, tvTabAccounts, tvTabRecommend, tvTabMine };
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAB_COUNT; i++) {
			mTabViews[i].setSelected(false);
			// Pages the system restored after a recreation are taken over instead of added twice.
			mTabFragments[i] = fm.findFragmentByTag(TAG + i);
		}
		// At this point the extras have been read by the subclass, so a login-log request is
		// turned into tab requests before the first onResume.
		doHandleIntentExtras();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent re-reads the extras; a new request is then applied in onResume.
		setIntent(intent);
		doHandleIntentExtras();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: WILL_GOTO_INDEX 3 and tab 1 gives 3; WILL_GOTO_INDEX -1 and tab 7 ignores both
		// and keeps the current tab, or 0 on the first resume.
		int target = mCurrentTab < 0 ? TAB_INDEX_LOGINS : mCurrentTab;
		if (WILL_GOTO_INDEX >= 0 && WILL_GOTO_INDEX < TAB_COUNT) {
			target = WILL_GOTO_INDEX;
		} else if (tab >= 0 && tab < TAB_COUNT) {
			target = tab;
		}
		// Both are reset even when out of range, so a request is used for one resume only.
		WILL_GOTO_INDEX = -1;
		tab = -1;
		// A page of the logins tab that is already on screen only learns of a new sub-page request
		// through setUserVisibleHint, so it is told again.
		boolean force = target == TAB_INDEX_LOGINS && HomeLoginsFragment.WILL_GOTO_INDEX >= 0;
		// Coming back to the tab already shown changes nothing (the recommend page in particular
		// is not made again, or it would reopen the games list on every return).
		if (target != mCurrentTab || force) {
			doShowTab(target, force);
		}
	}

	/**
	 * The login-log notification asks for the login log page and, with gotoFirstLoginLogDetail 1,
	 * for the newest record's detail. Both extras are consumed here.
	 */
	private void doHandleIntentExtras() {
		// The equals call on the constant also handles a null flag, giving false.
		boolean fromLoginLogNotice = LOGIN_RECORD_ENTRY_NOTICE_FLAG.equals(loginrecordEntryFlag);
		if (gotoFirstLoginLogDetail == 1 || fromLoginLogNotice) {
			if (gotoFirstLoginLogDetail == 1) {
				// Only set here, never cleared in this class; LoginLogFragment decides when it has
				// been used.
				LoginLogFragment.gotoFirstRecordDetail = 1;
			}
			WILL_GOTO_INDEX = TAB_INDEX_LOGINS;
			HomeLoginsFragment.WILL_GOTO_INDEX = HomeLoginsFragment.TAB_INDEX_LOGIN_LOG;
		}
		// Reset so the same request is not applied again by a later call.
		gotoFirstLoginLogDetail = 0;
		loginrecordEntryFlag = null;
	}

	protected void doClickTabLogins() {
		doShowTab(TAB_INDEX_LOGINS, false);
	}

	protected void doClickTabAccounts() {
		doShowTab(TAB_INDEX_ACCOUNTS, false);
	}

	protected void doClickTabRecommend() {
		doShowTab(TAB_INDEX_RECOMMEND, false);
	}

	protected void doClickTabMine() {
		doShowTab(TAB_INDEX_MINE, false);
	}

	private Fragment createTabFragment(int index) {
		switch (index) {
		case TAB_INDEX_LOGINS:
			return new HomeLoginsFragment_();
		case TAB_INDEX_ACCOUNTS:
			return new HomeAccountsFragment_();
		case TAB_INDEX_RECOMMEND:
			return new RecommendNewHomeFragment_();
		default:
			// Every index other than 0 to 2 falls here and yields the Mine page.
			return new MineHomeFragment_();
		}
	}

	/**
	 * Shows one tab's page and hides the others. The recommend page does its work (opening the
	 * mobile games list) when it is created, so it is created anew each time its tab is chosen.
	 *
	 * @param force also tell an already shown page that it is visible
	 */
	private void doShowTab(int index, boolean force) {
		// Example: re-clicking the shown Accounts tab returns here, but re-clicking Recommend goes
		// on and makes that page again.
		if (index == mCurrentTab && !force && index != TAB_INDEX_RECOMMEND) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The old recommend page is removed in the same transaction that adds its replacement.
		if (index == TAB_INDEX_RECOMMEND && mTabFragments[index] != null) {
			ft.remove(mTabFragments[index]);
			mTabFragments[index] = null;
		}
		boolean created = false;
		if (mTabFragments[index] == null) {
			mTabFragments[index] = createTabFragment(index);
			// Tagged TAG + index so init() can find it after a recreation.
			ft.add(R.id.layoutMainContent, mTabFragments[index], TAG + index);
			created = true;
		}
		// Pages never created stay null and are skipped; every other page is hidden.
		for (int i = 0; i < TAB_COUNT; i++) {
			if (mTabFragments[i] == null) {
				continue;
			}
			if (i == index) {
				ft.show(mTabFragments[i]);
			} else {
				ft.hide(mTabFragments[i]);
			}
		}
		// Committed at once, so the page's views exist before it is told it is visible.
		ft.commitNowAllowingStateLoss();

		// Kept so the previous page can be told it is hidden after mCurrentTab moves.
		int last = mCurrentTab;
		mCurrentTab = index;
		for (int i = 0; i < TAB_COUNT; i++) {
			mTabViews[i].setSelected(i == index);
		}
		if (last >= 0 && last != index && mTabFragments[last] != null) {
			mTabFragments[last].setUserVisibleHint(false);
		}
		// Example: going from Logins to Accounts sends false to page 0 and true to page 1;
		// re-showing Recommend sends true only because it was created.
		if (created || last != index || force) {
			mTabFragments[index].setUserVisibleHint(true);
		}
	}

	/**
	 * The Mine page's GetImageTools starts the camera, the crop and the album on this activity, so
	 * their results are handed on to that page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before the Mine page exists are not handed on.
		if (mTabFragments[TAB_INDEX_MINE] != null) {
			mTabFragments[TAB_INDEX_MINE].onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Back leaves the whole app, as on the first screen.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AkApplication.exitApp(TXZMainActivity.this);
			return true;
		}
		// Every key other than back keeps the default handling.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed here so that the default back handling does not finish before onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
