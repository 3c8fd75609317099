/*
 * Holds one transfer order: target id, order id, trace id, check token and a raw check-info JSON
 * string. setCheckInfo keeps that string and also parses it into the nested CheckInfo, which gives
 * the check type and key list. setmCheckInfo can replace the parsed object on its own, so the
 * string and the object agree only when setCheckInfo ran last.
 */
package com.mirovik.box.business.model.transfer;

import android.util.Log;

import com.quararex.whq.android.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferInfo implements Serializable {
	private static final String TAG = TransferInfo.class.getSimpleName();
	private String targetSndaId;
	private String orderId;
	private String traceId;
	private String checkToken;
	private String checkInfo;

	/**
	 * Filled by setCheckInfo; a null or blank string leaves whatever object was here before.
	 */
	private CheckInfo mCheckInfo;

	public CheckInfo getmCheckInfo() {
		return mCheckInfo;
	}

	public void setmCheckInfo(CheckInfo mCheckInfo) {
		this.mCheckInfo = mCheckInfo;
	}

	public String getTargetSndaId() {
		return targetSndaId;
	}

	public void setTargetSndaId(String targetSndaId) {
		this.targetSndaId = targetSndaId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getCheckToken() {
		return checkToken;
	}

	public void setCheckToken(String checkToken) {
		this.checkToken = checkToken;
	}

	public String getCheckInfo() {
		return checkInfo;
	}

	public void setCheckInfo(String checkInfo) {
		this.checkInfo = checkInfo;

		try {
			if (StringUtil.isNotBlank(checkInfo)) {
				// The new object is assigned before parsing, so invalid JSON leaves an object with
				// defaults (checkType 0, keyList "") rather than the earlier one.
				mCheckInfo = new CheckInfo();

				JSONObject checkInfoObject = new JSONObject(checkInfo);
				// isNull is true for a missing key and for JSON null, so either case keeps the
				// default. Example: {"checkType":2} gives checkType 2 and keyList "".
				if (!checkInfoObject.isNull("checkType")) {
					mCheckInfo.setCheckType(checkInfoObject.optInt("checkType"));
				}

				if (!checkInfoObject.isNull("keyList")) {
					mCheckInfo.setKeyList(checkInfoObject.optString("keyList"));
				}
			}
		} catch (JSONException e) {
			// The error is only logged: the raw string is already stored, and the caller gets no
			// sign that parsing failed.
			Log.e(TAG, "parse json[" + checkInfo + "] exception: ", e);
		}
	}

	/**
	 * A non-static inner class, so each CheckInfo holds a reference to its TransferInfo, which is
	 * serialized along with it.
	 */
	public class CheckInfo implements Serializable {

		public static final int CHECK_TYPE_PASS = 0;
		public static final int CHECK_TYPE_A6 = 1;
		public static final int CHECK_TYPE_SECURITY_CARD = 2;
		public static final int CHECK_TYPE_PHONE = 8;
		public static final int CHECK_TYPE_A8 = 16;
		/**
		 * Defaults to 0, the same value as CHECK_TYPE_PASS.
		 */
		private int checkType = 0;
		private String keyList = "";

		public int getCheckType() {
			return checkType;
		}

		public void setCheckType(int checkType) {
			this.checkType = checkType;
		}

		public String getKeyList() {
			return keyList;
		}

		public void setKeyList(String keyList) {
			this.keyList = keyList;
		}
	}
}
