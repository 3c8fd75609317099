/*
 * Carries the label, type and click listener of one entry of the shared bottom popup menu. The
 * setters only store what they get, and the popup code reads the three values back when it lays
 * out each entry.
 */
package com.mirovik.box.activity.common.bottomMenu;

import android.view.View;

/**
 * One item of the (统一)底部弹出菜单 shown by BaseFuncActivity.showBottomButtonPopupMenu.
 * menuType picks the item's layout there: 1 a confirm button, 2 a delete button, 3 a title line.
 * An item whose type is never set is a confirm button.
 */
public class BottomButtonMenu {

	private int menuType = 1;// 菜单类型
	private String menuTitle;// 按钮文字
	/**
	 * Stays null until setOnClickListener is called, and nothing here checks it.
	 */
	private View.OnClickListener onClickListener;// 点击事件

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	public String getMenuTitle() {
		return menuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
