/*
 * Holds list-state codes and a short-toast helper; codes are distinct only within a group, since
 * LOADING and REFRESH are both 0x02 and FULL and SCROLL both 0x03.
 */
package com.mirovik.box.activity;

import android.content.Context;
import android.widget.Toast;

public class UIHelper {

	// 加载数据完成后的状态
	public final static int LISTVIEW_DATA_MORE = 0x01;
	public final static int LISTVIEW_DATA_LOADING = 0x02;
	public final static int LISTVIEW_DATA_FULL = 0x03;
	public final static int LISTVIEW_DATA_EMPTY = 0x04;

	// 其他动作所处于的状态
	public final static int LISTVIEW_ACTION_REFRESH = 0x02;
	public final static int LISTVIEW_ACTION_SCROLL = 0x03;


	/** Toast 消息 */
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

}
