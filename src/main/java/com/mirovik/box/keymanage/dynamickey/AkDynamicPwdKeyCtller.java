/*
 * Caches dynamic password settings from shared preferences in an AkDynamicPwdKey. It produces a
 * password by passing the type, the current time in seconds and the seed bytes to the native
 * library. init must run first because it creates the native wrapper; until then
 * genarateDynamicPwd returns null. Cached fields are not re-read on each call, so
 * getDynamicOnOffStatus reflects only the last init or reload.
 */
package com.mirovik.box.keymanage.dynamickey;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.quararex.whq.android.util.code.Base64;

/**
 * 
 *
 * 密码逻辑
 * 
 */
public class AkDynamicPwdKeyCtller {
	public AkDynamicPwdKey mDynamicPwdKey;

	// 动态口令的种子
	public static final String AK_DK_SEED_CTL = "ak_dk_seed_index";

	// 动态口令的SN
	public static final String AK_DK_SN_CTL = "ak_dk_sn_index";

	private static final String AK_DK_TYPE_CTL = "ak_dk_type_index";

	// 是否打开
	public static final String AK_DK_ENABLE_CTL = "ak_dynamic_key_open_pref";

	private final String TAG = "AkDynamicPwdKeyCtller";

	private Context mcontext;

	public AkDynamicPwdKeyCtller(Context context) {
		mcontext = context;
		mDynamicPwdKey = new AkDynamicPwdKey();
	}

	public void setPrefixEnable(boolean enable) {

		PreferenceUtil.setBooleanValue("ak_dk_prefix_enable_pref",
				enable, mcontext);
		// The field mirrors the stored value, but getPrefixEnable reads the preference, not this
		// field.
		mDynamicPwdKey.bPrefixSetted = enable;
	}

	public boolean getPrefixEnable() {
		return PreferenceUtil.getbooleanValue(
				"ak_dk_prefix_enable_pref", false, mcontext);
	}

	private AkDkpwdNative akPwdNative = null;

	/**
	 * 初始化的时候read all data
	 */
	public void init() {
		akPwdNative = new AkDkpwdNative();
		mDynamicPwdKey.mSeed = PreferenceUtil.getStringValue(
				AK_DK_SEED_CTL, null, mcontext);
		Log.d(TAG, "init seed data from prefrence" + mDynamicPwdKey.mSeed);
		mDynamicPwdKey.benable = PreferenceUtil.getbooleanValue(
				AK_DK_ENABLE_CTL, false, mcontext);
		mDynamicPwdKey.mTime = AkCommonUtils.getCurrentRealTime();
		// The type defaults to 102 here when unset, whereas the reload in genarateDynamicPwd
		// defaults to 0.
		mDynamicPwdKey.mType = PreferenceUtil.getIntValue(
				AK_DK_TYPE_CTL, 102, mcontext);

	}

	public boolean getBlockKeyData() {
		return PreferenceUtil.getbooleanValue(
				"block_service_key", false, mcontext);
	}

	/**
	 * 生成动态口令
	 */
	public AkDkPwdSwapData genarateDynamicPwd() {
		// Starts as 32 zero bytes, but both branches replace it with the seed string's bytes in
		// the platform default charset.
		byte[] seed = new byte[32];

		if (mDynamicPwdKey.mSeed != null) {

			try {
				seed = mDynamicPwdKey.mSeed.getBytes();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// With no cached seed, the settings are reloaded from preferences; if the stored seed
			// is absent too, the method returns null before any native call.
			String seedtmp = PreferenceUtil
					.getStringValue(AK_DK_SEED_CTL, null, mcontext);
			if (null != seedtmp) {
				mDynamicPwdKey.mSeed = seedtmp;
			}

			mDynamicPwdKey.benable = PreferenceUtil.getbooleanValue(
					AK_DK_ENABLE_CTL, false, mcontext);

			mDynamicPwdKey.mSn = PreferenceUtil
					.getStringValue(AK_DK_SN_CTL, null, mcontext);

			mDynamicPwdKey.mTime = AkCommonUtils.getDistanceTime();

			mDynamicPwdKey.mType = PreferenceUtil.getIntValue(
					AK_DK_TYPE_CTL, 0, mcontext);
			if (null == mDynamicPwdKey.mSeed) {
				return null;
			}
			seed = mDynamicPwdKey.mSeed.getBytes();

		}
		// Milliseconds to whole seconds, e.g. 90500 ms becomes 90.
		long currenttime = AkCommonUtils.getCurrentRealTime() / 1000; // 单位秒
		int type = mDynamicPwdKey.mType;
		if (akPwdNative == null) {
			return null;
		}
		return akPwdNative.GetPassword(type, currenttime, seed);
	}

	/**
	 * 获取手机的动态密码按钮是否打开了
	 */
	public boolean getDynamicOnOffStatus() {
		return mDynamicPwdKey.benable;
	}

	/**
	 * 检查是都包含种子key
	 */
	public boolean checkSeedIsExist() {

		// Returns false whenever the preference key is absent, even if a seed is already cached.
		if (PreferenceUtil.isPreferenceExist(AK_DK_SEED_CTL, mcontext)) {
			if (null == mDynamicPwdKey.mSeed) {
				String seed = PreferenceUtil.getStringValue(
						AK_DK_SEED_CTL, null, mcontext);
				if (null != seed) {

					// This path caches the Base64-decoded seed, while init and the reload in
					// genarateDynamicPwd cache the preference string as read, so whichever runs
					// first decides the form of mSeed.
					mDynamicPwdKey.mSeed = Base64.decodeString(seed);
				}

				if (null != mDynamicPwdKey.mSeed) {
					return true;
				}

			} else {
				Log.d(TAG, "mDynamicPwdKey.mSeed is 2 " + mDynamicPwdKey.mSeed);
				return true;
			}
		}
		return false;

	}

}
