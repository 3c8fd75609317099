/*
 * Lets the user edit a personal signature of up to MAX_TEXT_LENGTH characters and submit it to the
 * server. A text watcher saves each edit to the "temp_post_content" preference and refreshes a
 * length counter. The action bar confirm button and the keyboard editor action both call
 * doConfirm. It rejects text that is too long or unchanged, then submitName sends it through
 * personalHttpQuery. The reply reaches showResult, which on retcode 0 saves the remark, raises
 * "txz_updated_flag" and closes the screen.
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

public class TXZModifyRemarkActivity extends BaseActivity implements TextView.OnEditorActionListener {
	private final static String TAG = TXZModifyRemarkActivity.class.getSimpleName();
	
	public static final String TEMP_POST_CONTENT = "temp_post_content";
    /**
     * One limit serves the counter, its red threshold and doConfirm. The counter turns red at
     * exactly 20 characters (>=), but doConfirm rejects only above 20, so a 20-character remark is
     * accepted.
     */
    private static int MAX_TEXT_LENGTH = 20;
    
	protected PersonalHttpQuery personalHttpQuery;
	
	protected EditText mNameEditext;
    protected TextView mNameEditextCount;
	
    protected void init() {
    	initViews();
    }
    
    /**
     * 控件监听
     */
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	
        int id = v.getId();
        switch (id) {
        case R.id.iv_rightbtn_box:
        // Both action bar targets, the icon and the text button, lead to the same confirm path.
        case R.id.tv_rightbtn:// 编辑个人签名
        	doConfirm();
        	break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.d(TAG, "onEditorAction start ...");
        doConfirm();
    	// Returning false leaves the action unconsumed, so the editor's default handling for that
    	// action still runs after doConfirm.
    	return false;
    }

    private void initViews() {
	 	initBackOfActionBar();
	 	initTitleOfActionBar("个人签名");
	 	initConfirmOfActionBar();
	 	
	 	mNameEditext.setOnEditorActionListener(this);
	 	mNameEditext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // update content
            	PreferenceUtil.setStringValue(TEMP_POST_CONTENT, s.toString(), null);
                // Counter shows current length against the limit, for example 5 and 20 after
                // typing five characters.
                mNameEditextCount.setText(getString(R.string.personal_name_editext_count, s.length(), MAX_TEXT_LENGTH));
                if (s.length() >= MAX_TEXT_LENGTH) {
                    mNameEditextCount.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    mNameEditextCount.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	 	
        String name = PreferenceUtil.getStringValue(
        		"txz_user_remark", "", this);
        // A stored empty value or the literal text "null" is treated as no remark, so the field
        // stays blank.
        if (!StringUtil.isEmpty(name) && !"null".equals(name)) 
        {
        	mNameEditext.setText(name);
			// Puts the cursor after the preset text so typing appends.
			mNameEditext.setSelection(name.length());
        }
    }

    private void doConfirm() {
        
        // The text is not trimmed, so spaces count toward the length limit and the equality check
        // below.
        String name = mNameEditext.getText().toString();
        if (name.length() > MAX_TEXT_LENGTH) {
            // 格式不正确
            AkCommonUtils.tipDescription(this, "格式不正确");
            mNameEditext.startAnimation(shakeAnim);
            return;
        } 
        
        // 内容不能与之前保持一致
        if(PreferenceUtil.getStringValue("txz_user_remark", "", this).equals(name)) 
        {
        	AkCommonUtils.tipDescription(this, "与之前输入的签名相同!");
        	mNameEditext.startAnimation(shakeAnim);
            return;
        }
        
        submitName(name);
    	
    }

    private void submitName(String name)
    {
    	if (!chkNetworkValid()) {
            return;
        }
    	// An empty field is sent as a single space. Because the stored default is "", this path is
    	// reached only when a non-empty remark is being cleared.
    	String userRemark = (StringUtil.isEmpty(name) ? " " : name);
    	
    	// The loading dialog stays up until showResult hides it on reply.
    	showDialogLoading(getString(R.string.common_progress_submit));
    	personalHttpQuery.modifyRemark(userRemark, new PersonalHttpQuery.RequestPersonalHttpQueryCallback()
        {
        	@Override
        	public void handleRequestPersonalHttpQueryResult(
        			int retcode, String errormsg, String result) {
        		showResult(retcode, errormsg);
        	}
        });
    }

    private void showResult(int retcode, String errormsg) {

        hideProgressDialog();
        try {
        	// -99999 gets a fixed message about special characters. Any other non-zero code shows
        	// the server's own message.
        	if (retcode == -99999) {
        		AkCommonUtils.tipDescription(this, "修改签名失败[不能含有特殊字符]");
        		return;
        	} else if (retcode != 0) {
        		AkCommonUtils.tipDescription(this, errormsg);
        		return;
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 更新本地数据
        PreferenceUtil.setStringValue("txz_user_remark", mNameEditext.getText().toString(), this);
        PreferenceUtil.setBooleanValue("txz_updated_flag", true, this);
        AkCommonUtils.tipDescription(this, "修改签名成功!");
        
        finish();
    }
}
