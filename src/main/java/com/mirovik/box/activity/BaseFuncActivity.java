/*
 * A base activity for plugin screens that sets up the shared top bar, popup dialogs, a bottom
 * button menu and the status bar styling. onCreate registers one receiver for broadcasts that
 * finish the screen, report HTTP errors or signal an expired login, and onDestroy unregisters it.
 * The mDisplaying flag, true between onResume and onPause, gates the HTTP error dialogs. The
 * content and one-button dialog helpers inflate a layout, bind texts and listeners, and pass it to
 * showDialog, which creates a single PopupWindow on first use and reuses it; loading hints use a
 * second popup. Menu helpers edit mBottomMenuItemList, which showBottomMenu renders into a fresh
 * BottomPopupWindow, while the status bar hooks are read during onCreate.
 */
package com.mirovik.box.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;
import com.mirovik.bender.ipc.Ipc;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.common.SingleBtnDlgActivity_;
import com.mirovik.box.activity.common.bottomMenu.BottomButtonMenu;
import com.mirovik.box.business.constants.ParamConstants;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.model.NavigationModel;
import com.mirovik.box.business.share.ShareMessage;
import com.mirovik.box.util.common.BarUtils;
import com.mirovik.box.util.common.StatusBarUtils;
import com.mirovik.box.util.view.DialogUtil;
import com.quararex.whq.android.util.DisplayUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.http.HttpErrorCodeConstant;
import com.quararex.whq.android.view.bottomPopupWindow.BottomPopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扩展实现界面特定功能函数，子activity可继承此类，实现自行需要的功能函数
 *
 *
 */
public class BaseFuncActivity extends PluginFragmentActivity implements OnClickListener, BaseFunc {

    private static final String TAG = BaseFuncActivity.class.getSimpleName();
    protected ImageView mBackImageView;//返回键
    protected ImageView mShadeBgImageView;
    protected ImageView rightIv;
    private TextView tv_menu;
    /**
     * Created on the first showDialog call and reused for every later dialog; the hide methods
     * dismiss it but never clear the reference.
     */
    private PopupWindow mDialogPopWindow = null;
    /**
     * Created on the first showDialogLoading call and reused afterwards, independent of the
     * content dialog popup.
     */
    private PopupWindow mDialogProgressPopWindow = null;
    private DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    protected NavigationModel mNavigationModel = null;//导航条相关的变量
    /**
     * Backing list for the bottom menu; the add helpers match entries by title so each of their
     * buttons appears at most once, and refreshBottomMenu replaces the contents in place.
     */
    private final List<BottomButtonMenu> mBottomMenuItemList = new ArrayList<BottomButtonMenu>(0);//菜单按钮列表
    protected TextView mTitleTextView;//标题
    protected ImageView mMoreImageView = null;//更多按钮
    private TextView confirmTextView;//确定文本按钮

    /**
     * Holds the runtime class name of the concrete subclass; in this class it is only logged.
     */
    private String mSendTag;//当前类名

    /**
     * Set in onResume and cleared in onPause, so it is true only while this screen is in the
     * foreground.
     */
    private boolean mDisplaying = false;

