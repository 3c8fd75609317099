/*
 * Key-value store for SDK state, backed by a woa_data table in the app's files directory plus an
 * in-memory map for values that must not outlive the process. getData checks memory before the
 * database, so a memory-only value shadows a stored one until a persisted save or a remove clears
 * it. Encrypted values live under the key with prefix enc_, stored as hex of DES output under a
 * key derived from the package name, so one logical key can exist in both plain and encrypted
 * form. Several public static fields mirror stored values and act as fallbacks when the database
 * has nothing.
 */
package com.quararex.woa.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quararex.woa.android.business.config.ConfigVar;
import com.quararex.woa.android.business.mobilelogin.Guid;
import com.quararex.woa.android.business.token.Token;
import com.quararex.woa.util.HexUtil;
import com.quararex.woa.util.StringUtils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * SDK的本地存储。键值保存在sqlite数据库(getDbPath)的woa_data表中；不持久化的值只保存在内存里。
 * 加密保存的值(新版数据)用单独的键名，DES加密后存放。
 */
public class StorageUtil {

	private static final String TAG = "StorageUtil";

	/**
	 * Appended to getFilesDir, so the file sits in the app's private files directory.
	 */
	private static final String DATABASE_NAME = "/snda_woa.db";

	private static final String TABLE_DATA = "woa_data";

	/**
	 * IF NOT EXISTS lets openDb run this on every open, and dataKey being the primary key is what
	 * lets writeDb replace a value by key.
	 */
	private static final String TABLE_DATA_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_DATA
			+ " (dataKey TEXT PRIMARY KEY, dataValue TEXT)";

	/** 加密保存的值的键名前缀 */
	private static final String ENC_KEY_PREFIX = "enc_";

	private static final String KEY_IMSI = "imsi";
	private static final String KEY_IMEI = "imei";
	private static final String KEY_LOC_MOBILE = "locMobile";
	private static final String KEY_TOKEN2_2 = "token2_2";
	private static final String KEY_SMS_UUID = "smsUuid";
	private static final String KEY_SMS_UUID_TIME = "smsUuidTime";
	private static final String KEY_SSN = "ssn";
	/**
	 * The list holds backup numbers separated by comma or pipe; the blacklist is a comma-joined
	 * list of numbers that timed out.
	 */
	private static final String KEY_SSN_LIST = "ssnList";
	private static final String KEY_SSN_BLACKLIST = "ssnBlacklist";
	/**
	 * Followed by the Token type number, which gives one entry per type.
	 */
	private static final String KEY_TOKEN_PREFIX = "token_";

	/** 其它应用的LoginStatusReceiver正在响应 */
	public static boolean receiverRunning = false;

	/** 其它应用广播回来的短信uuid、本机号码、2.2版token(本地没有时使用) */
	public static String uuid = null;
	public static String locMobile = null;
	public static String mobileToken = null;

	/** 数据库是否放在SD卡上 */
	private static boolean saveToSD = false;

	/** 不持久化的值 */
	private static final Map<String, String> memData = new HashMap<String, String>();

	/** 配置接口下发的guid及其key，只在内存中 */
	private static Guid guid = null;

	// ------------------------------------------------------------ 通用存取

	public static String getDbPath(Context ctx) {
		// SmsInterceptAppUtil uses this path too, so both tables share one file.
		return ctx.getFilesDir().getPath() + DATABASE_NAME;
	}

	public static boolean getSaveToSD() {
		return saveToSD;
	}

	/**
	 * Only keys saved with persist false sit in memData; every other read opens and closes the
	 * database once.
	 */
	public static String getData(Context ctx, String key) {
		synchronized (memData) {
			if (memData.containsKey(key)) {
				return memData.get(key);
			}
		}
		return readDb(ctx, key);
	}

	/**
	 * @param encrypted true时读取加密保存的值
	 */
	public static String getData(Context ctx, String key, boolean encrypted) {
		if (!encrypted) {
			return getData(ctx, key);
		}
		// Reads enc_ plus the key through getData; a missing value or one that fails to decrypt
		// gives null.
		return decrypt(ctx, getData(ctx, ENC_KEY_PREFIX + key));
	}

