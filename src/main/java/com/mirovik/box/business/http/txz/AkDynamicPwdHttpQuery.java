/*
 * Keeps the dynamic-password state in two places: the preferences and, when one was passed in, the
 * caller's AkDynamicPwdKey object, and both are written on success. Both requests go to ticket
 * type 932 through the parent class. Each callback writes state only when the code is 0.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.login.AkTokenGenerater;
import com.mirovik.box.keymanage.dynamickey.AkDynamicPwdKey;
import com.quararex.whq.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态密码: fetches the seed of the dynamic password and the server time (dongmi_init), and sets
 * or deletes the password prefix (dongmi_setprefix). Results are written both to the preferences
 * that AkDynamicPwdKeyCtller reads and to the key object handed in. Ticket type 932
 * (ES_DYNAMICPASS_SERVICE).
 */
public class AkDynamicPwdHttpQuery extends BaseTxzHttpQuery {

	private static final String TAG = AkDynamicPwdHttpQuery.class.getSimpleName();

	private static final int TICKET_TYPE = 932;

	/**
	 * Type used by the password generator when the server names none.
	 */
	private static final int DEFAULT_DK_TYPE = 102;

	/**
	 * Shared with the caller and changed in place; when it is null, only the preferences are
	 * updated.
	 */
	private final AkDynamicPwdKey mDynamicPwdKey;

	/**
	 * @param dynamicPwdKey the controller's key data, updated in place on success; may be null
	 */
	public AkDynamicPwdHttpQuery(AkDynamicPwdKey dynamicPwdKey, Context context) {
		super(context);
		mDynamicPwdKey = dynamicPwdKey;
	}

	/**
	 * 初始化动态密码种子并同步时间. The answer's data holds Seed (stored as text; its bytes are the
	 * generator's seed), SN, Type (optional, 102 when absent) and CurTime (server time in seconds,
	 * from which the local clock offset is stored). On success the dynamic password is switched
	 * on. A missing Seed or CurTime gives AK_BASE_ERR_JSON and changes nothing.
	 *
	 * @param callback 回调, may be null
	 */
	public void initDkSeedAndTime(final SimpleHttpQueryCallback callback) {
		super.requestByGet("https://api.example/fk/yaoshi/dongmi_init", TICKET_TYPE, null,
				new BaseJsonObjectHttpQueryCallback() {

					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						if (code == 0) {
							try {
								String seed = json.getString("Seed");
								// A blank seed is thrown as an error so that it goes through the
								// same catch as a missing field and nothing is stored.
								if (StringUtil.isBlank(seed)) {
									throw new IllegalArgumentException("blank Seed");
								}
								// getString accepts CurTime as a JSON number or as text before it
								// is parsed; seconds then become milliseconds, e.g. 1000 becomes
								// 1000000.
								long curTime = Long.parseLong(json.getString("CurTime")) * 1000;
								String sn = json.optString("SN", "");
								int type = json.optInt("Type", DEFAULT_DK_TYPE);

								// The offset is local time minus server time, so a phone running 5
								// seconds fast stores 5000. All parsing finishes before this line,
								// so a bad answer never leaves a partial state.
								long distance = System.currentTimeMillis() - curTime;
								AkCommonUtils.setDistanceTime(distance);
								PreferenceUtil.setStringValue("ak_dk_seed_index", seed, mCtx);
								PreferenceUtil.setStringValue("ak_dk_sn_index", sn, mCtx);
								PreferenceUtil.setIntValue("ak_dk_type_index", type, mCtx);
								PreferenceUtil.setBooleanValue("ak_dynamic_key_open_pref", true, mCtx);

								if (mDynamicPwdKey != null) {
									mDynamicPwdKey.mSeed = seed;
									mDynamicPwdKey.mSn = sn;
									mDynamicPwdKey.mType = type;
									mDynamicPwdKey.mTime = AkCommonUtils.getCurrentRealTime();
									mDynamicPwdKey.benable = true;
								}
							} catch (Exception e) {
								Log.e(TAG, "parse json[" + json + "] exception: ", e);
								// Any parse error replaces the success code, so the callback
								// reports failure and the stored state stays as it was.
								code = ErrorCodeConstants.AK_BASE_ERR_JSON;
								msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(code);
							}
						}
						if (callback != null) {
							callback.handleSimpleHttpQueryResult(code, msg);
						}
					}
				});
	}

	/**
	 * 设置动态密码前缀; an empty prefix deletes it. The prefix is sent encrypted with the login key.
	 * On success the prefix flag (ak_dk_prefix_enable_pref) follows: on for a prefix, off for a
	 * deletion. The answer is passed through.
	 *
	 * @param prefix   前缀, at most 10 characters, or "" to delete
	 * @param callback 回调, may be null
	 */
	public void setDkeyPrefix(final String prefix, final BaseJsonObjectHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// An empty prefix goes out as an empty value, which the server takes as deletion; any
		// other prefix is encrypted before sending.
		params.put("prefix", prefix.length() == 0 ? "" : AkTokenGenerater.encryptByDynamicKey(prefix));
		super.requestByGet("https://api.example/fk/yaoshi/dongmi_setprefix", TICKET_TYPE, params,
				new BaseJsonObjectHttpQueryCallback() {

					@Override
					public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
						if (code == 0) {
							// Decided from the prefix captured at call time, so a deletion clears
							// the flag and a new prefix sets it; on failure the flag is left
							// unchanged.
							boolean enable = prefix.length() > 0;
							PreferenceUtil.setBooleanValue("ak_dk_prefix_enable_pref", enable, mCtx);
							if (mDynamicPwdKey != null) {
								mDynamicPwdKey.bPrefixSetted = enable;
							}
						}
						if (callback != null) {
							callback.handleBaseJsonObjectHttpQueryResult(code, msg, json);
						}
					}
				});
	}
}
