/*
 * Edits the user's nickname: the field is prefilled from the txz_user_name preference, a counter
 * shows its length against 16, and confirming, by an action bar button or the keyboard action,
 * validates and submits it. Validation rejects an empty name, a length outside 2 to 16 and a name
 * equal to the stored one; only then is modifyName called. A zero result code stores the new name
 * and sets txz_updated_flag before closing, while a non-zero code only shows a tip.
 */
package com.mirovik.box.activity.personalCentor;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.txz.PersonalHttpQuery;
import com.quararex.whq.android.util.StringUtil;

public class TXZModifyNameActivity extends BaseActivity implements TextView.OnEditorActionListener
{
    private static final String TAG = TXZModifyNameActivity.class.getSimpleName();
    /**
     * Same key as the literal that onTextChanged writes the draft under.
     */
    public static final String TEMP_POST_CONTENT = "temp_post_content";
    protected PersonalHttpQuery personalHttpQuery;
    protected EditText mNameEditext;
    protected TextView mNameEditextCount;
    /**
     * Used by the counter for its text and colour; doConfirm repeats the limit as the literal 16.
     */
    private static int MAX_TEXT_LENGTH = 16;

    public void onClick(View view)
    {
        super.onClick(view);
        int getId = view.getId();
        // Both the image and the text right buttons confirm.
        if ((getId == R.id.iv_rightbtn_box) || (getId == R.id.tv_rightbtn)) {
            doConfirm();
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        Log.d(TAG, "onEditorAction start ...");
        doConfirm();
        // Returning false leaves the editor action to its default handling as well.
        return false;
    }

    protected void initViews() {
        initBackOfActionBar();
        initTitleOfActionBar("修改昵称"); // titleView
        initConfirmOfActionBar(); // confirmView


        this.mNameEditext.setOnEditorActionListener(this);
        this.mNameEditext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke saves the draft text into the temp_post_content preference.
                PreferenceUtil.setStringValue("temp_post_content", s.toString(), null);
                mNameEditextCount.setText(getString(R.string.personal_name_editext_count, new Object[] { Integer.valueOf(s.length()), Integer.valueOf(MAX_TEXT_LENGTH) }));
                // The counter turns red at or above the limit and grey below it, e.g. 16
                // characters turn it red and 15 leave it grey.
                if (s.length() >= MAX_TEXT_LENGTH)
                    mNameEditextCount.setTextColor(Color.parseColor("#FF0000"));
                else
                    mNameEditextCount.setTextColor(Color.parseColor("#CCCCCC"));
            }
        });
        // Read after the watcher is attached, so prefilling also runs onTextChanged and updates
        // the counter.
        String modifyname = PreferenceUtil.getStringValue("txz_user_name", "", this);
        if (!StringUtil.isEmpty(modifyname)) {
            mNameEditext.setText(modifyname);
            mNameEditext.setSelection(modifyname.length());
        }
    }

    private void doConfirm() {
        String modifyname = this.mNameEditext.getText().toString();
        if (StringUtil.isEmpty(modifyname)) {
            AkCommonUtils.tipDescription(this, "请输入昵称!");
            this.mNameEditext.startAnimation(this.shakeAnim);
        } else if ((modifyname.length() < 2) || (modifyname.length() > 16)) {
            AkCommonUtils.tipDescription(this, "格式不正确");
            this.mNameEditext.startAnimation(this.shakeAnim);
        } else {
            String oldModifyname = PreferenceUtil.getStringValue("txz_user_name", "", this);
            // An unchanged name is rejected here, so no request is made.
            if (oldModifyname.equals(modifyname)) {
                AkCommonUtils.tipDescription(this, "与之前输入的昵称相同!");
                this.mNameEditext.startAnimation(this.shakeAnim);
            } else {
                submitName(modifyname);
            }
        }
    }

    private void submitName(String modifyname)
    {
        // Returns before any request when the base class network check fails.
        if (!chkNetworkValid())
            return;
        if (StringUtil.isEmpty(modifyname))
            return;
        showDialogLoading(getString(R.string.common_progress_submit));
        this.personalHttpQuery.modifyName(modifyname, new PersonalHttpQuery.RequestPersonalHttpQueryCallback()
        {
            public void handleRequestPersonalHttpQueryResult(int errcode, String errdesc, String data) {
                showResult(errcode, errdesc);
            }
        });
    }

    private void showResult(int resultCode, String resultDescription) {
        hideProgressDialog();
        try {
            // -99999 with a description shows a fixed special-characters message instead of the
            // server text.
            if ((resultCode == -99999) && (!StringUtil.isEmpty(resultDescription))) {
                AkCommonUtils.tipDescription(this, "修改昵称失败[不能含有特殊字符]");
                return;
            } else if (resultCode != 0) {
                if (StringUtil.isEmpty(resultDescription))
                    AkCommonUtils.tipDescription(this, "修改昵称失败!");
                else
                    AkCommonUtils.tipDescription(this, "修改昵称失败[" + resultDescription + "]");
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The name is read back from the field rather than passed in from submitName.
        PreferenceUtil.setStringValue("txz_user_name", this.mNameEditext.getText().toString(), this);
        PreferenceUtil.setBooleanValue("txz_updated_flag", true, this);
        AkCommonUtils.tipDescription(this, "修改昵称成功!");
        finish();
    }
}
