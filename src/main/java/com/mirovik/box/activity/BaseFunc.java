package com.mirovik.box.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dialog and network-check helpers shared by screens. Content dialogs have confirm and cancel
 * buttons, one-button dialogs have confirm only, and the loading dialog is separate. hideDialog
 * and hideProgressDialog each close one kind; hideDialogNow closes both.
 */
public interface BaseFunc {

	/**
	 * 取消/OK 不带右右button无内容对话框
	 * @param title 标题
	 * @param content 内容
	 * @param onConfirmListener 事件实现
	 */
	void showOneBtnDialog(String title, String content,
			OnClickListener onConfirmListener);
	void showOneBtnDialog(String title, String content,
			View customView,OnClickListener onConfirmListener);

	/**
	 * 取消/OK 带内容对话框
	 * @param title 标题
	 * @param content 内容
	 * @param onConfirmListener 确定事件实现
	 * @param onCancelListener 取消事件实现
	 */
	void showSimpleContentDialog(String title, String content,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener);
	/**
	 * 提示内容，标题,自定义视图 取消和确定按钮
	 */
	void showSimpleContentDialog(String title, String content,View customView, String okTextTxt,String cancelTextTxt,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener);
	/**
	 * 隐藏对话框
	 */
	void hideDialog();
	/**
	 * 隐藏加载对话框
	 */
	void hideProgressDialog();
	
	/**
	 * 立即隐藏对话框
	 */
	void hideDialogNow();
	
	/**
	 * 提示内容，标题 取消和确定按钮
	 */
	void showSimpleContentDialog(String title, String content,String okTextTxt,String cancelTextTxt,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener);
	/**
	 * 提示内容，标题,自定义视图 取消和确定按钮 区别于showSimpleContentDialog是没有msg（textview）
	 */
	void showSimpleCustomContentDialog(String title, View customView, String okTextTxt,String cancelTextTxt,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener);
	/**
	 * 检查网络 有效性 无效时弹出网络设置对话框
	 */
	boolean chkNetworkValid();
	/**
	 * 弹出加载对话框
	 */
	void showDialogLoading(String str);

}
