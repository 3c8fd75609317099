/*
 * Wraps one private SharedPreferences file, named by AK_SETTING, with typed get and set helpers
 * and a catalogue of key strings that other code, such as AkCommonUtils, stores values under.
 * Every accessor opens the file through AkApplication.getApplication() on each call, so the
 * Context argument does not decide which file is used, and null is accepted. Writes go through
 * commit, which saves synchronously, so each setter blocks until the value is on disk.
 */
package com.mirovik.box.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirovik.box.AkApplication;

public class PreferenceUtil {
	/**
	 * Name of the one preference file shared by all keys; changing it makes every stored value
	 * unreachable, because reads would open a new, empty file.
	 */
	private static final String AK_SETTING = "ak_globl_setting";

	private static final String AK_SEND_TIP_LASTTIME = "ak_sendtip_last_time";

	/**
	 * Stores the time as a long under the private AK_SEND_TIP_LASTTIME key; the null Context works
	 * because setLongValue opens the file through the application.
	 */
	public static void set_SendTipLastTime(long time) {
		setLongValue(AK_SEND_TIP_LASTTIME, time, null);
	}

	/**
	 * Each key should hold one value type: reading a key with a getter of another type than the
	 * one it was written with makes SharedPreferences throw ClassCastException.
	 */
	public static final String COOKIE = "gask_cookie";
	public static final String USER_SNDA_ID = "user_snda_id";
	public static final String LAST_LOGIN_TYPE = "last_login_type";
	public static final String AK_MAIN_PHONENUM = "ak_main_phonenum";
	public static final String TXZ_LOGIN_IMSI_INFO = "";
	/**
	 * Has the same string as AK_MAIN_PHONENUM, so both constants read and write one entry.
	 */
	public static final String AK_MAIN_PHONENUM_NEW = "ak_main_phonenum";
	/**
	 * Written by AkCommonUtils.setAkpUpdateTime as epoch milliseconds from
	 * System.currentTimeMillis.
	 */
	public static final String AK_MAIN_UPDATE_TIME = "ak_main_update_time";
	public static final String AK_HINT_UPDATE_TIME = "ak_hint_update_time"; //版本更新对话框
	/**
	 * Holds the offset that AkCommonUtils.getCurrentRealTime subtracts from device time; when
	 * absent it is read as 0.
	 */
	public static final String AK_TIME_DISTANCE = "ak_time_distance";
	public static final String AK_NOT_COMM = "ak_not_comm"; //取消本次
	/**
	 * Holds the last sequence number handed out by AkCommonUtils.getNewSeq.
	 */
	public static final String AK_MAIN_SEQ_INDEX = "ak_main_seq_index";
	public static final String AK_DK_SN_INDEX = "ak_dk_sn_index";
	public static final String AK_DK_SEED_INDEX = "ak_dk_seed_index";
	public static final String AK_DK_TIME_INDEX = "ak_dk_time_index";
	public static final String AK_DK_TYPE_INDEX = "ak_dk_type_index";
	public static final String AK_DK_ENABLE_INDEX = "ak_dynamic_key_open_pref";
	public static final String AK_SMS_VERIFY_CODE_ENABLE_INDEX = "ak_sms_verify_code_open_pref";
	public static final String AK_STATIC_KEY_ENABLE_INDEX = "ak_static_key_open_pref";
	public static final String AK_LOGIN_NOTIFY_ENABLE_INDEX = "ak_login_notify_open";
 	public static final String AK_PUSHLOGIN_KEY_ENABLE_INDEX = "ak_pushlogin_switch_open_pref";
	public static final String AK_XCODE_KEY_ENABLE_INDEX = "ak_xcode_switch_open_pref";
	public static final String AK_DK_PREFIX_ENABLE_INDEX = "ak_dk_prefix_enable_pref";
	public static final String AK_PUSHLOGIN_USED = "ak_pushlogin_used";
	public static final String AK_SUBACCOUNT_LIST = "ak_subaccount_list";
	public static final String AK_MAIN_PUSH_IP = "ak_main_push_ip";
	public static final String AK_ACCOUNT_UPDATE = "ak_account_update";
	public static final String GUSTURELOCK_KEY = "gusturelock_key";
	public static final String SETTENG_VIBRATOR = "config_vibrator";
	public static final String SETTENG_SOUND = "config_sound";
	public static final String GUSTURELOCK_COUNT = "gusturelock_count";
	public static final String GUSTURELOCK_TIMESTAMP = "gusturelock_timestamp";
	public static final String GUSTURELOCK_COUNT_EXT = "gusturelock_count_ext";
	public static final String GUSTURELOCK_TIMESTAMP_EXT = "gusturelock_timestamp_ext";
	public static final String GESTURE_PWD_VALID = "config_gesturePwdValid";
	public static final String DEVICE_SWITCH_STATUS = "device_switch_status";