	/**
	 * @param persist true时写入数据库，false时只保存在内存中；value为null时删除
	 */
	public static void saveData(Context ctx, String key, String value, boolean persist) {
		if (value == null) {
			// A null value removes the key from memory and, when persist is true, from the
			// database.
			removeData(ctx, key, persist);
			return;
		}
		if (persist) {
			synchronized (memData) {
				// The memory copy must be dropped, or an older memory-only value would keep
				// shadowing the newly stored one in getData.
				memData.remove(key);
			}
			writeDb(ctx, key, value);
		} else {
			synchronized (memData) {
				// Never written to disk, so the value is gone when the process ends.
				memData.put(key, value);
			}
		}
	}

	public static void saveData(Context ctx, String key, String value, boolean persist, boolean encrypted) {
		if (!encrypted) {
			saveData(ctx, key, value, persist);
		} else {
			// If encrypt fails it returns null, which turns the save into a removal of the enc_
			// entry.
			saveData(ctx, ENC_KEY_PREFIX + key, value == null ? null : encrypt(ctx, value), persist);
		}
	}

	public static void removeData(Context ctx, String key, boolean persist) {
		// Memory is always cleared; the database only when persist is true.
		synchronized (memData) {
			memData.remove(key);
		}
		if (persist) {
			deleteDb(ctx, key);
		}
	}

	public static void removeData(Context ctx, String key, boolean persist, boolean encrypted) {
		// Removes either the enc_ key or the plain key, not both.
		removeData(ctx, encrypted ? ENC_KEY_PREFIX + key : key, persist);
	}

