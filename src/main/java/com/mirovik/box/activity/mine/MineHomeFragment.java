/*
 * Builds the "mine" profile tab: on each resume it fires several independent asynchronous queries
 * (home/user info, VIP grade, balance, unread message and privilege counts, app update check), and
 * each callback updates its own header text or row badge. User info from the home query is written
 * to preferences first, and the name and avatar views are then filled from those preferences, so
 * keys such as "txz_avatar_url" and "txz_user_name" are the state shared between the network path
 * and the display path. The balance result is posted through a Handler, which formats it into the
 * account label. Avatar changes go through a bottom popup menu: a camera or album image is
 * decoded, written to a fixed external-storage file and uploaded, and the returned URL is stored
 * and reloaded. init creates the image loader, HTTP helpers and privilege badge reference that
 * these paths use, so it has to run before them.
 */
package com.mirovik.box.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.BaseFragment;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.activity.common.CrmPhoneFlowActivity_;
import com.mirovik.box.activity.common.GetImageTools;
import com.mirovik.box.activity.common.bottomMenu.BottomButtonMenu;
import com.mirovik.box.activity.messageCenter.MsgCenterActivity_;
import com.mirovik.box.activity.personalCentor.TXZChooseDefaultPortraitActivity_;
import com.mirovik.box.activity.personalCentor.TXZModifyNameActivity_;
import com.mirovik.box.activity.setting.TXZSettingsActivity_;
import com.mirovik.box.activity.update.ChkAppUpdateResult;
import com.mirovik.box.activity.update.ChkAppUpdateUtil;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.AkAccountInfoHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.http.txz.MinePrivilegeHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.http.txz.PersonalHttpQuery;
import com.mirovik.box.business.http.txz.gask.GaskHttpQuery;
import com.mirovik.box.business.http.txz.upgrade.CheckUpgradeHttpQuery;
import com.quararex.whq.android.util.ImageUtil;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.view.roundImageView.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are used without null checks, so they must be bound before init and
 * onResume run.
 */
public class MineHomeFragment extends BaseFragment {
    private static final String TAG = "MineHomeFragment";
    /**
     * Created in init and used only by uploadAvatar; it stays null until init has run.
     */
    private PersonalHttpQuery personalHttpQuery = null;
    /**
     * Created in init with the "mine_avatar" name and the value 50; camera and album picks and
     * onActivityResult all go through this one instance.
     */
    private GetImageTools mGetImageTools = null;
    /**
     * Set only by the camera path; the album path decodes into a local variable instead.
     */
    private Bitmap avatarBitmap = null;