	/*消息通知*/
	/**
	 * 环信登陆后是否自动弹出消息中心
	 */
	public static final String MSS_SET_LOGIN_DIALOG = "msg_setting_login_dialog_on";
	/*
	 * 大乱斗消息设置存储标志
	 */
	public static final String MSG_SET_ZD = "msg_setting_iszd";// 震动
	public static final String MSG_SET_NETDWON = "msg_setting_isnetdown";// 网络
	public static final String MSG_SET_RING = "msg_set_ring";// 声音
	public static final String AK_PHONE_SNDAID = "ak_phone_sndaid";
	public static final String AK_QUERY_INFO_STUB = "ak_query_info_stub";
	public static final String AK_SAFE_DEVICE_TIP = "ak_safe_device_tip";
	public static final String AK_SAFE_DEVICE_TYPE = "ak_safe_device_type";
	public static final String AK_QUERY_LOGIN_CONSUME = "ak_query_login_consume";
	public static final String AK_REGISTER = "ak_register";
	public static final String AK_FIRST_PRIVACE = "ak_first_privace";
	public static final String AK_GUIDE_JM_STATUS = "ak_guide_jm_status";
	
	
	
	public static final String AK_START_PWD = "start_pwd";
	public static final String BLOCK_KEY = "block_service_key";
	
	public static final String AK_IS_TEST_ENVIR = "ak_is_test_envir";
	
	public static final String CONSUME_PROTECT_FLAG = "consume_protect_flag";
	public static final String DEVICE_PROTECT_FLAG = "device_protect_flag";
	public static final String LOGIN_LOCATION_PROTECT_FLAG = "login_location_protect_flag";
	
	public static final String LAST_PAY_CHANNEL = "last_pay_channel";
	public static final String GASK_LASTID = "gask_lastid";
	public static final String GASK_HAS_SUBMIT_QUESTION = "gask_has_submit_question";
	public static final String GASK_INPUT_FULI_IMAGE_SKIP = "gask_input_fuli_image_skip";
	public static final String GASK_HAS_INVITE_USER = "gask_has_invite_user";
	
	public static final String TXZ_CODE_SHOW_DIRECT = "txz_code_show_direct";
	public static final String TXZ_AVATAR_URL = "txz_avatar_url";
	public static final String TXZ_COUNTRY_CODE = "txz_country_code";

	/** 商务版*/
	public static final String CRM_HightSNDAID = "crm_hightsndaid";
	public static final String CRM_CURRENT_APPID = "crm_current_appid";
	public static final String CRM_VIP_LEVEL = "crm_vip_level";
	public static final String TXZ_PERSONAL_INFO_FIRST_TIME = "txz_personal_info_first_time";

	
	public static final String TXZ_USER_GASK_ISPUBLIC = "txz_user_gask_ispublic";
	public static final String TXZ_USER_GASK_ISSHOWVIPLEVEL = "txz_user_isshowviplevel";
	public static final String TXZ_USER_GASK_ISSHOWLOGINGAME = "txz_user_isshowlogingame";

	
	/**展示游戏转账额度提示*/
	public static final String TXZ_HINT_TRANSFER_LIMIT= "txz_dqb_transfer_limit_hint";
	
	public static final String TXZ_USER_REMARK = "txz_user_remark";
	
	public static final String TXZ_USER_NAME = "txz_user_name";
	
	public static final String TXZ_USER_MID = "txz_user_mid";
	
	/**主页弹出显示*/
	public static final String TXZ_HOME_POPMSG_ISSHOW = "txz_home_popmsg_isshow";
	
	public static final String TXZ_PERSON_CARD_INTRO_ISSHOW = "txz_person_card_intro_isshow";
	
	public static final String TXZ_WELCOME_PIC_URL = "txz_welcome_pic_url";
	
	/**
	 * 日志拦截发送时间戳
	 */
	public static final String LOGIN_LOG_INTERCEPTLAST_TIME = "interceptLastTimestampMs";
	
	public static final String LOGIN_LOG_IS_REFRESH_TAG = "is_refresh_tag";
	
	public static final String TXZ_HINT_CHECKSECURITY_ANDROID = "txz_hint_checksecurity_android";

	//统计被异地登陆拦截
	public static final String TXZ_HINT_LOGIN_INVALID_ANDROID = "txz_hint_login_invalid_android";
	
	//统计安全设备确认
	public static final String TXZ_HINT_DEVICEPROTECT_ANDROID = "txz_hint_deviceprotect_android";
	
	/**公告的时间戳*/
	public static final String ANNOUNCEMENT = "announcement_flag";
	
	public static final String PUSH_MSG = "config_pushMsg";
	