	public static long parseString2long(String str, long defaultValue) {
		try {
			// Trims before parsing: " 42 " gives 42, while null or "abc" gives defaultValue.
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	// ------------------------------------------------------------ SIM卡、设备

	/**
	 * 检查SIM卡是否更换：更换时清除与手机号相关的登录数据。
	 * @return 当前SIM卡的IMSI，没有SIM卡时返回null
	 */
	public static String chkSimCardChg(Context ctx) {
		String imsi = SimUtil.getSimCard(ctx);
		// With no SIM, stored data is left untouched.
		if (StringUtils.isBlank(imsi)) {
			return null;
		}
		String oldImsi = getData(ctx, KEY_IMSI);
		// When no IMSI was stored before, the new one is just recorded; data is cleared only when
		// a known IMSI changes.
		if (!imsi.equals(oldImsi)) {
			if (oldImsi != null) {
				LogUtil.i(TAG, "sim card changed");
				// Clears the typed mobile token, the 2.2 token, the SMS uuid, the plain and
				// encrypted local number, the registered flag and the locMobile mirror, so no
				// login tied to the old SIM remains.
				removeMobileToken(ctx);
				invalidateMobileLoginToken(ctx);
				removeUUIDFromDB(ctx);
				removeData(ctx, KEY_LOC_MOBILE, true);
				removeData(ctx, KEY_LOC_MOBILE, true, true);
				removeData(ctx, "registered", true);
				locMobile = null;
			}
			saveData(ctx, KEY_IMSI, imsi, true);
		}
		return imsi;
	}

	/**
	 * 保存IMEI
	 * @return IMEI，取不到时返回null
	 */
	public static String saveImei(Context ctx) {
		String imei = DeviceUtil.getDeviceId(ctx);
		// Nothing is stored when no id is found, so an earlier value stays in place.
		if (imei != null) {
			saveData(ctx, KEY_IMEI, imei, true);
		}
		return imei;
	}

	public static void saveDualCard(Context ctx, String isDualCard) {
		saveData(ctx, "isDualCard", isDualCard, true);
	}

	public static boolean isDualCard(Context ctx) {
		// Only the exact string "1" is true, and null counts as false; the same rule applies to
		// the other "1" checks in this class.
		return "1".equals(getData(ctx, "isDualCard"));
	}

	public static void saveRegistered(Context ctx, String isRegistered) {
		saveData(ctx, "registered", isRegistered, true);
	}

	/**
	 * @return "1"表示本机已在服务端登记(可用IMSI获取会话)
	 */
	public static String isRegistered(Context ctx) {
		return getData(ctx, "registered");
	}

	public static void saveMobileMark(Context ctx, String phone) {
		saveData(ctx, "mobileMark", phone, true);
	}

	public static void saveSmsLoginStatus(Context ctx, String smsLoginStatus) {
		saveData(ctx, "smsLoginStatus", smsLoginStatus, true);
	}

	public static void saveFastCallBack(Context ctx, String flag) {
		saveData(ctx, "fastCallBack", flag, true);
	}

	public static boolean needFastCallBack(Context ctx) {
		return "1".equals(getData(ctx, "fastCallBack"));
	}

	// ------------------------------------------------------------ 本机号码、2.2版token、短信uuid

	public static void saveLocalMobile2Db(Context ctx, String mobile) {
		// Stored encrypted and mirrored into locMobile for readers without storage.
		saveData(ctx, KEY_LOC_MOBILE, mobile, true, true);
		locMobile = mobile;
	}

	public static String getLocalMobileOriginal(Context ctx) {
		// Fallback order is the encrypted value, then the legacy plain value under the same key,
		// then locMobile.
		String mobile = getData(ctx, KEY_LOC_MOBILE, true);
		if (StringUtils.isBlank(mobile)) {
			// 旧版未加密保存的号码
			mobile = getData(ctx, KEY_LOC_MOBILE);
		}
		if (StringUtils.isBlank(mobile)) {
			mobile = locMobile;
		}
		return mobile;
	}

	public static void saveToken2_2(Context ctx, String token, long timestamp) {
		// Stored as token|timestamp, so "abc" with timestamp 123 becomes "abc|123".
		saveData(ctx, KEY_TOKEN2_2, token + "|" + timestamp, true, true);
		mobileToken = token;
	}

	public static String getToken2_2(Context ctx) {
		// Cuts at the last '|', so "ab|c|123" gives "ab|c". A value without '|' is returned whole,
		// and an empty store falls back to mobileToken.
		String value = getData(ctx, KEY_TOKEN2_2, true);
		if (StringUtils.isBlank(value)) {
			return mobileToken;
		}
		int i = value.lastIndexOf('|');
		return i < 0 ? value : value.substring(0, i);
	}

	/**
	 * 使2.2版的手机登录token失效
	 */
	public static void invalidateMobileLoginToken(Context ctx) {
		// Only the encrypted entry is removed, along with its memory mirror.
		removeData(ctx, KEY_TOKEN2_2, true, true);
		mobileToken = null;
	}

	/**
	 * 是否有手机登录的会话key(2.2版token)
	 */
	public static boolean hasSessionKey(Context ctx) {
		return StringUtils.isNotBlank(getToken2_2(ctx));
	}

	public static void saveUUIDtoDB(Context ctx, String smsUuid) {
		saveData(ctx, KEY_SMS_UUID, smsUuid, true);
		// The save time lets sendSMSTimeOut measure how long this uuid has waited.
		saveData(ctx, KEY_SMS_UUID_TIME, String.valueOf(System.currentTimeMillis()), true);
		uuid = smsUuid;
	}

	public static String getUUIDFromDB(Context ctx) {
		String value = getData(ctx, KEY_SMS_UUID);
		return StringUtils.isBlank(value) ? uuid : value;
	}

	public static void removeUUIDFromDB(Context ctx) {
		removeData(ctx, KEY_SMS_UUID, true);
		removeData(ctx, KEY_SMS_UUID_TIME, true);
		uuid = null;
	}

	/**
	 * 保存的uuid对应的短信是否已超过读短信的等待时间
	 */
	public static boolean sendSMSTimeOut(Context ctx) {
		// A missing or unparsable time becomes -1 and counts as timed out, so a uuid with no stamp
		// is never waited on.
		long sendTime = parseString2long(getData(ctx, KEY_SMS_UUID_TIME), -1);
		if (sendTime <= 0) {
			return true;
		}
		// Timed out once the time since saveUUIDtoDB exceeds the configured read-SMS timeout.
		return System.currentTimeMillis() - sendTime > ConfigVar.getTimeoutReadSms(ctx);
	}

	/**
	 * 把登录状态广播给其它使用SDK的应用(见LoginStatusReceiver)
	 */
	public static void sendStatus(Context ctx, int command, String data) {
		try {
			// Broadcast failures are logged and swallowed so the calling login flow continues.
			new StatusSender(ctx).sendStatus(command, data);
		} catch (Exception e) {
			LogUtil.e(TAG, "sendStatus", e);
		}
	}

	// ------------------------------------------------------------ 上行短信号码

	/**
	 * 保存上行短信的目标号码及备用号码列表(以","或"|"分隔)，并清空黑名单
	 */
	public static void saveSsnAndBackupList(Context ctx, String ssn, String ssnList) {
		saveData(ctx, KEY_SSN, ssn, true);
		saveData(ctx, KEY_SSN_LIST, ssnList, true);
		// Clearing the blacklist makes numbers that timed out earlier eligible again under the new
		// list.
		removeData(ctx, KEY_SSN_BLACKLIST, true);
	}

	public static String getSsn(Context ctx) {
		return getData(ctx, KEY_SSN);
	}

	public static String getSendTargetNumberFromDB(Context ctx) {
		return getSsn(ctx);
	}

	/**
	 * 把等待超时的号码加入黑名单，并换成备用列表中第一个不在黑名单里的号码
	 */
	public static void addSsnToBacklist(Context ctx, String ssn) {
		if (StringUtils.isBlank(ssn)) {
			return;
		}
		String blacklist = getData(ctx, KEY_SSN_BLACKLIST);
		blacklist = StringUtils.isBlank(blacklist) ? ssn : blacklist + "," + ssn;
		saveData(ctx, KEY_SSN_BLACKLIST, blacklist, true);
		// For example, with list "A|B,C" and A just blacklisted, A is skipped and B becomes the
		// new ssn.
		String[] black = StringUtils.split(blacklist, ",");
		String[] list = StringUtils.split(getData(ctx, KEY_SSN_LIST), ",|");
		if (list == null) {
			return;
		}
		// If every listed number is blacklisted, the loop ends without a save and the current ssn
		// stays.
		for (String one : list) {
			boolean blocked = false;
			for (String b : black) {
				if (b.equals(one)) {
					blocked = true;
					break;
				}
			}
			if (!blocked) {
				saveData(ctx, KEY_SSN, one, true);
				return;
			}
		}
	}

	// ------------------------------------------------------------ guid

	public static synchronized void saveGuid(Guid newGuid) {
		// Kept in memory only; these accessors lock on the class, the same lock the database
		// helpers use.
		guid = newGuid;
	}

	public static synchronized Guid getGuid() {
		return guid;
	}

	// ------------------------------------------------------------ 自动登录凭据

	/**
	 * 按类型保存凭据，同一类型只保留最新的一个
	 */
	public static void saveToken(Context ctx, String user, Token token) {
		try {
			// Saved as JSON with user, token and timestamp, encrypted under token_ plus the type,
			// so a later save of the same type replaces it.
			JSONObject json = new JSONObject();
			json.put("user", user);
			json.put("token", token.getToken());
			json.put("timestamp", token.getTimestamp());
			saveData(ctx, KEY_TOKEN_PREFIX + token.getType(), json.toString(), true, true);
		} catch (Exception e) {
			LogUtil.e(TAG, "saveToken", e);
		}
	}

	private static Token getToken(Context ctx, int type) {
		String value = getData(ctx, KEY_TOKEN_PREFIX + type, true);
		if (StringUtils.isBlank(value)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(value);
			String token = json.optString("token");
			// A record without a token counts as absent, and so does JSON that fails to parse.
			if (StringUtils.isBlank(token)) {
				return null;
			}
			return new Token(json.optString("user"), token, json.optLong("timestamp"), type);
		} catch (Exception e) {
			return null;
		}
	}

	private static void removeToken(Context ctx, int type) {
		removeData(ctx, KEY_TOKEN_PREFIX + type, true, true);
	}

	public static String getPtTokenStr(Context ctx) {
		Token t = getToken(ctx, Token.TOKEN_TYPE_PT);
		return t == null ? null : t.getToken();
	}

	public static Token getMobileToken(Context ctx) {
		return getToken(ctx, Token.TOKEN_TYPE_MOBILE);
	}

	public static Token getExpToken(Context ctx) {
		return getToken(ctx, Token.TOKEN_TYPE_EXP);
	}

	/**
	 * 使凭据失效：体验登录凭据总是作废，withMobile为true时手机登录凭据也作废
	 */
	public static void invalidateToken(Context ctx, boolean withMobile) {
		removeToken(ctx, Token.TOKEN_TYPE_EXP);
		if (withMobile) {
			removeToken(ctx, Token.TOKEN_TYPE_MOBILE);
			// Also clears the 2.2 token and its mirror.
			invalidateMobileLoginToken(ctx);
		}
	}

	/**
	 * 删除体验登录凭据
	 */
	public static void removeToken(Context ctx) {
		removeToken(ctx, Token.TOKEN_TYPE_EXP);
	}

	public static void removeMobileToken(Context ctx) {
		removeToken(ctx, Token.TOKEN_TYPE_MOBILE);
	}

	/**
	 * 清除通行证登录状态(会话token及登录过程中的临时数据)，保留上次的账号用于输入框
	 */
	public static void clearPwdLoginStat(Context ctx) {
		// Removes the pass token and the persisted "tempt" entry, but only the memory copy of
		// "ekeysn".
		removeToken(ctx, Token.TOKEN_TYPE_PT);
		removeData(ctx, "tempt", true);
		removeData(ctx, "ekeysn", false);
	}

	// ------------------------------------------------------------ cmwap

	/**
	 * cmwap网络下是否直接连接(不经代理)
	 */
	public static boolean isCmwapDoCmnet(Context ctx) {
		return "1".equals(getData(ctx, "cmwapDoCmnet"));
	}

	/** 经cmwap代理访问失败，以后直接连接 */
	public static void cmwapFail(Context ctx) {
		saveData(ctx, "cmwapDoCmnet", "1", true);
	}

	/** 直接连接失败，以后经cmwap代理 */
	public static void cmwapDoCmnetFail(Context ctx) {
		saveData(ctx, "cmwapDoCmnet", "0", true);
	}

	// ------------------------------------------------------------ 数据库

	private static SQLiteDatabase openDb(Context ctx) {
		// Each call opens a new connection and makes sure the table exists; the caller must close
		// it.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDbPath(ctx), null);
		db.execSQL(TABLE_DATA_CREATE_SQL);
		return db;
	}

	/**
	 * Synchronized on the class like writeDb and deleteDb, so database access is serialised; a
	 * null context reads as null.
	 */
	private static synchronized String readDb(Context ctx, String key) {
		if (ctx == null) {
			return null;
		}
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openDb(ctx);
			c = db.rawQuery("SELECT dataValue FROM " + TABLE_DATA + " WHERE dataKey=?", new String[] { key });
			// dataKey is the primary key, so there is at most one row and the first is the answer.
			return c.moveToFirst() ? c.getString(0) : null;
		} catch (Exception e) {
			LogUtil.e(TAG, "read " + key, e);
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	private static synchronized void writeDb(Context ctx, String key, String value) {
		if (ctx == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = openDb(ctx);
			ContentValues cv = new ContentValues();
			cv.put("dataKey", key);
			cv.put("dataValue", value);
			// CONFLICT_REPLACE overwrites a row with the same dataKey, which makes the write an
			// upsert.
			db.insertWithOnConflict(TABLE_DATA, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			LogUtil.e(TAG, "write " + key, e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private static synchronized void deleteDb(Context ctx, String key) {
		if (ctx == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = openDb(ctx);
			db.delete(TABLE_DATA, "dataKey=?", new String[] { key });
		} catch (Exception e) {
			LogUtil.e(TAG, "delete " + key, e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// ------------------------------------------------------------ 加密

	/** 本地加密的key：由包名得出，只防止明文存放 */
	private static javax.crypto.SecretKey localKey(Context ctx) throws Exception {
		// MD5 yields 16 bytes and DESKeySpec uses the first 8, so the key depends only on the
		// package name.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("woa:" + ctx.getPackageName()).getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(md5));
	}

	private static String encrypt(Context ctx, String value) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, localKey(ctx));
			// Hex output fits the TEXT column; any failure returns null.
			return HexUtil.toHex(cipher.doFinal(value.getBytes("UTF-8")));
		} catch (Exception e) {
			LogUtil.e(TAG, "encrypt", e);
			return null;
		}
	}

	private static String decrypt(Context ctx, String hex) {
		// Null input or context gives null, and a failed decryption also gives null after logging,
		// which callers treat as absent.
		if (hex == null || ctx == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, localKey(ctx));
			return new String(cipher.doFinal(HexUtil.fromHex(hex)), "UTF-8");
		} catch (Exception e) {
			LogUtil.e(TAG, "decrypt", e);
			return null;
		}
	}
}
