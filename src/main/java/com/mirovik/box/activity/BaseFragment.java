/*
 * Gives fragments shared dialog, loading-indicator and network-check helpers on top of the
 * analytics and status-bar behaviour of BaseFuncFragment. Content dialogs are built by inflating a
 * layout, filling its text and wiring only the listeners that are non-null. They are then passed
 * to showDialog, which creates one popup window on first use and reuses it for every later dialog.
 * The loading indicator has its own window, created the same way. hideDialog, hideProgressDialog
 * and hideDialogNow close these windows. Screen metrics are captured in onCreate, and bottom-menu
 * requests are passed on to the host activity.
 */
package com.mirovik.box.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.common.bottomMenu.BottomButtonMenu;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.util.view.DialogUtil;
import com.quararex.whq.android.util.StringUtil;

import java.util.List;

public class BaseFragment extends BaseFuncFragment implements OnClickListener, BaseFunc {
	private static final String TAG = "BaseFragment";
	/**
	 * Created by the first showDialog call and reused afterwards; stays null until some content
	 * dialog is shown, which is why the hide methods check it.
	 */
	private PopupWindow mDialogPopWindow = null;//通用弹出视图
	/**
	 * Created by the first showDialogLoading call and kept apart from the content window, so
	 * hideDialog leaves the loading indicator alone.
	 */
	private PopupWindow mDialogProgressPopWindow = null;//通用弹出视图
	/**
	 * Empty until onCreate fills it from the default display; getmDisplayMetrics hands out this
	 * same instance rather than a snapshot.
	 */
	private DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach start ...");
        super.onAttach(activity);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) { 
		Log.d(TAG, "onCreate start ...");
		super.onCreate(savedInstanceState);
		
		//屏幕参数
		Display display = getActivity( ).getWindowManager( ).getDefaultDisplay( );
		display.getMetrics(mDisplayMetrics);

		Log.d(TAG, "onCreate ");
	}

	public DisplayMetrics getmDisplayMetrics(){
		return mDisplayMetrics;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start ...");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume start ...");
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState start ...");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Every content-dialog variant ends here; the title and the fully prepared view go to
	 * DialogUtil together with the single shared window.
	 */
	private void showDialog(String title, View layoutView) {
		if (mDialogPopWindow == null) {
			PopupWindow.OnDismissListener dissmisslistener = new PopupWindow.OnDismissListener() {
				public void onDismiss() {

				}
			};
			// The dismiss listener does nothing, so closing the window needs no cleanup here.
			mDialogPopWindow = DialogUtil.initDialog(
					getActivity(), dissmisslistener);
		}
		DialogUtil.showDialog(getActivity(), mDialogPopWindow, title,
				layoutView);
	}
	
	@Override
	public void showDialogLoading(String msg){
		if (mDialogProgressPopWindow ==null) {
			PopupWindow.OnDismissListener dissmisslistener = new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					// Any dismissal of the loading window, however triggered, is routed back
					// through hideProgressDialog and so through DialogUtil.hideDialog.
					hideProgressDialog();
				}
			};
			mDialogProgressPopWindow = DialogUtil.initProgressDialog(
					getActivity(), dissmisslistener);
		}
		DialogUtil.showProgressDialog(getActivity(), mDialogProgressPopWindow, msg);
	}
	/**
	 * 一个确定按钮一个取消按钮
	 */
	@Override
	public void showSimpleContentDialog(String title, String content,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener) {
		// Inflated with a null root, so the layout's own root parameters are not applied against
		// any parent. A null listener simply leaves that button without one from this method.
		final View view = (LayoutInflater.from(getActivity()).inflate(
				R.layout.common_dialog_simple_content, null));
		final TextView contentView = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		contentView.setText(content);

		final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		if (onConfirmListener != null) {
			confirmBtn.setOnClickListener(onConfirmListener);
		}
		final Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		if (onCancelListener != null) {
			cancelBtn.setOnClickListener(onCancelListener);
		}
		showDialog(title, view);
	}
	
	/**
	 * 提示内容，标题 取消和确定按钮
	 */
	public void showSimpleContentDialog(String title, String content,String okTextTxt,String cancelTextTxt,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener) {
		final View view = (LayoutInflater.from(getActivity()).inflate(
				R.layout.common_dialog_simple_content, null));
		final TextView contentView = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		contentView.setText(content);

		final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		if (onConfirmListener != null) {
			confirmBtn.setOnClickListener(onConfirmListener);
		}
		// Unlike the three-listener overload, this one also replaces the button labels.
		confirmBtn.setText(okTextTxt);
		
		final Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		if (onCancelListener != null) {
			cancelBtn.setOnClickListener(onCancelListener);
		}
		cancelBtn.setText(cancelTextTxt);
		showDialog(title, view);
	}
	
	public void showCustomBgDialog(int color,String title, String content,String okTextTxt,String cancelTextTxt,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener){
		final View view = (LayoutInflater.from(getActivity()).inflate(
				R.layout.common_dialog_simple_content, null));
		final TextView contentView = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		contentView.setText(content);
		// The colour is applied only to the content text, not to the buttons or the rest of the
		// dialog.
		contentView.setBackgroundColor(color);
		
		final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		if (onConfirmListener != null) {
			confirmBtn.setOnClickListener(onConfirmListener);
		}
		confirmBtn.setText(okTextTxt);
		
		final Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		if (onCancelListener != null) {
			cancelBtn.setOnClickListener(onCancelListener);
		}
		cancelBtn.setText(cancelTextTxt);
		showDialog(title, view);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * 提示内容，标题,自定义视图 取消和确定按钮
	 */
	public void showSimpleContentDialog(String title, String content,View customView, String okTextTxt,String cancelTextTxt,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener) {
		final View view = (LayoutInflater.from(getActivity()).inflate(
				R.layout.common_dialog_simple_content, null));
		
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.tv_dialog_view);
		// The custom view is attached to the layout's container; a view that already has a parent
		// makes addView throw IllegalStateException, so each call needs a fresh or detached view.
		relativeLayout.addView(customView);
		
		final TextView contentView = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		contentView.setText(content);
		// Only a null content hides the text area. An empty string keeps it visible but blank.
		if(content ==null){
			contentView.setVisibility(View.GONE);
		}
		
		final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		if (onConfirmListener != null) {
			confirmBtn.setOnClickListener(onConfirmListener);
		}
		confirmBtn.setText(okTextTxt);
		
		final Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		if (onCancelListener != null) {
			cancelBtn.setOnClickListener(onCancelListener);
		}
		cancelBtn.setText(cancelTextTxt);
		showDialog(title, view);
	}
	
	public void showSimpleContentDialog(int BgColor,String title, String content,View customView, String okTextTxt,String cancelTextTxt,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener) {
		final View view = (LayoutInflater.from(getActivity()).inflate(
				R.layout.common_dialog_simple_content, null));
		
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.tv_dialog_view);
		relativeLayout.addView(customView);
		// BgColor colours both the custom-view container and the text area.
		relativeLayout.setBackgroundColor(BgColor);
		
		final TextView contentView = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		contentView.setText(content);
		contentView.setBackgroundColor(BgColor);
		if(content ==null){
			contentView.setVisibility(View.GONE);
		}
		
		final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		if (onConfirmListener != null) {
			confirmBtn.setOnClickListener(onConfirmListener);
		}
		confirmBtn.setText(okTextTxt);
		
		final Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		if (onCancelListener != null) {
			cancelBtn.setOnClickListener(onCancelListener);
		}
		cancelBtn.setText(cancelTextTxt);
		showDialog(title, view);
	}
	
	@Override
	public void showSimpleCustomContentDialog(String title, View customView, String okTextTxt,String cancelTextTxt,
			OnClickListener onConfirmListener,
			OnClickListener onCancelListener) {
		// Uses a different layout that has no content text view, so only the custom view fills the
		// body.
		final View view = (LayoutInflater.from(getActivity()).inflate(
				R.layout.common_dialog_simple_custom_content, null));
		
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.tv_dialog_view);
		relativeLayout.addView(customView);
		
		final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		if (onConfirmListener != null) {
			confirmBtn.setOnClickListener(onConfirmListener);
		}
		confirmBtn.setText(okTextTxt);
		
		final Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		if (onCancelListener != null) {
			cancelBtn.setOnClickListener(onCancelListener);
		}
		cancelBtn.setText(cancelTextTxt);
		showDialog(title, view);
	}
	
	/**
	 * The body is failMsg, when not blank, followed by the error code, for example "(错误码:500)". Confirming
	 * hides both windows and, if requested, finishes the host activity.
	 */
	public void showErrMsgDialog(int errcode, String failMsg, final boolean finishActivity){
		//显示错误信息
		String errmsg = "(错误码:"+errcode+")";
		if (!StringUtil.isBlank(failMsg)) {
			errmsg = failMsg + errmsg;
		}
		showOneBtnDialog(getString(R.string.error_title), errmsg,new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the content window and the loading window are closed before the
					// activity may finish.
					hideDialogNow();
					if(finishActivity){
						getActivity().finish();
					}
				}
			});
	}
	
	@Override
	public void showOneBtnDialog(String title, String content,
			OnClickListener onConfirmListener) {
		final View view = (LayoutInflater.from(getActivity()).inflate(
				R.layout.common_dialog_one_btn, null));
		final TextView contentView = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		contentView.setText(content);
		final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		if (onConfirmListener != null) {
			confirmBtn.setOnClickListener(onConfirmListener);
		}
		showDialog(title, view);
	}
	
	@Override
	public void showOneBtnDialog(String title, String content,
			View customView,OnClickListener onConfirmListener) {
		final View view = (LayoutInflater.from(getActivity()).inflate(
				R.layout.common_dialog_one_btn, null));
		final TextView contentView = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		contentView.setText(content);
		
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.tv_dialog_view);
		// The same single-parent rule as the other custom-view dialogs applies to customView here.
		relativeLayout.addView(customView);
		
		final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		if (onConfirmListener != null) {
			confirmBtn.setOnClickListener(onConfirmListener);
		}
		showDialog(title, view);
	}

	@Override
	public void hideDialog() {
		if (mDialogPopWindow != null) {
			// Does the same as the first step of hideDialogNow, but without also hiding the
			// loading window.
			DialogUtil.hideDialogNow(mDialogPopWindow);
		}
	}
	
	@Override
	public void hideProgressDialog(){
		if (mDialogProgressPopWindow != null) {
			// Uses DialogUtil.hideDialog, not DialogUtil.hideDialogNow as the content window does.
			DialogUtil.hideDialog(mDialogProgressPopWindow);
		}
	}
	/**
	 * 检查网络 有效性 无效时弹出网络设置对话框
	 */
	@Override
	public boolean chkNetworkValid(){
    	// A null network status counts as no connection. The method returns false right after
    	// showing the dialog, so callers should stop their request.
    	if(AkCommonUtils.getNetworkStatus()  ==null){
    		showSimpleContentDialog("提示", "网络连接不可用，请检查网络设置。", "设置网络", "取消", 
    				new OnClickListener() {
						@Override
						public void onClick(View v) {
							hideDialog();
							// Opens the system settings main screen, not a specific network page.
							Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
	                    	startActivity(intent);
						}
					}, new OnClickListener() {
						public void onClick(View v) {
							hideDialog();
						}
					});
    		return false;
    	}
    	return true;
	}
	/**
	 * onClick方法用于监听按钮等元素的事件
	 */
	public void onClick(View v) {
	}

	@Override
	public void hideDialogNow() {
		if (mDialogPopWindow != null) {
			DialogUtil.hideDialogNow(mDialogPopWindow);
		}
		hideProgressDialog();
	}
	
	/**
	 * Works only when the host is a BaseFuncActivity. On any other host, the ClassCastException,
	 * or any exception from the call itself, is swallowed and nothing happens.
	 */
	protected void hideBottomButtonPopupMenu() {
		FragmentActivity activity = this.getActivity();
		if (activity == null) {
			return;
		}
		try {
			BaseFuncActivity base = (BaseFuncActivity) activity;
			base.hideBottomButtonPopupMenu();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same delegation and silent failure as hideBottomButtonPopupMenu; menuList is passed on
	 * unchanged.
	 */
	protected void showBottomButtonPopupMenu(List<BottomButtonMenu> menuList) {
		FragmentActivity activity = this.getActivity();
		if (activity == null) {
			return;
		}
		try {
			BaseFuncActivity base = (BaseFuncActivity) activity;
			base.showBottomButtonPopupMenu(menuList);
		} catch (Exception e) {
		}
	}
}