	/**登入登出等推送开关*/
	public static final String LOGIN_PUSH_HINT = "config_loginPushHint";
	
	public static final String TXZ_HINT_LOGIN_SENDSMS_ANDROID = "txz_hint_login_sendsms_android";
	
	public static final String TXZ_UPDATED_FLAG = "txz_updated_flag";
	
	/**设置手游登入开关状态*/
	public static final String PUSH_MSG_GAME_LOGIN = "push_msg_game_login";
	
	public static final String TXZ_LAST_AUTHOR_TIME = "txz_last_author_time";
	
	public static final String TXZ_VERSION_SYSTEM_AVATARS_ORIGIN = "txz_version_system_avatars_origin";
	public static final String TXZ_VERSION_SYSTEM_AVATARS = "txz_version_system_avatars";
	public static final String TXZ_SYSTEM_AVATARS = "txz_system_avatars";
	
	public static final String TXZ_GUIDE_VIEW_VERSON = "txz_guide_view_verson";
	
	public static final String TXZ_HINT_DATACOLLECTION_ANDROID = "txz_data_collection_valid_phone_postfix";
	/**
     * 上次一次收到的符合条件的铃声时间。
	 */
	public static final String AK_LAST_RING_TIME = "ak_last_ring_time";
	
	public static final String AK_CONSUME_ON = "ak_consume_on";
	
	public static final String AK_NEW_MAIN_TOKEN = "ak_new_main_token";
	
	public static final String AK_MERGE_TIP = "ak_merge_tip";
	
	public static final String AK_LOAD_GUIDE = "ak_load_guide";
	
    /**
     * Returns defaultVal when the key is absent; the default is not written back, so the key stays
     * absent.
     */
    public static String getStringValue(String key, String defaultVal,
            Context ctx) {
        // getSharedPreferences returns one cached instance per file name within a process, so
        // opening it on every call does not reread the file.
        return AkApplication.getApplication()
                .getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE)
                .getString(key, defaultVal);
    }

    /**
     * A missing key yields defaultVal, so with defaultVal false a stored false and an absent key
     * look the same; isPreferenceExist tells them apart.
     */
    public static boolean getbooleanValue(String key, boolean defaultVal,
            Context ctx) {
        return AkApplication.getApplication()
                .getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE)
                .getBoolean(key, defaultVal);
    }

	/**
	 * AkCommonUtils.getNewSeq reads its counter here with SEQ_MIN as the default and writes it
	 * back with setIntValue.
	 */
	public static int getIntValue(String key, int defaultVal, Context ctx) {
		return AkApplication.getApplication()
				.getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE)
				.getInt(key, defaultVal);
	}

	/**
	 * AkCommonUtils.getDistanceTime reads the offset here with default 0, which leaves the device
	 * clock unchanged there.
	 */
	public static long getlongValue(String key, long defaultVal, Context ctx) {
		return AkApplication.getApplication()
				.getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE)
				.getLong(key, defaultVal);
	}

	/**
	 * Each setter opens its own editor and commits one key, so values set one after another are
	 * separate disk writes; the boolean that commit returns is not checked.
	 */
	public static void setBooleanValue(String key, boolean val, Context ctx) {
		SharedPreferences.Editor editor = AkApplication.getApplication()
				.getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

	public static void setIntValue(String key, int val, Context ctx) {
		SharedPreferences.Editor editor = AkApplication.getApplication()
				.getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE).edit();
		editor.putInt(key, val);
		editor.commit();
	}

	/**
	 * Backs both time keys written by AkCommonUtils and set_SendTipLastTime.
	 */
	public static void setLongValue(String key, long val, Context ctx) {
		SharedPreferences.Editor editor = AkApplication.getApplication()
				.getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE).edit();
		editor.putLong(key, val);
		editor.commit();
	}

	/**
	 * Passing null to putString removes the key, so getStringValue afterwards returns its default.
	 */
	public static void setStringValue(String key, String val, Context ctx) {
		SharedPreferences.Editor editor = AkApplication.getApplication()
				.getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE).edit();
		editor.putString(key, val);
		editor.commit();
	}

    /**
     * True when the key has a stored value of any type, even one equal to a getter's default.
     */
    public static boolean isPreferenceExist(String key, Context ctx) {
        return AkApplication.getApplication()
                .getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE)
                .contains(key);
    }

    /**
     * Afterwards getters return their defaults and isPreferenceExist returns false; removing a
     * missing key changes nothing.
     */
    public static void removeData(String key){
           SharedPreferences.Editor editor = AkApplication.getApplication()
                   .getSharedPreferences(AK_SETTING, Context.MODE_PRIVATE).edit();
           editor.remove(key);
           editor.commit();
    }

}