        /**
         * One receiver per activity instance, registered in onCreate; it dispatches on the intent
         * action and ignores null intents or actions.
         */
        private BroadcastReceiver mReciever = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent == null) {
                    return;
                }

                String action = intent.getAction();
                if (action == null) {
                    return;
                }

                // Each instance built on this class that registered successfully receives the
                // broadcast, so one finish broadcast closes each of those screens.
                if (action.equals("com.mirovik.sdaccountkey.receiver.finishActivity")) {
                    finish();
                } else if (action.equals("com.mirovik.sdaccountkey.receiver.handleHttpCommonError")) {
                    // If the intent has no extras or reading them throws, 0 is passed on as the
                    // error code.
                    int errorCode = 0;//错误码

                    try {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            errorCode = bundle.getInt("errorCode");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "try get param exception: ", e);
                    }

                    doHandleHttpCommonError(errorCode);
                } else if (action.equals("com.mirovik.sdaccountkey.receiver.loginInvalid")) {
                    doHandleLoginInvalid();
                }
            }};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Registration happens inside super.onCreate, so broadcasts can reach a subclass from
        // before its own onCreate body finishes until onDestroy.
        registerFinishActivityReceiver();
        // getClass() returns the concrete subclass, so a subclass named, say, LoginActivity
        // records its own full name rather than BaseFuncActivity.
        mSendTag = this.getClass().getName();//记住当前类名
        Log.d(TAG, "mSendTag: " + mSendTag);
        // Both status bar steps call overridable hooks during super.onCreate, so subclass
        // overrides must not depend on fields the subclass assigns later in its own onCreate.
        setStatusBar();
        setStatusBarMode();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDisplaying = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        // Cleared before delegating to super, so an error broadcast that arrives while the screen
        // is pausing is already ignored.
        mDisplaying = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, for example if registration failed in onCreate; the catch keeps
            // onDestroy going.
            unregisterReceiver(mReciever);
        }catch(Exception e) {
            Log.e(TAG, "unregister receiver mFinishActivityReciever exception: ", e);
        }

        super.onDestroy();
    }

    /**
     * 注册有必要finish的页面的Receiver
     */
    private void registerFinishActivityReceiver() {
        // Every action handled in onReceive must be listed here, or the receiver never sees it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mirovik.sdaccountkey.receiver.finishActivity");
        filter.addAction("com.mirovik.sdaccountkey.receiver.finishActivity");
        filter.addAction("com.mirovik.sdaccountkey.receiver.handleHttpCommonError");
        filter.addAction("com.mirovik.sdaccountkey.receiver.loginInvalid");
        try {
            // From API 33, the export flag is passed explicitly. RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts from this app or the system; below 33 the signature
            // permission does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReciever, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // The null handler argument means onReceive runs on the main thread, where it can
                // finish the activity and show popups directly.
                registerReceiver(mReciever, filter, ParamConstants.PERMISSION_BROADCAST, null);
            }
        }catch(Exception e) {
            // On failure the screen still works but never receives the finish, error or login
            // broadcasts.
            Log.e(TAG, "register receiver mFinishActivityReciever exception: ", e);
        }
    }

    /**
     * 处理http请求返回的通用错误
     *
     * @param errorCode 错误码
     */
    private void doHandleHttpCommonError(int errorCode) {

        // Screens not in the foreground return here, so only the visible one shows the airplane or
        // network dialog even though every registered instance gets the broadcast.
        if (!mDisplaying) {
            return;
        }

        // Error codes other than the two checked here are ignored.
        if (errorCode == HttpErrorCodeConstant.AIRPLANE_MODE_ON) {//飞行模式
            showSimpleContentDialog("提示", "您设置了飞行模式，请修改网络设置！", "设置网络", "取消",
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The popup is closed before the system settings screen opens, so it
                            // is gone when the user returns.
                            hideDialogNow();
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialogNow();
                        }
                    });
        } else if (errorCode == HttpErrorCodeConstant.NETWORK_UNAVAILABLE) {
            // chkNetworkValid shows its own settings dialog only when no network status is
            // reported; otherwise this case does nothing visible.
            chkNetworkValid();
        }
    }

    /**
     * 处理登录状态失效
     */
    private void doHandleLoginInvalid() {

        //退出应用
        AkApplication.exitApp(this);

        //显示对话框提示用户
        Intent intent = new Intent(this, SingleBtnDlgActivity_.class);
        intent.putExtra("msgcontent", "登录状态失效，请重新验证。失败原因有：\n1.被切换到其它手机上登录\n2.未登录过或注销过");
        // The prompt is a separate activity rather than one of this class's popups;
        // FLAG_ACTIVITY_NEW_TASK starts it in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 初始化界面的Action Bar中的back按钮
     */
    protected void initBackOfActionBar(View.OnClickListener listener) {
        // In layouts without this view the method returns at once, and the other left-side items
        // are left as they are.
        mBackImageView = (ImageView)this.findViewById(com.mirovik.box.R.id.iv_leftbtn_box);
        if (mBackImageView == null) {
            return;
        }

        mBackImageView.setImageResource(com.mirovik.box.R.drawable.txz_top_bar_back_item_bg);
        mBackImageView.setVisibility(View.VISIBLE);
        // Without a caller listener the arrow calls onBack, which subclasses can override; the
        // default finishes the activity.
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            };
        }
        mBackImageView.setOnClickListener(listener);

        // Hides the alternative left-side image and text so only the back arrow is visible.
        ImageView ivPart = (ImageView)this.findViewById(com.mirovik.box.R.id.iv_leftbtn_part);
        if (ivPart != null) {
            ivPart.setVisibility(View.GONE);
        }

        TextView tv = (TextView)this.findViewById(com.mirovik.box.R.id.tv_leftbtn);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }


    /**
     * Action Bar中的返回处理
     */
    protected void initBackOfActionBar() {
        // Passing null selects the default listener that calls onBack.
        initBackOfActionBar(null);
    }

    /**
     * Public so subclasses can intercept the top bar back arrow; only the default arrow listener
     * calls it.
     */
    public void onBack() {
        finish();
    }

    /**
     * 设置界面的Action Bar中的标题
     *
     * @param title
     */
    protected void initTitleOfActionBar(final String title) {
        // Cached so getTvTitlename can return it; when the layout has no title view, no title is
        // set and no host request is sent.
        this.mTitleTextView = (TextView)this.findViewById(com.mirovik.box.R.id.tv_titlename);

        if (mTitleTextView == null) {
            return;
        }

        mTitleTextView.setText(title);
        //向宿主请求状态栏高度
        IpcV2.sendRequestToHost(RePlugin.getHostContext(), 28,
                "requestStatusBarHeight", new Ipc.ICallback<Integer>() {
            @Override
            public void callback(int code, String message, Integer value) {
                // A null reply from the host falls back to 20, a raw pixel value.
                int statusBarHeight = value != null ? value : 20;
                Log.d(TAG, "REQUEST_STATUS_BAR_HEIGHT_CODE callback from host : " + statusBarHeight);
                // Looked up when the reply arrives, not when the request is sent.
                View statusView = findViewById(com.mirovik.box.R.id.view_bar_status);
                if (statusView != null) {
                    // The bar view keeps its layout height unless the reported height is larger
                    // than 20dp in pixels; at density 3 the threshold is about 60px, so a reply of
                    // 72 resizes the view to 72 while 54 leaves it unchanged.
                    if (statusBarHeight > DisplayUtil.dip2px(BaseFuncActivity.this, 20.0F)) {
                        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
                        layoutParams.height = statusBarHeight;
                        Log.d(TAG, "statusView set layoutparams");
                        statusView.setLayoutParams(layoutParams);
                    }
                } else {
                    Log.e(TAG, "statusView is nulllllll!");
                }

            }
        });
    }

    public TextView getTvTitlename() {
        return mTitleTextView;
    }

    /**
     * 初始化右边确定按钮
     */
    protected void initConfirmOfActionBar() {
        // Uses the default label "确定" and routes clicks to this activity's onClick.
        initConfirmOfActionBar("确定");
    }

    /**
     * 初始化右边确定按钮
     */
    protected void initConfirmOfActionBar(String title) {
        initConfirmOfActionBar(title, null);
    }

    protected void initConfirmOfActionBar(String title, View.OnClickListener listener) {
        // With a null listener, clicks go to this class's onClick, which is empty here, so a
        // subclass overrides onClick to react.
        confirmTextView = (TextView)this.findViewById(com.mirovik.box.R.id.tv_rightbtn);

        if (confirmTextView != null) {
            if (listener != null) {
                confirmTextView.setOnClickListener(listener);
            } else {
                confirmTextView.setOnClickListener(this);
            }
            confirmTextView.setText(title);
            // Padding values are raw pixels, not dp.
            confirmTextView.setPadding(20, 0, 10, 0);
            confirmTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化Action Bar中的Menu按钮菜单图标
     *
     */
    protected void initRightBtnOfActionBar(int iconDrawableID, View.OnClickListener listener) {
        // As with the confirm button, a null listener routes clicks to onClick; an icon id of 0
        // keeps whatever image the layout already shows.
        rightIv = (ImageView)this.findViewById(com.mirovik.box.R.id.iv_rightbtn_box);

        if (rightIv != null) {
            if (listener != null) {
                rightIv.setOnClickListener(listener);
            } else {
                rightIv.setOnClickListener(this);
            }
            if (iconDrawableID != 0) {
                rightIv.setImageResource(iconDrawableID);
            }
            rightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏Action Bar中的Menu按钮菜单图标
     */
    protected void hideRightBtnOfActionBar() {
        rightIv = (ImageView)this.findViewById(com.mirovik.box.R.id.iv_rightbtn_box);
        rightIv.setVisibility(View.GONE);
        rightIv.setOnClickListener(null);
    }

    /**
     * 显示带选择窗口
     *
     * @param title
     * @param contentView
     */
    protected void showDialog(String title, View contentView) {

        // The dismiss listener is attached only when the popup is first created; later calls just
        // show new title and content in the same popup.
        if (mDialogPopWindow == null) {
            mDialogPopWindow = DialogUtil.initDialog(this, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mDialogPopWindow != null) {
                        mDialogPopWindow.dismiss();
                    }
                }
            });
        }

        DialogUtil.showDialog(this, mDialogPopWindow, title, contentView);
    }

    /**
     * 显示带选择窗口
     *
     * @param title
     * @param contentView
     */
    protected void showDialog(String title, View contentView,
                              PopupWindow.OnDismissListener dismissListener) {

        // The dismissListener argument takes effect only if no dialog popup exists yet; once
        // mDialogPopWindow has been created by any showDialog call, it is ignored.
        if (mDialogPopWindow == null) {
            mDialogPopWindow = DialogUtil.initDialog(this, dismissListener);
        }

        DialogUtil.showDialog(this, mDialogPopWindow, title, contentView);
    }

    /**
     * 显示加载对话框
     *
     *
     */
    @Override
    public void showDialogLoading(String hintText) {

        // Dismissing the loading popup routes through hideProgressDialog; the popup is created
        // once and each call only updates the hint text.
        if (mDialogProgressPopWindow == null) {
            mDialogProgressPopWindow = DialogUtil.initProgressDialog(this, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideProgressDialog();
                }
            });
        }

        DialogUtil.showProgressDialog(this, mDialogProgressPopWindow, hintText);
    }

    /**
     * 信息框（内容显示）
     *
     * @param content
     * @param content
     */
    @Override
    public void showSimpleContentDialog(String title, String content, OnClickListener confirmListener,
                                        OnClickListener cancelListener) {
        View layout = LayoutInflater.from(this).inflate(
                com.mirovik.box.R.layout.common_dialog_simple_content, null);
        TextView tv_dialog_content = (TextView)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        RelativeLayout tv_dialog_view = (RelativeLayout)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_view);
        // This variant shows text only, so the custom-view slot is hidden.
        tv_dialog_view.setVisibility(View.GONE);
        Button btn_confirm = (Button)layout.findViewById(com.mirovik.box.R.id.btn_confirm);
        // Nothing in this method dismisses the dialog, so a listener must call hideDialog or
        // hideDialogNow to close it; a null listener leaves the button without one set here.
        if (confirmListener != null) {
            btn_confirm.setOnClickListener(confirmListener);
        }
        Button btn_cancel = (Button)layout.findViewById(com.mirovik.box.R.id.btn_cancel);
        if (cancelListener != null) {
            btn_cancel.setOnClickListener(cancelListener);
        }
        this.showDialog(title, layout);
    }

    /**
     * 信息框（内容显示）
     *
     * @param content
     */
    @Override
    public void showSimpleContentDialog(String title, String content, String confirm, String cancel,
            OnClickListener confirmListener,
            OnClickListener cancelListener) {
        View layout = LayoutInflater.from(this).inflate(
                com.mirovik.box.R.layout.common_dialog_simple_content, null);
        TextView tv_dialog_content = (TextView)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        RelativeLayout tv_dialog_view = (RelativeLayout)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_view);
        tv_dialog_view.setVisibility(View.GONE);
        Button btn_confirm = (Button)layout.findViewById(com.mirovik.box.R.id.btn_confirm);
        if (confirmListener != null) {
            btn_confirm.setOnClickListener(confirmListener);
        }
        // Unlike showOneBtnDialog, the labels are set unconditionally, so an empty string gives an
        // empty button.
        btn_confirm.setText(confirm);
        Button btn_cancel = (Button)layout.findViewById(com.mirovik.box.R.id.btn_cancel);
        if (cancelListener != null) {
            btn_cancel.setOnClickListener(cancelListener);
        }
        btn_cancel.setText(cancel);
        this.showDialog(title, layout);
    }

    /**
     * 信息框（内容显示）
     *
     * @param content
     */
    public void showSimpleContentThreeBtnDialog(String title, String content, String custom,
            String confirm, String cancel,
            OnClickListener customListener, OnClickListener confirmListener,
            OnClickListener cancelListener) {
        // Same flow as the two-button variant, with an extra custom button placed in the
        // three-button layout.
        View layout = LayoutInflater.from(this).inflate(
                com.mirovik.box.R.layout.common_dialog_three_button, null);
        TextView tv_dialog_content = (TextView)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        RelativeLayout tv_dialog_view = (RelativeLayout)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_view);
        tv_dialog_view.setVisibility(View.GONE);
        Button btn_custom = (Button)layout.findViewById(com.mirovik.box.R.id.btn_custom);
        if (customListener != null) {
            btn_custom.setOnClickListener(customListener);
        }
        btn_custom.setText(custom);
        Button btn_confirm = (Button)layout.findViewById(com.mirovik.box.R.id.btn_confirm);
        if (confirmListener != null) {
            btn_confirm.setOnClickListener(confirmListener);
        }
        btn_confirm.setText(confirm);
        Button btn_cancel = (Button)layout.findViewById(com.mirovik.box.R.id.btn_cancel);
        if (cancelListener != null) {
            btn_cancel.setOnClickListener(cancelListener);
        }
        btn_cancel.setText(cancel);
        this.showDialog(title, layout);
    }

    /**
     * 信息框（内容显示）
     *
     * @param content
     */
    @Override
    public void showSimpleContentDialog(String title, String content, View tv_dialog_view,
            String confirm, String cancel,
            OnClickListener confirmListener,
            OnClickListener cancelListener) {
        View layout = LayoutInflater.from(this).inflate(
                com.mirovik.box.R.layout.common_dialog_simple_content, null);
        RelativeLayout tvViewDialog = (RelativeLayout)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_view);
        // A null view hides the slot and blank content hides the text, so a caller can show a view
        // only, text only, or both.
        if (tv_dialog_view == null) {
            tvViewDialog.setVisibility(View.GONE);
        } else {
            tvViewDialog.setVisibility(View.VISIBLE);
            tvViewDialog.addView(tv_dialog_view);
        }
        TextView tvDialogContent = (TextView)layout.findViewById(com.mirovik.box.R.id.tv_dialog_content);
        if (StringUtil.isBlank(content)) {
            tvDialogContent.setVisibility(View.GONE);
        } else {
            tvDialogContent.setVisibility(View.VISIBLE);
            tvDialogContent.setText(content);
        }
        Button btnConfirm = (Button)layout.findViewById(com.mirovik.box.R.id.btn_confirm);
        if (confirmListener != null) {
            btnConfirm.setOnClickListener(confirmListener);
        }
        btnConfirm.setText(confirm);
        Button btnCancel = (Button)layout.findViewById(com.mirovik.box.R.id.btn_cancel);
        if (cancelListener != null) {
            btnCancel.setOnClickListener(cancelListener);
        }
        btnCancel.setText(cancel);
        this.showDialog(title, layout);
    }

    @Override
    public void showSimpleCustomContentDialog(String title, View tv_dialog_view,
            String confirm, String cancel,
            OnClickListener confirmListener,
            OnClickListener cancelListener) {
        View layout = LayoutInflater.from(this).inflate(
                com.mirovik.box.R.layout.common_dialog_simple_custom_content, null);
        RelativeLayout tvViewDialog = (RelativeLayout)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_view);
        // The view must not be null and must not already have a parent, since ViewGroup.addView
        // throws IllegalStateException for a view that is already attached elsewhere.
        tvViewDialog.addView(tv_dialog_view);

        Button btnConfirm = (Button)layout.findViewById(com.mirovik.box.R.id.btn_confirm);
        if (confirmListener != null) {
            btnConfirm.setOnClickListener(confirmListener);
        }
        btnConfirm.setText(confirm);

        Button btnCancel = (Button)layout.findViewById(com.mirovik.box.R.id.btn_cancel);
        if (cancelListener != null) {
            btnCancel.setOnClickListener(cancelListener);
        }
        btnCancel.setText(cancel);

        this.showDialog(title, layout);
    }

    public void showErrMsgDialog(int errcode, String errMsg, final boolean isFinishAty) {

        //错误信息
        String useMsg = StringUtil.isBlank(errMsg) ? "发生错误" : errMsg;
        // For example errcode 500 with a blank message gives "发生错误(错误码:500)".
        String errMsgAndCode = useMsg + "(错误码:" + errcode + ")";

        //弹出错误框
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                hideDialogNow();
                // The flag is captured from the call, so the popup closes first and the activity
                // finishes only when it was asked to.
                if (isFinishAty) { //关闭页面
                    finish();
                }
            }
        };

        this.showOneBtnDialog(this.getString(com.mirovik.box.R.string.error_title), errMsgAndCode, clickListener);
    }

    /**
     * 显示单按钮框
     *
     * @param title
     * @param msg
     */
    public void showOneBtnDialog(String title, String msg) {
        // The default button only closes the popup immediately.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialogNow();
            }
        };
        this.showOneBtnDialog(title, msg, listener);
    }

    @Override
    public void showOneBtnDialog(String title, String msg, View.OnClickListener onClickListener) {
        // An empty button text makes the four-argument variant keep the label defined in the
        // layout.
        this.showOneBtnDialog(title, msg, "", onClickListener);
    }

    /**
     * 显示单按钮框
     *
     * @param title
     * @param msg
     * @param btnMsg
     * @param onClickListener
     */
    public void showOneBtnDialog(String title, String msg, String btnMsg,
                                 View.OnClickListener onClickListener) {
        View layout = LayoutInflater.from(this).inflate(
                com.mirovik.box.R.layout.common_dialog_one_btn, null);
        TextView tv_dialog_content = (TextView)layout.findViewById(com.mirovik.box.R.id.tv_dialog_content);
        tv_dialog_content.setText(msg);
        Button btn_confirm = (Button)layout.findViewById(com.mirovik.box.R.id.btn_confirm);
        // Blank text leaves the layout's default label in place.
        if (StringUtil.isNotBlank(btnMsg)) {
            btn_confirm.setText(btnMsg);
        }
        if (onClickListener != null) {
            btn_confirm.setOnClickListener(onClickListener);
        }
        this.showDialog(title, layout);
    }


    /**
     * 显示带自定义视图的单按钮框
     *
     * @param title
     * @param msg
     * @param tv_dialog_view
     * @param onClickListener
     */
    @Override
    public void showOneBtnDialog(String title, String msg, View tv_dialog_view,
            View.OnClickListener onClickListener) {
        // Blank msg hides the text and a null view hides the slot; the button label always stays
        // at the layout default.
        View layout = LayoutInflater.from(this).inflate(
                com.mirovik.box.R.layout.common_dialog_one_btn, null);
        TextView tvDialogContent = (TextView)layout.findViewById(com.mirovik.box.R.id.tv_dialog_content);
        if (StringUtil.isBlank(msg)) {
            tvDialogContent.setVisibility(View.GONE);
        } else {
            tvDialogContent.setVisibility(View.VISIBLE);
            tvDialogContent.setText(msg);
        }

        RelativeLayout tvViewDialog = (RelativeLayout)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_view);
        if (tv_dialog_view == null) {
            tvViewDialog.setVisibility(View.GONE);
        } else {
            tvViewDialog.setVisibility(View.VISIBLE);
            tvViewDialog.addView(tv_dialog_view);
        }

        Button btn_confirm = (Button)layout.findViewById(com.mirovik.box.R.id.btn_confirm);
        if (onClickListener != null) {
            btn_confirm.setOnClickListener(onClickListener);
        }
        this.showDialog(title, layout);
    }

    public void showOneBtnDialog(String title, String msg, View tv_dialog_view, String btnMsg,
                                 View.OnClickListener onClickListener) {

        View layout = LayoutInflater.from(this).inflate(com.mirovik.box.R.layout.common_dialog_one_btn, null);
        TextView tvDialogContent = (TextView)layout.findViewById(com.mirovik.box.R.id.tv_dialog_content);
        tvDialogContent.setText(msg);

        RelativeLayout tvViewDialog = (RelativeLayout)layout
                .findViewById(com.mirovik.box.R.id.tv_dialog_view);
        // The view is added without toggling visibility, so it must be non-null and not attached
        // to another parent.
        tvViewDialog.addView(tv_dialog_view);

        Button btnConfirm = (Button)layout.findViewById(com.mirovik.box.R.id.btn_confirm);
        if (StringUtil.isNotBlank(btnMsg)) {
            btnConfirm.setText(btnMsg);
        }
        if (onClickListener != null) {
            btnConfirm.setOnClickListener(onClickListener);
        }
        this.showDialog(title, layout);
    }

    /**
     * 检测网络状态是否合法
     */
    @Override
    public boolean chkNetworkValid() {

        // Network is considered usable whenever AkCommonUtils reports a non-null status; otherwise
        // a settings dialog is shown and false is returned so callers can skip the request.
        if (AkCommonUtils.getNetworkStatus() != null) {
            return true;
        } else {
            showSimpleContentDialog("提示", "网络连接不可用，请检查网络设置。", "设置网络", "取消",
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // hideDialog also hides the loading popup, so an in-flight loading
                            // hint disappears when the user leaves for settings.
                            hideDialog();
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideDialog();
                        }
                    });

            return false;
        }
    }

    /**
     * 隐藏窗口
     */
    @Override
    public void hideDialog() {

        // Closes the content popup immediately but hides the loading popup through
        // hideProgressDialog, which uses DialogUtil.hideDialog rather than the immediate variant.
        if (mDialogPopWindow != null) {
            DialogUtil.hideDialogNow(mDialogPopWindow);
        }

        hideProgressDialog();
    }

    /**
     * 隐藏窗口(end no animation style)
     */
    @Override
    public void hideDialogNow() {
        // Both popups are closed through the immediate variant.
        if (mDialogPopWindow != null) {
            DialogUtil.hideDialogNow(mDialogPopWindow);
        }
        if (mDialogProgressPopWindow != null) {
            DialogUtil.hideDialogNow(mDialogProgressPopWindow);
        }
    }

    @Override
    public void hideProgressDialog() {

        if (mDialogProgressPopWindow != null) {
            DialogUtil.hideDialog(mDialogProgressPopWindow);
        }
    }



    /**
     * 刷新底部菜单按钮列表
     *
     * @param menuList 按钮数据列表
     */
    protected void refreshBottomMenu(List<BottomButtonMenu> menuList) {
        // A null list leaves the current items untouched; otherwise the same list object is
        // refilled with the given entries.
        if (menuList != null) {
            mBottomMenuItemList.clear();
            mBottomMenuItemList.addAll(menuList);
        }
    }

    /**
     * 显示底部菜单
     */
    protected void showBottomMenu() {
        // Passes no title text, so items of the title type are not rendered by this path.
        this.showBottomButtonPopupMenu(mBottomMenuItemList);
    }

    /**
     * 添加刷新按钮到底部菜单
     */
    protected void addRefreshBtn2BottomMenu(View.OnClickListener onClickListener) {

        //去掉已有的
        Iterator<BottomButtonMenu> iter = mBottomMenuItemList.iterator();
        BottomButtonMenu item;
        // Removing through the iterator avoids ConcurrentModificationException; every entry titled
        // "刷新" is dropped and one new entry is appended, so the refresh button always ends up
        // last.
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && "刷新".equals(item.getMenuTitle())) {//如果有，则移除
                iter.remove();
            }
        }

        //添加到列表
        item = new BottomButtonMenu();
        item.setMenuTitle("刷新");
        item.setOnClickListener(onClickListener);
        mBottomMenuItemList.add(item);
    }

    /**
     * 从底部菜单按钮移除分享按钮
     */
    protected void removeShareBtnFromBottomMenu() {
        //去掉已有的
        Iterator<BottomButtonMenu> iter = mBottomMenuItemList.iterator();
        BottomButtonMenu item;
        // Removes every entry titled "分享" and leaves the other entries in their order.
        while (iter.hasNext()) {
            item = iter.next();
            if (item != null && "分享".equals(item.getMenuTitle())) {//如果有，则移除
                iter.remove();
            }
        }
    }

    /**
     * 添加分享按钮到底部菜单
     */
    protected void addShareBtn2BottomMenu() {
        //去掉已有的
        Iterator<BottomButtonMenu> iter = mBottomMenuItemList.iterator();
        BottomButtonMenu item;
        while (iter.hasNext()) {
            // Drops any existing share entry first, so repeated calls keep exactly one, placed at
            // the end.
            item = iter.next();
            if (item != null && "分享".equals(item.getMenuTitle())) {//如果有，则移除
                iter.remove();
            }
        }

        //添加到列表
        item = new BottomButtonMenu();
        item.setMenuTitle("分享");
        item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bottom menu is closed before the share menu opens, so the two popups are not
                // stacked.
                hideBottomButtonPopupMenu();

                ShareMessage share = new ShareMessage(BaseFuncActivity.this);
                share.showMenu();
            }
        });
        mBottomMenuItemList.add(item);
    }

    /**
     * 添加快捷方式到底部菜单
     */
    protected void addShortcut2BottomMenu(OnClickListener onClickListener) {
        //去掉已有的
        Iterator<BottomButtonMenu> iter = mBottomMenuItemList.iterator();
        BottomButtonMenu item;
        while (iter.hasNext()) {
            // Same remove-then-append pattern, keyed on the title "添加到桌面".
            item = iter.next();
            if (item != null && "添加到桌面".equals(item.getMenuTitle())) {//如果有，则移除
                iter.remove();

            }
        }

        //添加到列表
        item = new BottomButtonMenu();
        item.setMenuTitle("添加到桌面");
        item.setOnClickListener(onClickListener);
        mBottomMenuItemList.add(item);
    }

    /**
     * 检测是否需要显示底部菜单
     */
    protected boolean chkNeedDisplayBottomMenu() {

        // The menu is considered worth showing only with two or more entries; a list holding just
        // the refresh button gives false.
        return mBottomMenuItemList.size() >= 2;
    }


    /**
     * 错误提示框
     *
     * @param msg
     */
    protected void showErrorDialog(String msg) {
        // Uses the tips title resource and a button that only closes the popup.
        this.showOneBtnDialog(this.getString(com.mirovik.box.R.string.bind_ok_tips_title), msg);//提示
    }
    /**
     * 错误提示框
     *
     * @param msg
     */
    protected void showErrorDialog(Context context, String msg) {
        this.showOneBtnDialog(this.getString(com.mirovik.box.R.string.bind_ok_tips_title), msg);//提示
    }

    public DisplayMetrics getmDisplayMetrics() {
        return mDisplayMetrics;
    }
    ///////////////////////////底部菜单////////////////////////////////////////
    private BottomPopupWindow mBottomPopupMenu = null;//底部弹出菜单
    /**
     * (统一)底部弹出菜单界面
     *
     * @param menuList 菜单按钮列表
     */
    public void showBottomButtonPopupMenu(List<BottomButtonMenu> menuList) {
        showBottomButtonPopupMenu(menuList, null);

    }

    public void showBottomButtonPopupMenu(List<BottomButtonMenu> menuList, String tv) {
        // A null list becomes empty, so the popup then shows only the cancel button.
        if (menuList == null) {
            menuList = new ArrayList<>(0);
        }
        // Menu type codes; items of any other type produce no row.
        final int MENU_CONFIRM = 0x0001;
        final int MENU_DELETE = 0x0002;
        final int MENU_TITLE = 0x0003;
        Button confirmButton = null;
        TextView title = null;
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View popParent = inflater.inflate(com.mirovik.box.R.layout.common_button_menu_container, null);
        LinearLayout menuLayout = (LinearLayout) popParent.findViewById(com.mirovik.box.R.id.layout_menu);
        // Clears any rows the container layout defines before items are added.
        menuLayout.removeAllViews();
        for (BottomButtonMenu menuItem : menuList) {

            if (menuLayout == null) {
                continue;
            }

            View layout = null;
            switch (menuItem.getMenuType()) {
                case MENU_CONFIRM:
                    layout = inflater.inflate(com.mirovik.box.R.layout.common_btn_confirm, null);
                    break;

                case MENU_DELETE:
                    layout = inflater.inflate(com.mirovik.box.R.layout.common_btn_delete, null);
                    break;
                case MENU_TITLE:
                    layout = inflater.inflate(com.mirovik.box.R.layout.common_tv_title, null);
                    break;
                default:
                    break;
            }
            if (layout != null) {
                // Title rows are added only when tv is non-blank; the row's TextView is also kept
                // in tv_menu.
                if (menuItem.getMenuType() == MENU_TITLE) {
                    if (StringUtil.isNotBlank(tv)) {
                        title = (TextView) layout.findViewById(com.mirovik.box.R.id.btn_menu);
                        tv_menu = title;
                        if (tv_menu != null) {
                            tv_menu.setText(tv);
                            tv_menu.setOnClickListener(menuItem.getOnClickListener());
                            menuLayout.addView(layout);
                        }
                    }
                } else {
                    // The confirm and delete layouts share the btn_menu id, so one lookup serves
                    // both; rows missing it are skipped.
                    confirmButton = (Button) layout.findViewById(com.mirovik.box.R.id.btn_menu);
                    if (confirmButton != null) {
                        confirmButton.setText(menuItem.getMenuTitle());
                        confirmButton.setOnClickListener(menuItem.getOnClickListener());
                        menuLayout.addView(layout);
                    }
                }
            }

        }

        Button cancelButton = (Button) popParent.findViewById(com.mirovik.box.R.id.btn_menu_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideBottomButtonPopupMenu();
            }
        });
        // The first child of the content frame serves as the anchor; showAtLocation uses it for
        // its window token and positions the popup at the bottom centre of the window.
        View trackEntryPageEmptyView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // A new popup is built on every call and replaces the stored reference, so
        // hideBottomButtonPopupMenu dismisses only the most recent one.
        mBottomPopupMenu = new BottomPopupWindow(this, popParent);
        mBottomPopupMenu.showAtLocation(trackEntryPageEmptyView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Hides the keyboard after showing, so it does not cover the menu.
        this.doHideSoftInput();
    }

    /**
     * 隐藏(统一)底部弹出菜单界面
     */
    public void hideBottomButtonPopupMenu() {
        if (mBottomPopupMenu != null) {
            mBottomPopupMenu.dismiss();
        }
    }

    /**
     * Empty default that receives clicks from the confirm and right buttons when they were set up
     * without their own listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 隐藏软键盘
     */
    protected void doHideSoftInput() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus; the resulting exception is
            // caught and logged, so calling this with no keyboard open is harmless.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e(TAG, "隐藏软键盘发生错误：", e);
        }
    }


    /**
     * 接收页面返回的结果
     *
     * @param requestCode 请求页面的唯一标识
     * @param resultCode 页面返回值code
     * @param data 页面返回数据
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {

        // Delegates to the superclass, which lets the plugin base class and any fragments receive
        // the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setStatusBar() {
        // With no fake view the window status bar gets colour 0, which is fully transparent in
        // ARGB; with a fake view that view is tinted with statusBarColor(), white by default.
        if (useImmersiveStatusBar()) {
            if (fakeView() == null) {
                BarUtils.setStatusBarColor(this, 0);
            } else {
                BarUtils.setStatusBarColor(fakeView(), statusBarColor());
            }
        }
    }

    private void setStatusBarMode() {
        if (useImmersiveStatusBar()) {
            // The flag from statusBarIsDarkMode, true by default, is passed on as is; nothing is
            // applied when immersive mode is off.
            StatusBarUtils.setStatusBarLightMode(this, statusBarIsDarkMode());
        }
    }

    /**
     * Hook for subclasses that draw their own view behind the status bar; returning null selects
     * the plain transparent bar in setStatusBar.
     */
    public View fakeView() {
        return null;
    }

    /**
     * 使用沉浸式状态栏
     */
    public boolean useImmersiveStatusBar() {
        // Read only during onCreate, so changing the answer later has no effect until the activity
        // is recreated.
        return true;
    }

    /**
     * Used only when fakeView returns a view.
     */
    public int statusBarColor() {
        return Color.WHITE;
    }

    /**
     * Read during onCreate together with useImmersiveStatusBar.
     */
    public boolean statusBarIsDarkMode() {
        return true;
    }
}
