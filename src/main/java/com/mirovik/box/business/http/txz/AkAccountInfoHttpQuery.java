/*
 * Issues two GET queries to the same endpoint that differ only by QueryType and turns each JSON
 * answer into plain values for a callback. The parent class sends the request with the ticket type
 * and hands back the code, message and data. These callbacks then parse the data, and fall back to
 * fixed defaults when the code is nonzero or parsing fails.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.constants.ErrorCodeConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号信息查询 on the query service (ticket type 937, ES_QUERY_SERVICE): one passport account's
 * name and flags, and the VIP-level summary of all accounts (total dianquan and account count).
 */
public class AkAccountInfoHttpQuery extends BaseTxzHttpQuery {

	private static final String TAG = AkAccountInfoHttpQuery.class.getSimpleName();

	private static final String URL_QUERY = "https://api.example/fk/yaoshi/query";

	private static final int TICKET_TYPE = 937;

	/**
	 * QueryType of the single-account query.
	 */
	private static final String QUERY_TYPE_ACCOUNT_INFO = "10001";

	/**
	 * QueryType of the VIP-level summary.
	 */
	private static final String QUERY_TYPE_VIP_LEVEL = "10002";

	public AkAccountInfoHttpQuery(Context context) {
		super(context);
	}

	/**
	 * 查询单个账号信息. data holds accountname, isphone (1: a phone-number account),
	 * isNeedModifyName (1: the account must be renamed before it is unbound) and ppuid. On any
	 * failure the callback gets the code with "", false, false, "".
	 *
	 * @param sndaId   通行证号
	 * @param callback 回调, may be null
	 */
	public void queryAccountInfo(String sndaId, final AccountInfoHttpQueryCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("QueryType", QUERY_TYPE_ACCOUNT_INFO);
		params.put("sndaId", sndaId);
		super.requestByGet(URL_QUERY, TICKET_TYPE, params, new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
				// These defaults are handed over whenever the code is nonzero, so this callback
				// never passes nulls on.
				String accountName = "";
				boolean isPhone = false;
				boolean isNeedModifyName = false;
				String ppuid = "";
				if (code == 0) {
					try {
						// getString and getInt throw when a field is missing or not a number,
						// which sends control to the catch. ppuid is optional and is read last, so
						// any earlier failure leaves it empty.
						accountName = json.getString("accountname");
						isPhone = json.getInt("isphone") == 1;
						isNeedModifyName = json.getInt("isNeedModifyName") == 1;
						ppuid = json.optString("ppuid", "");
					} catch (Exception e) {
						Log.e(TAG, "parse json[" + json + "] exception: ", e);
						// A parse failure turns a success code into the JSON error code, so the
						// caller treats the query as failed.
						code = ErrorCodeConstants.AK_BASE_ERR_JSON;
						msg = ErrorCodeConstants.MAP_ERROR_CODE_DESCRIPTION.get(code);
						accountName = "";
						isPhone = false;
						isNeedModifyName = false;
					}
				}
				if (callback != null) {
					callback.handleAccountInfoHttpQueryResult(code, msg, accountName, isPhone, isNeedModifyName, ppuid);
				}
			}
		});
	}

	/**
	 * 查询点券总额和账号数. data holds Balance (total dianquan of all accounts) and AccountCount. On
	 * any failure the callback gets -1 and 0, which the caller shows as "--" and the local account
	 * count.
	 *
	 * @param callback 回调, may be null
	 */
	public void queryVipLevelInfo(final VipLevelInfoCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("QueryType", QUERY_TYPE_VIP_LEVEL);
		super.requestByGet(URL_QUERY, TICKET_TYPE, params, new BaseJsonObjectHttpQueryCallback() {

			@Override
			public void handleBaseJsonObjectHttpQueryResult(int code, String msg, JSONObject json) {
				// -1 marks an unknown balance, while a real balance of 0 is still reported as 0.
				int balance = -1;
				int accountCount = 0;
				if (code == 0) {
					try {
						balance = json.getInt("Balance");
						// Balance is required but AccountCount is optional, so an answer without
						// AccountCount gives a real balance with 0 accounts.
						accountCount = json.optInt("AccountCount", 0);
					} catch (Exception e) {
						Log.e(TAG, "parse json[" + json + "] exception: ", e);
						balance = -1;
						accountCount = 0;
					}
				} else {
					// A failure is only logged; the callback still runs with the defaults and
					// receives no code or message.
					Log.w(TAG, "queryVipLevelInfo code[" + code + "], msg[" + msg + "]");
				}
				if (callback != null) {
					callback.handleAkAccountInfoHttpQueryResult(balance, accountCount);
				}
			}
		});
	}

	/**
	 * 账号信息查询结果回调
	 */
	public interface AccountInfoHttpQueryCallback {
		void handleAccountInfoHttpQueryResult(int errorCode, String msg, String accountname, boolean isphone,
				boolean isNeedModifyName, String ppuid);
	}

	/**
	 * 点券总额查询结果回调: akBalance is -1 when unknown; tmpAkBalance is the number of accounts.
	 */
	public interface VipLevelInfoCallback {
		/**
		 * Receives only values and no code, so callers detect failure by akBalance being -1.
		 */
		void handleAkAccountInfoHttpQueryResult(int akBalance, int tmpAkBalance);
	}
}
