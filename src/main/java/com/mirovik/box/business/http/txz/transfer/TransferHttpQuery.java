/*
 * Sends GET requests to one service endpoint for a three-step transfer flow: submit an order,
 * confirm it, and resend a mobile check code. Each method fills a parameter map whose "method"
 * entry selects the remote operation. It passes the map to the inherited requestByGet, copies the
 * fields present in the JSON reply into a TransferInfo or ConfirmInfo, and hands that object to
 * the caller's callback. The submit reply carries orderId, traceId and checkToken, and the confirm
 * and resend methods take parameters with the same names.
 */
package com.mirovik.box.business.http.txz.transfer;

import android.content.Context;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.model.transfer.ConfirmInfo;
import com.mirovik.box.business.model.transfer.TransferInfo;
import com.quararex.whq.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransferHttpQuery extends BaseTxzHttpQuery {

	private static final String TAG = "TransferHttpQuery";
	
	public TransferHttpQuery(Context context) {
		super(context);
	}

	/**
	 * 提交订单信息
	 * 
	 * @param fromSndaId（必传）
	 * 			转账人通行证ID
	 * @param targetSndaId（可选）
	 * 			转给的通行证ID
	 * @param targetPtId （可选）
	 * 			转给的ID
	 * @param productId （必传）
	 * 			产品ID
	 * @param productAmount （必传）
	 * 			产品金额
	 * @param extent （必传）
	 * 			扩展参数
	 * @param callback
	 * 			(成功|失败)回调函数，成功时返回 targetSndaId、orderId、traceId、checkToken、checkInfo
	 */
	public void requestSubmitOrder(
			final String fromSndaId,
			final String targetSndaId,
			final String targetPtId,
	        final int productId,
	        final double productAmount,
	        final String extent,
			final BaseHttpQuery.BaseObjectHttpQueryCallback<TransferInfo> callback) {
		
		Map<String, String> queryParams = new HashMap<String, String>(0);
		queryParams.put("method", "txz_bs_mixed.dqb.transfer.submitOrder");
		
		queryParams.put("fromSndaId", fromSndaId);
		// targetSndaId and targetPtId are added only when they are not blank, so the request may
		// carry either, both or neither. fromSndaId and extent are put unconditionally, even when
		// null.
		if(StringUtil.isNotBlank(targetSndaId)) {
			queryParams.put("targetSndaId", targetSndaId);
		} 
		if(StringUtil.isNotBlank(targetPtId)) {
			queryParams.put("targetPtId", targetPtId);
		} 
		queryParams.put("productId", String.valueOf(productId));
		// String.valueOf on a double always keeps a decimal part, so an amount of 10 is sent as
		// "10.0" and 12.5 as "12.5".
		queryParams.put("productAmount", String.valueOf(productAmount));
		queryParams.put("extent", extent);
		super.requestByGet("https://service.example/apipool", 1000, queryParams, 
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int retCode, String errMsg,	JSONObject resultJson) {
				// A non-zero retCode skips parsing and reports the error with a null TransferInfo.
				if(retCode != 0) {
					callback.handleBaseObjectHttpQueryResult(retCode, errMsg, null);
					return;
				}
				TransferInfo info = new TransferInfo();
				// When retCode is 0 but there is no JSON body, the method returns here and the
				// callback is not invoked.
				if(null == resultJson) {
					return;
				}
				// isNull is true both for an absent key and for a JSON null, so each setter runs
				// only for a real value; missing fields keep TransferInfo's defaults.
				if(!resultJson.isNull("targetSndaId")) {
					info.setTargetSndaId(resultJson.optString("targetSndaId"));
				}
				if(!resultJson.isNull("orderId")) {
					info.setOrderId(resultJson.optString("orderId"));
				}
				if(!resultJson.isNull("traceId")) {
					info.setTraceId(resultJson.optString("traceId"));
				}
				if(!resultJson.isNull("checkToken")) {
					info.setCheckToken(resultJson.optString("checkToken"));
				}
				if(!resultJson.isNull("checkInfo")) {
					info.setCheckInfo(resultJson.optString("checkInfo"));
				}
				if(null != callback) {
					callback.handleBaseObjectHttpQueryResult(retCode, errMsg, info);
				}
			}
		});
	}
	
	/**
	 * 确认订单
	 * 
	 * @param traceId
	 * 			前置事务订单流水号
	 * @param orderId
	 * 			事务订单号
	 * @param checkToken
	 * 			校验token
	 * @param checkKeyList
	 * 			校验key列表
	 * @param checkValueList
	 * 			校验value列表
	 * @param callback
	 * 			(成功|失败)回调函数，成功时返回 continue、nextStepCode、nextStepContent
	 */
	public void requestConfirmOrder(
			String traceId,
			String orderId,
			String checkToken,
			String checkKeyList,
			String checkValueList,
			final BaseHttpQuery.BaseObjectHttpQueryCallback<ConfirmInfo> callback) {
		
		Map<String, String> queryParams = new HashMap<String, String>(0);
		queryParams.put("method", "txz_bs_mixed.dqb.transfer.confirmOrder");
		
		queryParams.put("traceId", traceId);
		queryParams.put("orderId", orderId);
		queryParams.put("checkToken", checkToken);
		queryParams.put("checkKeyList", checkKeyList);
		queryParams.put("checkValueList", checkValueList);
		super.requestByGet("https://service.example/apipool", 1000, queryParams, 
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int retCode,
					String errMsg, JSONObject resultJson) {
				// Unlike submit, this parses the reply whatever retCode is and passes retCode and
				// errMsg along with the ConfirmInfo, so the caller must test retCode itself.
				ConfirmInfo info = new ConfirmInfo();
				if(!resultJson.isNull("continue")) {
					// optInt converts the "continue" value to an int and yields 0 when it is not
					// numeric.
					info.setIsContinue(resultJson.optInt("continue"));
				}
				if(!resultJson.isNull("nextStepCode")) {
					info.setNextStepCode(resultJson.optInt("nextStepCode"));
				}
				if(!resultJson.isNull("nextStepContent")) {
					info.setNextStepContent(resultJson.optString("nextStepContent"));
				}
				if(null != callback) {
					callback.handleBaseObjectHttpQueryResult(retCode, errMsg, info);
				}
			}
		});
	}

	/**
	 * 重发确认码
	 * 
	 * @param traceId
	 * 			前置事务订单流水号
	 * @param orderId
	 * 			事务订单号
	 * @param checkToken
	 * 			校验token
	 * @param callback
	 * 			(成功|失败)回调函数，成功时返回 nextStepCode、nextStepContent
	 */
	public void requestResendMobileCode(
			String traceId,
			String orderId,
			String checkToken,
			final BaseHttpQuery.BaseObjectHttpQueryCallback<ConfirmInfo> callback) {
		
		Map<String, String> queryParams = new HashMap<String, String>(0);
		queryParams.put("method", "txz_bs_mixed.dqb.transfer.resendMobileCode");
		
		queryParams.put("traceId", traceId);
		queryParams.put("orderId", orderId);
		queryParams.put("checkToken", checkToken);
		super.requestByGet("https://service.example/apipool", 1000, queryParams, 
				new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
			@Override
			public void handleBaseJsonObjectHttpQueryResult(int retCode,
					String errMsg, JSONObject resultJson) {
				// Only nextStepCode and nextStepContent are filled, so isContinue keeps
				// ConfirmInfo's default.
				ConfirmInfo info = new ConfirmInfo();
				if(!resultJson.isNull("nextStepCode")) {
					info.setNextStepCode(resultJson.optInt("nextStepCode"));
				}
				if(!resultJson.isNull("nextStepContent")) {
					info.setNextStepContent(resultJson.optString("nextStepContent"));
				}
				if(null != callback) {
					callback.handleBaseObjectHttpQueryResult(retCode, errMsg, info);
				}
			}
		});
	}
}