    /**
     * Returns null only for a null bitmap; once the path is built, the File object is returned
     * even if the create, write or flush step threw and was logged.
     */
    public static File saveBitmap2File(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        File file = null;

        FileOutputStream fo = null;

        try {
            // Every call targets the same fixed path in the external storage root, so each upload
            // overwrites the previous avatar file.
            file = new File(Environment.getExternalStorageDirectory() + "/avatar.png");
            // An existing file is kept here and then truncated by the FileOutputStream opened
            // next.
            if (!file.exists()) {
                file.createNewFile();
            }

            fo = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
            fo.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    protected RelativeLayout layoutRoot;

    RoundImageView avatarImageview;

    TextView tvName;

    ImageView ivSettingInfo;

    RelativeLayout layoutBankCard;

    RelativeLayout layoutPrivilege;

    RelativeLayout layoutCrmPhone;

    /**
     * Looked up inside the privilege row by init and shown or hidden by doRefreshPrivilegeCount.
     */
    private TextView tvPrivilegeCount;

    TextView tvNewMsgCount;

    TextView tvAccount;

    TextView tvVipGrade;

    /**
     * One shared formatter whose pattern is re-applied in the handler before each use.
     */
    private DecimalFormat df = new DecimalFormat();

    /**
     * Holds a single %s placeholder that receives the formatted balance.
     */
    private String accountFormat = "点券：%s";

    /**
     * Groups digits in threes with at most two fraction digits; in a locale that uses comma
     * grouping, 1234567 formats as "1,234,567" and 12.5 as "12.5".
     */
    private String style = "###,###,###,###.##";

    /**
     * Intentionally empty; this fragment does not change its background when refreshed.
     */
    @Override
    protected void refreshBackgroud() {
    }

    /**
     * The shared ImageLoader singleton, fetched in init and used by loadAvatarByUrl.
     */
    private ImageLoader imageloader;

    /**
     * loadVipGrade calls through this field without a null check, so it must hold an instance
     * before onResume; doRefreshPrivilegeCount uses its own local instance of the same name
     * instead.
     */
    MinePrivilegeHttpQuery minePrivilegeHttpQuery;

    /**
     * Each row layout reuses the same child ids row_icon and row_title, so each lookup is scoped
     * to that row's layout rather than the fragment root.
     */
    protected void init() {
        imageloader = ImageLoader.getInstance();
        personalHttpQuery = new PersonalHttpQuery(getActivity());
        mGetImageTools = new GetImageTools((BaseActivity) getActivity(),
                "mine_avatar", 50);

        ImageView mIconIv;
        TextView mTxtTitle;
        mIconIv = (ImageView) layoutBankCard.findViewById(R.id.row_icon);
        mIconIv.setImageResource(R.drawable.v5_list_2);
        mTxtTitle = (TextView) layoutBankCard.findViewById(R.id.row_title);
        mTxtTitle.setText("银行卡");

        mIconIv = (ImageView) layoutPrivilege.findViewById(R.id.row_icon);
        mIconIv.setImageResource(R.drawable.v5_list_3);
        mTxtTitle = (TextView) layoutPrivilege.findViewById(R.id.row_title);
        mTxtTitle.setText("特权");
        tvPrivilegeCount = ((TextView) layoutPrivilege.findViewById(R.id.tvPrivilegeCount));

        mIconIv = (ImageView) layoutCrmPhone.findViewById(R.id.row_icon);
        mIconIv.setImageResource(R.drawable.v5_list_5);
        mTxtTitle = (TextView) layoutCrmPhone.findViewById(R.id.row_title);
        mTxtTitle.setText("客服热线");

        // The callback returns early on a non-zero code or a null body, and acts only when "key"
        // equals the expected gask display key.
        GaskHttpQuery gaskHttpQuery = new GaskHttpQuery(getActivity());
        gaskHttpQuery
                .requestGask(new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int iCode,
                                                                    String moreInfo, final JSONObject js) {
                        if (iCode != 0) {
                            return;
                        }
                        if (js == null) {
                            return;
                        }
                        try {
                            // js.get throws JSONException when "key" or "val" is missing; that is
                            // caught by the outer handler and logged.
                            final String recevieKey = (String) js.get("key");
                            if (StringUtil.isNotBlank(recevieKey)
                                    && "txz.gaskDislay.android".equals(recevieKey)) {
                                final String valJson = (String) js.get("val");

                                if (StringUtil.isBlank(valJson)) {
                                    return;
                                }
                                try {
                                    // The val string is parsed as a JSON object, and a parse
                                    // failure is only logged.
                                    new JSONObject(valJson);
                                } catch (final JSONException ex) {
                                    Log.e(TAG, "error init valJson");
                                }
                            }
                        } catch (final JSONException ex) {
                            Log.e(TAG, "error parse GaskHttpQuery.KEY");
                        }
                    }
                });
    }

    /**
     * The six requests are independent and asynchronous, so their callbacks can arrive in any
     * order; each one touches only its own view.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume start ...");
        super.onResume();
        doGetHomeQuery();
        loadVipGrade();
        loadTotalBalance();
        doRefreshMsgCount();
        doRefreshPrivilegeCount();
        doRefreshSettingInfo();
    }

    /**
     * A non-zero status leaves the previous label unchanged; a grade of 3, for example, is shown
     * as "VIP 3".
     */
    private void loadVipGrade() {
            minePrivilegeHttpQuery.requestVipGrade(new BaseHttpQuery.BaseObjectHttpQueryCallback<Integer>() {
                @Override
                public void handleBaseObjectHttpQueryResult(final int statusCode, final String info,
                                                            final Integer vipGrade) {
                    if (statusCode != 0) {
                        return;
                    }
                    tvVipGrade.setText("VIP " + vipGrade);
                }
            });
    }

