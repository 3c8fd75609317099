/*
 * Shows the message list with a drop-down filter (all, unread, read) and an edit mode for marking
 * and deleting messages. loadLvMsgData picks the request from mMsgStatus and sends curTimestampMs
 * as a paging cursor. Each response goes first to doDisplayMsgListData, which fills msgData and
 * sets paging state, and then to updateView, which handles the empty view and switches back to
 * normal mode. msgData is the same list object the adapter renders, so changes here show after
 * notifyDataSetChanged. The list view's tag holds the paging state, which loadMore and the
 * response handlers both read and write.
 */
package com.mirovik.box.activity.messageCenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.StringUtils;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.model.MsgEntity;
import com.quararex.whq.android.util.TipUtil;
import com.quararex.whq.android.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "MsgCenterActivity";

	/**
	 * These codes choose which list request loadLvMsgData sends, which action-bar title is shown
	 * and which popup entry is highlighted.
	 */
	private static final int MSG_STATUS_ALL = 0;
	private static final int MSG_STATUS_UNREAD = 1;
	private static final int MSG_STATUS_READED = 2;

	XListView lvMsg;
	protected TextView tvNothing;
	protected ImageView ivNothing;
	TextView tvMsgSelectAll;
	TextView tvMsgTitle1;
	TextView tvMsgTitle2;
	TextView tvMsgTitle3;

	ImageView ivSelectAll;

	LinearLayout layoutMsgEditBottom;

	ImageView iv_rightbtn_box;

	ImageView iv_centerbtn;

	TextView tv_rightbtn;

	RelativeLayout action_bar_layout;

	ImageView ivShadowImage;

	RelativeLayout gask_float_layout_parent;

	protected LinearLayout commonNothingBg;

	protected android.graphics.drawable.Drawable v5_no_mes;
	Drawable v5_chosen_no;
	Drawable v5_chosen_all;
	Drawable v5_icon_del;

	private int unSelectMsgTitleColor = Color.parseColor("#888888");
	private int selMsgTitleColor = Color.parseColor("#1e9bea");

	/**
	 * Paging cursor sent with every list request; "-1" asks for the first page, and after each
	 * successful page it becomes the timestamp of that page's last non-null message.
	 */
	private String curTimestampMs = "-1";
	/**
	 * When set to 1, the next finished load opens the first message's detail screen once and then
	 * resets this to 0.
	 */
	protected int gotoFirstMsgDetail = 0;

	private MsgCenterAdapter dataAdapter;
	private MsgHttpQuery msgHttpQuery;

	private PopupWindow popupwindow = null;
	private boolean isSelectAll = false;

	private boolean isEditMode = false;

	/**
	 * Handed to the adapter in initListView without copying, so clearing or adding here changes
	 * what the list shows.
	 */
	private List<MsgEntity> msgData = new ArrayList<MsgEntity>();

	private int mMsgStatus = MSG_STATUS_ALL;

	/**
	 * Flips select-all, marks or unmarks every loaded message, and sets the header icon to match
	 * the new state.
	 */
	void selectAllClick() {
		isSelectAll = !isSelectAll;
		if (isSelectAll) {
			selectAll();
			ivSelectAll.setImageDrawable(v5_chosen_all);
		} else {
			clearDelete();
			ivSelectAll.setImageDrawable(v5_chosen_no);
		}
		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * With no messages loaded the tap does nothing, so edit mode can't be entered on an empty
	 * list.
	 */
	void toggleEdit(final View view) {
		if (msgData != null && msgData.size() > 0) {
			isEditMode = !isEditMode;
			if (isEditMode) {
				delMode();
			} else {
				normalMode();
			}
		}
	}

	/**
	 * Uses the view fields and drawables directly, so they must be set before this runs; the query
	 * object is created before the first load because loadLvMsgData calls it.
	 */
	void init() {
		initTitleOfActionBar(getResources().getString(R.string.msg_center_all));
		initBackOfActionBar();
		initMsgTitle();

		msgHttpQuery = new MsgHttpQuery(this);

		initListView();

		showDialogLoading(getString(R.string.common_loading));

		loadLvMsgData(2);

		tv_rightbtn.setPadding(20, 0, 10, 0);
		tv_rightbtn.setText("取消");
		iv_rightbtn_box.setImageDrawable(v5_icon_del);
		ivSelectAll.setImageDrawable(v5_chosen_no);
		iv_centerbtn.setVisibility(View.VISIBLE);
		iv_centerbtn.setBackgroundResource(R.drawable.v5_icon_down);
	}

	/**
	 * Pull-to-refresh and load-more both start disabled; the first response enables refresh, and
	 * enables load-more only when the server reports more pages.
	 */
	private void initListView() {
		dataAdapter = new MsgCenterAdapter(this, msgData);
		lvMsg.setOnItemClickListener(this);
		lvMsg.setAdapter(dataAdapter);
		lvMsg.setPullLoadEnable(false);
		lvMsg.setPullRefreshEnable(false);
		lvMsg.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}

	private void loadMore() {
		if (msgData.isEmpty()) {
			return;
		}
		// list tag: 1 = more available, 2 = loading
		int status = StringUtils.toInt(lvMsg.getTag());
		// Only tag 1 starts a request, and setting tag 2 first makes repeated load-more callbacks
		// do nothing while a page is in flight; the response sets the tag back to 1, 3 or 4, or
		// errorMsgInfo resets it to 1.
		if (status == 1) {
			lvMsg.setTag(2);
			loadLvMsgData(3);
		}
	}

	private void refreshData() {
		loadLvMsgData(2);
	}

	/**
	 * Puts the arrow back to "down" and shows the title for the current filter.
	 */
	private void initMsgTitle() {
		iv_centerbtn.setBackgroundResource(R.drawable.v5_icon_down);
		switch (mMsgStatus) {
		case MSG_STATUS_ALL:
			initTitleOfActionBar(getResources().getString(R.string.msg_center_all));
			break;
		case MSG_STATUS_UNREAD:
			initTitleOfActionBar(getResources().getString(R.string.msg_center_unread));
			break;
		case MSG_STATUS_READED:
			initTitleOfActionBar(getResources().getString(R.string.msg_center_has_read));
			break;
		}
	}

	/**
	 * The three branches differ only in which request they send; each callback renders the result
	 * and then calls updateView, in that order.
	 */
	private void loadLvMsgData(final int action) {
		// action 2 reloads from the start, 3 loads the next page
		if (2 == action) {
			curTimestampMs = "-1";
		}

		switch (mMsgStatus) {
		case MSG_STATUS_ALL:
			msgHttpQuery.requestNormalAllMsgList(curTimestampMs, new MsgHttpQuery.RequestMsgListHttpQueryCallback() {
				@Override
				public void handleRequestMsgListHttpQueryResult(int errorCode, String errorMessage, List<MsgEntity> msgData, boolean hasMore) {
					doDisplayMsgListData(action, errorCode, errorMessage, msgData, hasMore);
					updateView();
				}
			});
			break;
		case MSG_STATUS_UNREAD:
			msgHttpQuery.requestNormalUnReadMsgList(curTimestampMs, new MsgHttpQuery.RequestMsgListHttpQueryCallback() {
				@Override
				public void handleRequestMsgListHttpQueryResult(int errorCode, String errorMessage, List<MsgEntity> msgData, boolean hasMore) {
					doDisplayMsgListData(action, errorCode, errorMessage, msgData, hasMore);
					updateView();
				}
			});
			break;
		case MSG_STATUS_READED:
			msgHttpQuery.requestNormalReadedMsgList(curTimestampMs, new MsgHttpQuery.RequestMsgListHttpQueryCallback() {
				@Override
				public void handleRequestMsgListHttpQueryResult(int errorCode, String errorMessage, List<MsgEntity> msgData, boolean hasMore) {
					doDisplayMsgListData(action, errorCode, errorMessage, msgData, hasMore);
					updateView();
				}
			});
			break;
		}
	}

	/**
	 * Ends the refresh and load-more spinners, sets the paging state and merges the page into
	 * msgData. On an error code it stops after the toast, so existing rows, the scroll position
	 * and the pending detail jump are all left as they were.
	 */
	private void doDisplayMsgListData(final int action, int errorCode, String errorMessage, List<MsgEntity> msgData, boolean hasMore) {
		hideProgressDialog();
		lvMsg.stopLoadMore();
		lvMsg.stopRefresh();

		lvMsg.setPullRefreshEnable(true);
		// 还有更多时显示“查看更多”
		lvMsg.setPullLoadEnable(hasMore);

		// The refresh label shows the current time as hours and minutes, for example "14:05".
		SimpleDateFormat d = new SimpleDateFormat("HH:mm");
		lvMsg.setRefreshTime(d.format(new Date()));
		if (errorCode != 0) {
			errorMsgInfo(errorCode + "");
			return;
		}

		if (msgData != null) {
			// For a page [A, null, B] the cursor ends as B's timestamp; an empty or all-null page
			// leaves it unchanged.
			for (MsgEntity nt : msgData) {
				if (nt != null) {
					curTimestampMs = nt.getTimestamp();
				}
			}
			// The clear happens only after a successful reload, so the old rows stay on screen
			// until their replacement has arrived.
			if (action == 2) {
				this.msgData.clear();
			}

			if (isEditMode) {
				isSelectAll = false;
				ivSelectAll.setImageDrawable(v5_chosen_no);
			}

			this.msgData.addAll(msgData);

			// list tag: 1 = more available, 3 = no more, 4 = empty
			if (!hasMore) {
				lvMsg.setTag(3);
				dataAdapter.notifyDataSetChanged();
			} else {
				lvMsg.setTag(1);
				dataAdapter.notifyDataSetChanged();
			}
			// An empty result overrides tag 3 with 4 and shows the "nothing" background.
			if (dataAdapter.getCount() == 0) {
				lvMsg.setTag(4);
				commonNothingBg.setVisibility(View.VISIBLE);
			} else {
				commonNothingBg.setVisibility(View.GONE);
			}

		}
		// A reload jumps to the top; a next-page load keeps the current scroll position.
		if (action == 2) {
			lvMsg.setSelection(0);
		} else {
			lvMsg.setSelection(lvMsg.getFirstVisiblePosition());
		}
		chkGotoFirstMsgDetail();
	}

	private void chkGotoFirstMsgDetail() {
		if (gotoFirstMsgDetail == 1) {
			gotoFirstMsgDetail = 0;
			// The flag is cleared whether or not a message exists, so the jump is tried only once.
			if (dataAdapter.getCount() > 0) {
				MsgEntity item = (MsgEntity) dataAdapter.getItem(0);
				if (item != null) {
					AkApplication.getMyAnalytics().sendEvent("消息", "进入消息详情-从推送通道");
					MsgDetailActivity_.intent(MsgCenterActivity.this).data(item).start();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's first row is the header
		position = position - 1;
		if (position >= 0 && position < dataAdapter.getCount()) {
			MsgEntity item = (MsgEntity) dataAdapter.getItem(position);
			if (item == null) {
				return;
			}

			if (isEditMode) {
				// In edit mode a tap toggles the mark. After a mark, select-all turns on only if
				// every item is marked: with three items, marking the third after the first two
				// turns it on. After an unmark, select-all always turns off.
				item.setDelete(!item.isDelete());
				if (item.isDelete()) {
					int count = dataAdapter.getCount();

					isSelectAll = true;
					for (int i = 0; i < count; i++) {
						item = (MsgEntity) dataAdapter.getItem(i);
						if (!item.isDelete()) {
							isSelectAll = false;
							ivSelectAll.setImageDrawable(v5_chosen_no);
							break;
						}

					}
					if (isSelectAll) {
						ivSelectAll.setImageDrawable(v5_chosen_all);
					}
				} else {
					isSelectAll = false;
					ivSelectAll.setImageDrawable(v5_chosen_no);
				}

				dataAdapter.notifyDataSetChanged();
			} else {
				AkApplication.getMyAnalytics().sendEvent("消息", "进入消息详情-从消息中心");
				MsgDetailActivity_.intent(MsgCenterActivity.this).data(item).start();
			}
		}
	}

	/**
	 * The filter popup is blocked while in edit mode.
	 */
	public void initmPopupWindowView() {
		if (isEditMode) {
			return;
		}
		ivShadowImage.setVisibility(View.VISIBLE);// 显示阴影
		// The popup and its three title views are built only once, on the first call; the colour
		// step below runs only after that.
		if (null == popupwindow) {
			View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.msg_popup_selects, null);
			// 创建PopupWindow 实例,宽度铺满,高度140
			popupwindow = new PopupWindow(popupWindow_view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 140);

			ColorDrawable dw = new ColorDrawable(0x00);
			popupwindow.setBackgroundDrawable(dw);
			// 点击外部关闭。
			popupwindow.setOutsideTouchable(true);
			popupwindow.setTouchable(true);
			// 可以让他获取焦点
			popupwindow.setFocusable(true);
			popupwindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch outside the popup dismisses it, and the dismiss listener then hides
					// the shadow and resets the arrow.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupwindow.dismiss();
						return true;
					}
					return false;
				}
			});

			popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					ivShadowImage.setVisibility(View.GONE);
					iv_centerbtn.setBackgroundResource(R.drawable.v5_icon_down);
				}
			});
			tvMsgTitle1 = (TextView) popupWindow_view.findViewById(R.id.tvMsgTitle1);
			tvMsgTitle2 = (TextView) popupWindow_view.findViewById(R.id.tvMsgTitle2);
			tvMsgTitle3 = (TextView) popupWindow_view.findViewById(R.id.tvMsgTitle3);
			tvMsgTitle1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					updateMsgStatus(MSG_STATUS_ALL);
				}
			});
			tvMsgTitle2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AkApplication.getMyAnalytics().sendEvent("消息", "筛选未读消息");
					updateMsgStatus(MSG_STATUS_UNREAD);

				}
			});
			tvMsgTitle3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AkApplication.getMyAnalytics().sendEvent("消息", "筛选已读消息");
					updateMsgStatus(MSG_STATUS_READED);
				}
			});

		}

		// All three titles are reset to grey before the current filter is coloured blue.
		if (tvMsgTitle1 != null && tvMsgTitle2 != null && tvMsgTitle3 != null) {
			tvMsgTitle1.setTextColor(unSelectMsgTitleColor);
			tvMsgTitle2.setTextColor(unSelectMsgTitleColor);
			tvMsgTitle3.setTextColor(unSelectMsgTitleColor);
			switch (mMsgStatus) {
			case MSG_STATUS_ALL:
				tvMsgTitle1.setTextColor(selMsgTitleColor);
				break;
			case MSG_STATUS_UNREAD:
				tvMsgTitle2.setTextColor(selMsgTitleColor);
				break;
			case MSG_STATUS_READED:
				tvMsgTitle3.setTextColor(selMsgTitleColor);
				break;
			}
		}
		// If the popup is already showing it is not shown again; only the arrow is reset.
		if (!popupwindow.isShowing()) {
			// 在标题栏下方弹出
			popupwindow.showAsDropDown(action_bar_layout);
			iv_centerbtn.setBackgroundResource(R.drawable.v5_icon_up);
		} else {
			iv_centerbtn.setBackgroundResource(R.drawable.v5_icon_down);
		}

	}

	void showMsgSelectInfo(final View view) {
		initmPopupWindowView();

	}

	/**
	 * Every filter switch closes the popup and reloads from the start with the new request type,
	 * because action 2 resets the cursor.
	 */
	private void updateMsgStatus(int status) {
		mMsgStatus = status;
		switch (mMsgStatus) {
		case MSG_STATUS_ALL:
			tvMsgTitle1.setTextColor(selMsgTitleColor);
			break;
		case MSG_STATUS_UNREAD:
			tvMsgTitle2.setTextColor(selMsgTitleColor);
			break;
		case MSG_STATUS_READED:
			tvMsgTitle3.setTextColor(selMsgTitleColor);
			break;
		}
		initMsgTitle();
		ivShadowImage.setVisibility(View.GONE);// 隐藏阴影
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		}

		showDialogLoading(getString(R.string.common_loading));

		loadLvMsgData(2);
	}

	/**
	 * Marks every loaded item without touching the select-all flag or icon; callers update those.
	 */
	private void selectAll() {
		int count = dataAdapter.getCount();
		Log.d("selectAll", "" + count);
		MsgEntity item;
		for (int i = 0; i < count; i++) {
			item = (MsgEntity) dataAdapter.getItem(i);
			item.setDelete(true);
		}
	}

	private void clearDelete() {
		int count = dataAdapter.getCount();
		Log.d("clearDelete", "" + count);

		MsgEntity item;
		for (int i = 0; i < count; i++) {
			item = (MsgEntity) dataAdapter.getItem(i);
			item.setDelete(false);
		}
	}

	/**
	 * Runs after every list response, whether it succeeded or failed. It shows the empty view when
	 * msgData is empty, and it always ends in normalMode, so any load leaves edit mode and clears
	 * all marks.
	 */
	private void updateView() {
		commonNothingBg.setVisibility(View.GONE);
		if (msgData != null && msgData.size() > 0) {

			gask_float_layout_parent.setVisibility(View.VISIBLE);
		} else {
			tvNothing.setText("我了个去，没消息哦 ~");
			ivNothing.setBackgroundResource(R.drawable.v5_no_mes);
			gask_float_layout_parent.setVisibility(View.GONE);
			commonNothingBg.setVisibility(View.VISIBLE);
		}
		normalMode();
	}

	private void normalMode() {
		tv_rightbtn.setVisibility(View.GONE);
		iv_rightbtn_box.setVisibility(View.VISIBLE);
		layoutMsgEditBottom.setVisibility(View.GONE);
		isSelectAll = false;
		clearDelete();
		isEditMode = false;
		dataAdapter.setEdit(false);
		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the cancel button and the bottom delete bar, and turns on the adapter's check icons;
	 * existing marks are kept.
	 */
	private void delMode() {
		tv_rightbtn.setVisibility(View.VISIBLE);
		iv_rightbtn_box.setVisibility(View.GONE);
		ivSelectAll.setImageDrawable(v5_chosen_no);
		layoutMsgEditBottom.setVisibility(View.VISIBLE);
		isEditMode = true;
		dataAdapter.setEdit(true);
		dataAdapter.notifyDataSetChanged();

	}

	/**
	 * Resets the tag to 1 so a later load-more can retry; for code 500 the toast ends with
	 * "错误码:500".
	 */
	private void errorMsgInfo(final String errorMessage) {
		lvMsg.setTag(1);
		String detailStr = "获取消息失败,请稍后再试,错误码:" + errorMessage;
		if (!StringUtils.isEmpty(detailStr)) {

			Toast.makeText(MsgCenterActivity.this, detailStr, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Collects the oid of every marked message and sends them in one request. On success it
	 * reloads the first page, which also leaves edit mode through updateView; on failure it shows
	 * the server's message with the error code.
	 */
	protected void doDelMsgs() {
		AkApplication.getMyAnalytics().sendEvent("消息", "删除消息");
		List<String> oid_list = new ArrayList<String>(0);
		MsgEntity item;
		int count = dataAdapter.getCount();
		for (int i = 0; i < count; i++) {
			item = (MsgEntity) dataAdapter.getItem(i);
			if (item != null && item.isDelete()) {
				oid_list.add(item.getOid());
			}
		}
		showDialogLoading(getString(R.string.common_progress_handle));
		msgHttpQuery.requestDelMsgs(oid_list, new BaseHttpQuery.SimpleHttpQueryCallback() {
			@Override
			public void handleSimpleHttpQueryResult(int errorCode, String errorMessage) {
				hideProgressDialog();
				if (errorCode == 0) {
					loadLvMsgData(2);
				} else {
					TipUtil.tipDescription(MsgCenterActivity.this, errorMessage + ",错误码[" + errorCode + "]");
				}
			}
		});
	}
}