    /**
     * Builds a new query on every refresh and reads only unreadCount, ignoring status; for example
     * 7 shows "7", 150 shows "99+", and 0 or less hides the badge.
     */
    private void doRefreshPrivilegeCount() {

        final MinePrivilegeHttpQuery minePrivilegeHttpQuery = new MinePrivilegeHttpQuery(getActivity());
        minePrivilegeHttpQuery.requestGetUnreadActivity("", new MinePrivilegeHttpQuery.RequestUnreadCountCallback() {
            @Override
            public void handleRequestUnreadCountResult(int status, String desc, int unreadCount) {
                if (unreadCount > 0) {
                    String count = String.valueOf(unreadCount);
                    if (unreadCount > 99) {
                        count = "99+";
                    }
                    tvPrivilegeCount.setText(count);
                    tvPrivilegeCount.setVisibility(View.VISIBLE);
                } else {
                    tvPrivilegeCount.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * The result code is ignored; a null count leaves the badge as it was, while 0 or less hides
     * it and anything over 99 shows "99+".
     */
    private void doRefreshMsgCount() {
        MsgHttpQuery mMsgHttpQuery = new MsgHttpQuery(getActivity());
        mMsgHttpQuery.requestGetUnreadMsgCount(new BaseHttpQuery.BaseObjectHttpQueryCallback<Integer>() {
            @Override
            public void handleBaseObjectHttpQueryResult(int iCode, String sDescription, Integer msgCount) {
                if(msgCount != null){
                    int count = msgCount.intValue();
                    if(count > 0){
                        String num = String.valueOf(count);
                        if(count > 99){
                            num = "99+";
                        }
                        tvNewMsgCount.setText(num);
                        tvNewMsgCount.setVisibility(View.VISIBLE);
                    }else{
                        tvNewMsgCount.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The settings dot changes only when a non-null result reports an available update; a non-zero
     * update type shows the dot, type 0 hides it, and any other result leaves it unchanged.
     */
    private void doRefreshSettingInfo() {
        ChkAppUpdateUtil.chkUpdateByMenu(getActivity(),
                new CheckUpgradeHttpQuery.ChkAppUpdateCallBack() {

                    @Override
                    public void handleChkAppUpdateResult(
                            ChkAppUpdateResult chkAppUpdateResult) {
                        if (chkAppUpdateResult != null
                                && chkAppUpdateResult.isResult()) {// 存在新的版本
                            if(chkAppUpdateResult.getiUpdateType() != 0 ){
                                ivSettingInfo.setVisibility(View.VISIBLE);
                            }else{
                                ivSettingInfo.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Returns before logging or navigating when the network check fails.
     */
    protected void doClickCrmPhone() {
        if (!chkNetworkValid()) {
            return;
        }
        AkApplication.getMyAnalytics().sendEvent("我的", "拨打客服热线");
        CrmPhoneFlowActivity_.intent(getActivity()).start();
    }

    /**
     * A blank value or the literal string "null" falls back to the bundled default avatar; any
     * other value is loaded asynchronously by ImageLoader.
     */
    private void loadAvatarByUrl() {
        String avatarUrl = PreferenceUtil.getStringValue(
                "txz_avatar_url", "", getActivity());
        if (StringUtil.isBlank(avatarUrl) || "null".equals(avatarUrl)) {
            Bitmap defaultBm = ImageUtil.drawableToBitmap(getResources()
                    .getDrawable(R.drawable.txz_de_ava));
            avatarImageview.setImageBitmap(defaultBm);
        } else {
            imageloader.displayImage(avatarUrl, avatarImageview,
                    ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING);
        }

        avatarImageview.invalidate();
    }

    /**
     * Reads the nickname from preferences rather than from the response, so setUserInfoResult has
     * to store it before this runs.
     */
    private void loadUserInfo() {
        String txz_user_name = PreferenceUtil.getStringValue(
                "txz_user_name", "", getActivity());
        Log.d(TAG, "user name[" + txz_user_name + "]");
        if (StringUtil.isEmpty(txz_user_name)) {
            tvName.setText("");
        } else {
            tvName.setText(txz_user_name);
        }

    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment;
     * only messages with what == 0 are handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == 0) {
                try {
                    df.applyPattern(style);
                    // msg.obj is either the Integer balance or the string "--"; any formatting
                    // exception is logged instead of propagating.
                    tvAccount.setText(String.format(accountFormat, df.format(msg.obj)));
                } catch (Exception e) {
                    Log.e(TAG, "format [" + msg.obj + "] exception:", e);
                }
                // arg1 carries the second balance value from the query; when it is 0, the total is
                // taken from TXZAccountBaseActivity instead.
                accountNum = msg.arg1;
                if (accountNum == 0) {
                    accountNum = TXZAccountBaseActivity
                            .getTotalOfAccounts(getActivity());
                }
                return;
            }
        };
    };

    private int accountNum;

    /**
     * A negative balance is sent as "--"; the result goes through handler, so formatting and
     * setText run on the handler's thread rather than inside the query callback.
     */
    private void loadTotalBalance() {

        (new AkAccountInfoHttpQuery(getActivity())).queryVipLevelInfo(new AkAccountInfoHttpQuery.VipLevelInfoCallback() {
            @Override
            public void handleAkAccountInfoHttpQueryResult(int akBalance, int tmpAkBalance) {
                // obtainMessage takes a Message from the shared pool already targeted at this
                // handler.
                Message msg = handler.obtainMessage();
                if (akBalance < 0) {
                    msg.obj = "--";
                } else {
                    msg.obj = akBalance;
                }
                msg.arg1 = tmpAkBalance;
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Logs an analytics event and then opens the message center.
     */
    protected void doMessage() {
        AkApplication.getMyAnalytics().sendEvent("我的", "进入消息");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MsgCenterActivity_.class);
        startActivity(intent);
    }

    /**
     * Logs an analytics event and then opens the settings screen.
     */
    protected void doSetting() {

        AkApplication.getMyAnalytics().sendEvent("我的", "设置");
        Intent intent = new Intent();
        intent.setClass(getActivity(), TXZSettingsActivity_.class);
        startActivity(intent);

    }

    /**
     * Logs the avatar-change event and opens the image source menu.
     */
    protected void doAvatar() {
        AkApplication.getMyAnalytics().sendEvent("个人资料", "修改头像");
        imageChooseItem(new CharSequence[]{getActivity().getString(
                R.string.gask_img_from_album),
                getActivity().getString(R.string.gask_img_from_camera),
                getActivity().getString(R.string.gask_img_from_system)});
    }

    /**
     * Builds three type-1 menu entries in the order camera, album and system avatar; each click
     * hides the popup before acting, so only one source flow runs per choice.
     */
    private void imageChooseItem(CharSequence[] items) {
        final List<BottomButtonMenu> popupMenuItems = new ArrayList<BottomButtonMenu>(
                0);

        BottomButtonMenu cameraMenu = new BottomButtonMenu();
        cameraMenu.setMenuType(1);
        cameraMenu.setMenuTitle("拍照");
        cameraMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideBottomButtonPopupMenu();
                        AkApplication.getMyAnalytics().sendEvent(
                                "我要提问页", "上传图片-拍照");
                        mGetImageTools.doCamera(new GetImageTools.GetImageCallback() {
                            @Override
                            public void handleGetImageResult(File localTmpFilePath) {
                                if (localTmpFilePath == null) {
                                    return;
                                }

                                // The first decode with inJustDecodeBounds only fills the
                                // dimensions in options; the second decodes the full image using
                                // the same options object.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(
                                        localTmpFilePath.getAbsolutePath(), options);

                                // No inSampleSize is set, so the photo is decoded at full
                                // resolution; the OutOfMemoryError catch below logs the error and
                                // skips the upload in that case.
                                options.inJustDecodeBounds = false;
                                try {
                                    // The camera result is kept in avatarBitmap and then uploaded.
                                    avatarBitmap = BitmapFactory.decodeFile(
                                            localTmpFilePath.getAbsolutePath(), options);
                                    uploadAvatar(avatarBitmap);
                                } catch (OutOfMemoryError e) {
                                    Log.e(TAG, "OutOfMemoryError:" + e);
                                }
                            }
                        }, true, true);
                    }
                });
        popupMenuItems.add(cameraMenu);

        BottomButtonMenu albumMenu = new BottomButtonMenu();
        albumMenu.setMenuType(1);
        albumMenu.setMenuTitle("相册选择");
        albumMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideBottomButtonPopupMenu();
                        mGetImageTools.doSelectPic(new GetImageTools.GetImageCallback() {
                            @Override
                            public void handleGetImageResult(File localTmpFilePath) {
                                if (localTmpFilePath == null) {
                                    return;
                                }

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(
                                        localTmpFilePath.getAbsolutePath(), options);
                                options.inJustDecodeBounds = false;
                                try {
                                    // The album result is decoded the same way as the camera
                                    // result but held only in a local variable.
                                    Bitmap bitmap = BitmapFactory.decodeFile(
                                            localTmpFilePath.getAbsolutePath(), options);
                                    uploadAvatar(bitmap);
                                } catch (OutOfMemoryError e) {
                                    Log.e(TAG, "OutOfMemoryError:" + e);
                                }
                            }
                        }, true, true);
                    }
                });
        popupMenuItems.add(albumMenu);

        BottomButtonMenu systemMenu = new BottomButtonMenu();
        systemMenu.setMenuType(1);
        systemMenu.setMenuTitle("选择系统头像");
        systemMenu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideBottomButtonPopupMenu();
                        doSelectHeaderImgOfSystem();
                    }
                });
        popupMenuItems.add(systemMenu);
        showBottomButtonPopupMenu(popupMenuItems);

    }

    /**
     * Opens the default portrait chooser; the avatar view is reloaded from preferences later by
     * setUserVisibleHint and by the home query callback.
     */
    private void doSelectHeaderImgOfSystem() {
        TXZChooseDefaultPortraitActivity_.intent(this).start();

        avatarImageview.invalidate();

    }

    /**
     * Cancelled or failed results return before reaching mGetImageTools, so no GetImageCallback
     * fires for them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        mGetImageTools.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param bitmap 图片
     */
    private void uploadAvatar(Bitmap bitmap) {
        // The order is: null check, network check, loading dialog, write to file, then upload;
        // only the upload callback, through showResult, hides the dialog.
        Log.d(TAG, "uploadAvatar start ...");
        if (bitmap == null) {
            return;
        }

        if (!chkNetworkValid()) {
            return;
        }

        showDialogLoading("上传中...");

        Log.d("ClipBitmap", "bm == null ? " + (bitmap == null));

        File file = saveBitmap2File(bitmap);
        if (file == null) {
            return;
        }

        // The application-wide type value is sent with the file, and the third argument is passed
        // as null.
        int type = AkApplication.instance.getType();
        // 首先，上传图片到服务器端
        personalHttpQuery.uploadAvatar(file, type, null, new PersonalHttpQuery.RequestPersonalHttpQueryCallback() {

            @Override
            public void handleRequestPersonalHttpQueryResult(int iCode, String sMoreInfo, String strAvatarAddr) {
                // All outcomes go to showResult, which hides the dialog and decides between
                // failure and success.
                showResult(iCode, sMoreInfo, strAvatarAddr);
            }
        });

    }

    /**
     * A non-zero status shows the failure tip and stops; otherwise a non-blank URL replaces the
     * stored avatar URL, the updated flag is set, the success tip is shown, and the avatar view is
     * reloaded from preferences.
     */
    private void showResult(int status, String desc, String avatarUrl) {
        hideProgressDialog();
        try {
            if (status != 0) {
                AkCommonUtils.tipDescription(getActivity(), "上传头像失败!");
                return;
            }
            if (StringUtil.isNotBlank(avatarUrl)) {
                PreferenceUtil.setStringValue(
                        "txz_avatar_url", avatarUrl,
                        getActivity());
            }
            PreferenceUtil.setBooleanValue(
                    "txz_updated_flag", true,
                    getActivity());
        } catch (Exception e) {

        }

        AkCommonUtils.tipDescription(getActivity(), "上传头像成功!");

        loadAvatarByUrl();

    }

    /**
     * Logs an analytics event and then opens the nickname editor.
     */
    protected void doEditName() {
        AkApplication.getMyAnalytics().sendEvent("个人资料", "修改昵称");
        Intent intent = new Intent();
        intent.setClass(getActivity(), TXZModifyNameActivity_.class);
        startActivity(intent);
    }

    /**
     * Logs an analytics event and then opens the bank card screen.
     */
    protected void doBank() {
        AkApplication.getMyAnalytics().sendEvent("我的", "进入银行卡");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MineBankCardActivity_.class);
        startActivity(intent);
    }

    /**
     * Logs an analytics event and then opens the privilege screen.
     */
    protected void doPrivilege() {
        AkApplication.getMyAnalytics().sendEvent("我的", "进入特权");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MinePrivilegeActivity_.class);
        startActivity(intent);
    }

    /**
     * Skipped when there is no network status; otherwise sends the stored "gask_lastid" (default
     * "0") and a fixed gameNo as GET parameters.
     */
    private void doGetHomeQuery() {

        if (AkCommonUtils.getNetworkStatus() == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        String default_lastId = "0";
        String lastId = PreferenceUtil.getStringValue(
                "gask_lastid", default_lastId, null);
        params.put("lastId", lastId);
        params.put("gameNo", "293");

        BaseTxzHttpQuery queryTxz = new BaseTxzHttpQuery(getActivity());
        queryTxz.requestByGet("https://service.example/fk/home_query",
                932, params,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(
                            final int status, final String desc,
                            final JSONObject js) {
                        if (status != 0) {
                            return;
                        }

                        if (js == null) {
                            return;
                        }

                        try {
                            // UserInfo arrives as a JSON string inside the body; when it is
                            // missing, optString returns "", which makes the JSONObject
                            // constructor throw and the failure is logged.
                            final JSONObject userInfo = new JSONObject(
                                    js.optString("UserInfo"));
                            setUserInfoResult(userInfo);
                            // Runs after setUserInfoResult so that any new headphoto URL is
                            // already in preferences.
                            loadAvatarByUrl();
                        } catch (final JSONException ex) {
                            Log.e(TAG, "parse UserInfo json[" + js.optString("UserInfo") + "] exception: ", ex);
                        }

                    }
                });
    }

    /**
     * loadUserInfo in finally refreshes the name label from preferences on every path, including a
     * non-zero return_code or a parse failure.
     */
    private void setUserInfoResult(JSONObject json) {
        if (json == null) {
            return;
        }
        Log.d(TAG, "get user info result [" + json.toString() + "]");
        String err_msg = "";
        try {
            // getInt throws when return_code is missing, which jumps to the catch and skips every
            // preference write.
            int return_code = json.getInt("return_code");
            // ErrHint is read only when present and non-null; otherwise err_msg stays empty.
            if (!json.isNull("ErrHint")) {
                err_msg = json.getString("ErrHint");
            }
            if (return_code == 0) {
                JSONObject jdata = json.getJSONObject("data");
                Log.d(TAG, "sex[" + jdata.getString("sex") + "]");
                Log.d(TAG, "birthday[" + jdata.getString("birthday") + "]");
                Log.d(TAG,
                        "constellation["
                                + jdata.getString("constellation") + "]");
                Log.d(TAG, "mobile[" + jdata.getString("mobile") + "]");

                // The nickname is always stored, even when empty, which makes loadUserInfo clear
                // the label.
                String nickname = jdata.getString("nickname");
                Log.d(TAG, "nickname[" + nickname + "]");
                PreferenceUtil.setStringValue(
                        "txz_user_name", nickname,
                        getActivity());

                String headphoto = jdata.getString("headphoto");
                // An empty headphoto keeps the previously stored avatar URL.
                if (!StringUtil.isEmpty(headphoto)) {
                    PreferenceUtil.setStringValue(
                            "txz_avatar_url", headphoto,
                            getActivity());
                }
                Log.d(TAG, "headphoto[" + headphoto + "]");
                // Keys are read in sequence with getString and getBoolean, so a missing key throws
                // and skips storing mid, remark and the later values.
                Log.d(TAG, "isnew[" + jdata.getBoolean("isnew") + "]");

                String mid = jdata.getString("mid");
                if (!StringUtil.isEmpty(mid)) {
                    PreferenceUtil.setStringValue(
                            "txz_user_mid", mid, getActivity());
                }
                Log.d(TAG, "mid[" + mid + "]");

                String remark = jdata.getString("remark");
                if (!StringUtil.isEmpty(remark)) {
                    PreferenceUtil.setStringValue(
                            "txz_user_remark", remark,
                            getActivity());
                }
                Log.d(TAG, "remark[" + remark + "]");

                // Stored unconditionally, so an empty version string replaces the previous one.
                String versionOfSystmeAvatars = jdata
                        .getString("version_headlist");
                Log.d(TAG, "versionOfSystmeAvatars["
                        + versionOfSystmeAvatars + "]");
                PreferenceUtil.setStringValue(
                        "txz_system_avatars",
                        versionOfSystmeAvatars, null);

            } else {
                Log.d(TAG, "errHint[" + err_msg + "]");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            loadUserInfo();
        }
    }

    /**
     * Reloads the avatar each time the tab becomes visible, picking up any URL stored while it was
     * hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadAvatarByUrl();
        }
    }

    /**
     * Aims for about 128*128 pixels with no minimum side; for example, a 1024x768 file gives an
     * initial size of 7, rounded to a sample size of 8, which decodes to 128x96.
     */
    public static Bitmap createImageThumbnail(final String filePath) {
        // Set optimal bitmap size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = computeSampleSize(options, -1, 128 * 128);

        // decode actual bitmap
        options.inJustDecodeBounds = false;
        final Bitmap bitmap;
        try {
            // A decode that throws returns null here; decodeFile can also return null for an
            // unreadable file.
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return bitmap;

    }

    /**
     * Computes optimal Bitmap size based on the desired size in the influencing
     * parameters.
     *
     * @param options              - Bitmap options containing the decoded bitmap's intrinsic dimensions
     * @param minSideLength        - Minimum side length of the thumbnail in pixels
     * @param maxNumOfPixels       - Maximum number of pixels that shall be used in the thumbnail
     * @return Optimal large inSampleSize value for Options.inSampleSize
     */
    public static int computeSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
        // Initial sizes up to 8 are rounded up to a power of two, and larger ones up to a multiple
        // of 8; for example 5 becomes 8, 8 stays 8, 9 becomes 16 and 17 becomes 24.
        final int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Integer division truncates, so adding 7 before dividing rounds up; for example (9 +
            // 7) / 8 * 8 = 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;

    }

    /**
     * Computes initial sample size for a given bitmap size according to desired
     * size of generated bitmaps
     *
     * @param options              - Bitmap options containing the decoded bitmap's intrinsic dimensions
     * @param minSideLength        - Minimum side length of the thumbnail in pixels
     * @param maxNumOfPixels       - Maximum number of pixels that shall be used in the thumbnail
     * @return initial large inSampleSize value for Options.inSampleSize
     */
    private static int computeInitialSampleSize(final BitmapFactory.Options options, final int minSideLength, final int maxNumOfPixels) {
        // Held as doubles so the ratios below use floating-point division.
        final double w = options.outWidth;
        final double h = options.outHeight;

        // The smallest factor whose square reduces w*h to at most maxNumOfPixels; for 1024x768 and
        // 16384, sqrt(48) is about 6.93, which rounds up to 7.
        final int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil( Math.sqrt(w * h / maxNumOfPixels));
        // The largest factor that keeps both sides at least minSideLength long; -1 removes that
        // limit and uses a cap of 128.
        final int upperBound = minSideLength == -1 ? 128 : (int) Math.min( Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the pixel limit needs more reduction than the side limit allows, the pixel limit
        // wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With neither limit given, the image is not downscaled; with only a pixel limit,
        // lowerBound is used, otherwise the side-based upperBound.
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }

    }

}
