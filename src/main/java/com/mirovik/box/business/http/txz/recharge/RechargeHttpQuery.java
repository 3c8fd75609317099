/*
 * Wraps the recharge and order endpoints: creating an order, listing or fetching order records,
 * listing pay channels for an amount, getting pay details and loading recharge amount options.
 * Each public method fills a query map, calls a base-class request helper and turns the reply JSON
 * into model objects. It then passes the result code, error text and model to an optional typed
 * callback. Parse failures are caught and logged, so the caller is still called back with whatever
 * was filled before the failure. The list and detail requests share parseJson, which also sets the
 * sign of each record's dqCount.
 */
package com.mirovik.box.business.http.txz.recharge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mirovik.box.AkApplication;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.model.recharge.Amount;
import com.mirovik.box.business.model.recharge.IndividualOption;
import com.mirovik.box.business.model.recharge.PayOrderInfo;
import com.mirovik.box.business.model.recharge.ReChargeOption;
import com.mirovik.box.business.model.recharge.RechargeDqOrderCreateInfo;
import com.mirovik.box.business.model.recharge.RechargePayChannelInfo;
import com.mirovik.box.business.model.recharge.RechargeTradingInfo;
import com.mirovik.box.util.common.SystemInfo;
import com.quararex.whq.android.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值http查询
 */
public class RechargeHttpQuery extends BaseTxzHttpQuery {
    private static final String TAG = "LoginLogHttpQuery";

    public RechargeHttpQuery(Context context) {
        super(context);
    }

    /**
     * 创建充值订单
     * @param context
     * @param dqCount
     * @param sndaId
     * @param channelId
     * @param callback
     */
    public void requestDqOrderCreate(Context context, String dqCount,
            String sndaId, String channelId, final BaseObjectHttpQueryCallback<RechargeDqOrderCreateInfo> callback) {

        Map<String, String> paramsMap = new HashMap<String, String>(0);
        // The device id sent with the order comes from a SystemInfo built on the application
        // object.
        SystemInfo staticInfo = new SystemInfo(AkApplication.getApplication());

        paramsMap.put("method", "txz_bs_mixed.dqOrder_create");
        paramsMap.put("dqCount", dqCount);
        paramsMap.put("sndaId", sndaId);
        paramsMap.put("deviceId", staticInfo.getDeviceId());
        paramsMap.put("channelId", channelId);

        super.requestByGet("https://service.example/apipool",
                940,
                paramsMap, new BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int resultCode, String errMsg,
                            JSONObject jsonObject) {
                        // The info object is always created, even on failure. If jsonObject is
                        // null or a key is missing, getString throws, the catch logs it, and the
                        // fields from that key onward stay unset. Example: a reply with traceId
                        // and orderId but no orderToken yields an info with two fields set.
                        RechargeDqOrderCreateInfo rdoci = new RechargeDqOrderCreateInfo();
                        try {
                            rdoci.setTraceId(jsonObject.getString("traceId"));
                            rdoci.setOrderId(jsonObject.getString("orderId"));
                            rdoci.setOrderToken(jsonObject.getString("orderToken"));
                        } catch (Exception e) {
                            Log.e(TAG, "parse json[" + jsonObject + "] exception: ", e);
                        }
                        if (callback != null) {
                            callback.handleBaseObjectHttpQueryResult(resultCode, errMsg, rdoci);
                        }
                    }
                });
    }

    /**
     * 获取订单列表
     * @param timestampMs
     * @param maxCount
     * @param sndaId
     * @param callback
     */
    public void requestDqOrderQueryList(String timestampMs, int maxCount,
            String sndaId, final BaseListHttpQueryCallback<RechargeTradingInfo> callback) {

        Map<String, String> paramsMap = new HashMap<String, String>(0);

        paramsMap.put("method", "txz_bs_mixed.dqOrder.list");
        paramsMap.put("sndaId", sndaId);
        paramsMap.put("timestampMs", timestampMs);
        paramsMap.put("maxCount", String.valueOf(maxCount));

        // The array variant of the request helper hands the callback a JSONArray instead of a
        // JSONObject.
        super.requestByGetWithJsonArrayData("https://service.example/apipool",
                940,
                paramsMap, new BaseJsonArrayHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonArrayHttpQueryResult(int resultCode, String errMsg,
                            JSONArray jsonArray) {
                        // The list starts empty and is passed on even when the array is null or
                        // parsing fails, so the caller never receives a null list.
                        List<RechargeTradingInfo> list = new ArrayList<RechargeTradingInfo>(0);
                        try {
                            if (jsonArray != null) {
                                // An exception from parseJson, such as a record without dqCount or
                                // a non-object element, ends the loop. Records parsed before it
                                // stay in the list and later ones are dropped. Example: if element
                                // 2 of 5 fails, the caller gets elements 0 and 1.
                                for (int i = 0; i < jsonArray.length(); i++) {// 解析每个数组元素
                                    RechargeTradingInfo rti = parseJson(jsonArray.optJSONObject(i));
                                    list.add(rti);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "parse json[" + jsonArray + "] exception: ", e);
                        }
                        if (callback != null) {
                            callback.handleBaseListHttpQueryResult(resultCode, errMsg, list);
                        }
                    }
                });
    }

    /**
     * 获取充值渠道列表
     * @param dqCount
     * @param callback
     */
    public void requestPayChannelAmount(String dqCount, final BaseListHttpQueryCallback<RechargePayChannelInfo> callback) {
        Map<String, String> paramsMap = new HashMap<String, String>(0);

        paramsMap.put("method", "txz_bs_mixed.dqOrder_getPayChannelAmount");
        paramsMap.put("dqCount", dqCount);

        super.requestByGetWithJsonArrayData("https://service.example/apipool",
                940,
                paramsMap, new BaseJsonArrayHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonArrayHttpQueryResult(int resultCode, String errMsg,
                            JSONArray jsonArray) {
                        // There is no null check on jsonArray here, but a null array makes
                        // length() throw inside the try, so the caller gets an empty list.
                        List<RechargePayChannelInfo> list = new ArrayList<RechargePayChannelInfo>(0);
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {// 解析每个数组元素
                                JSONObject object = jsonArray.optJSONObject(i);
                                RechargePayChannelInfo rpci = new RechargePayChannelInfo();
                                // Every field except iconUrl is required: a missing key or a wrong
                                // type makes a get call throw. That ends the loop, and only the
                                // channels parsed before it are kept.
                                rpci.setChannelId(object.getInt("channelId"));
                                rpci.setChannelName(object.getString("channelName"));
                                rpci.setChannelType(object.getString("channelType"));
                                rpci.setHintMsg(object.getString("hintMsg"));
                                rpci.setPayAmount(object.getDouble("payAmount"));
                                rpci.setHint(object.getString("hint"));
                                // 不一定有"iconUrl"，有就获取下来，没有就不管
                                if (!object.isNull("iconUrl")) {
                                    rpci.setIconUrl(object.getString("iconUrl"));
                                }
                                list.add(rpci);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "parse json[" + jsonArray + "] exception: ", e);
                        }
                        if (callback != null) {
                            callback.handleBaseListHttpQueryResult(resultCode, errMsg, list);
                        }
                    }
                });
    }

    /**
     * 获取支付信息
     * @param traceId
     * @param orderId
     * @param orderToken
     * @param channelId
     * @param captchaInfo
     * @param callback
     */
    public void requestGetPayInfo(String traceId, String orderId,
            String orderToken, String channelId, String captchaInfo, final BaseObjectHttpQueryCallback<PayOrderInfo> callback) {
        Map<String, String> paramsMap = new HashMap<String, String>(0);

        paramsMap.put("method", "txz_bs_mixed.dqOrder_getPayInfo");
        paramsMap.put("traceId", traceId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("orderToken", orderToken);
        paramsMap.put("channelId", channelId);
        // TextUtils.isEmpty treats null and "" alike, so captchaInfo is sent only when it has
        // content.
        if (!TextUtils.isEmpty(captchaInfo)) {
            paramsMap.put("captchaInfo", captchaInfo);
        }

        super.requestByGet("https://service.example/apipool",
                940,
                paramsMap, new BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int resultCode, String errMsg,
                            JSONObject jsonObject) {
                        Log.d(TAG, "handleBaseJsonObjectHttpQueryResult: callback");
                        // info stays null when there is no JSON body; otherwise it is created and
                        // each key is copied only if present.
                        PayOrderInfo info = null;
                        if (jsonObject != null) {
                            info = new PayOrderInfo();
                            try {
                                // has() checks only presence: a present value of the wrong type
                                // makes getInt throw, and the catch leaves the remaining fields
                                // unset. Example: payCode given as a non-numeric string leaves
                                // payContent, captchaType and captchaParams unset.
                                if (jsonObject.has("payCode")) {
                                    info.setPayCode(jsonObject.getInt("payCode"));
                                }
                                if (jsonObject.has("payContent")) {
                                    info.setPayContent(jsonObject.getString("payContent"));
                                }
                                if (jsonObject.has("captchaType")) {
                                    info.setCaptchaType(jsonObject.getInt("captchaType"));
                                }
                                if (jsonObject.has("captchaParams")) {
                                    info.setCaptchaParams(jsonObject.getString("captchaParams"));
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "parse json[" + jsonObject + "] exception: ", e);
                            }
                        }
                        if (callback != null) {
                            callback.handleBaseObjectHttpQueryResult(resultCode, errMsg, info);
                        }
                    }
                });
    }

    /**
     * 获取充值（消费）订单详情
     * @param orderId
     * @param callback
     */
    public void requestPayOrderDetail(String orderId, final BaseObjectHttpQueryCallback<RechargeTradingInfo> callback) {
        Map<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("method", "txz_bs_mixed.dqOrder_getPayOrderDetail");
        paramsMap.put("orderId", orderId);

        super.requestByGet("https://service.example/apipool",
                940,
                paramsMap, new BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int resultCode, String errMsg,
                            JSONObject object) {
                        // rrti stays null both when there is no body and when parseJson throws,
                        // since the assignment never completes.
                        RechargeTradingInfo rrti = null;
                        try {
                            if (object != null) {
                                rrti = parseJson(object);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "parse json[" + object + "] exception: ", e);
                        }
                        if (callback != null) {
                            callback.handleBaseObjectHttpQueryResult(resultCode, errMsg, rrti);
                        }
                    }
                });
    }

    /**
     * 解析一个json
     * @param jsonObject
     * @return
     * @throws Exception
     */
    private RechargeTradingInfo parseJson(JSONObject jsonObject) throws Exception {
        RechargeTradingInfo rti = new RechargeTradingInfo();
        // Each optional key is copied only when it is present and not JSON null; otherwise the
        // matching field is left unset.
        if (!jsonObject.isNull("appId")) {
            rti.setAppId(jsonObject.getString("appId"));
        }
        if (!jsonObject.isNull("appName")) {
            rti.setAppName(jsonObject.getString("appName"));
        }
        if (!jsonObject.isNull("orderId")) {
            rti.setOrderId(jsonObject.getString("orderId"));
        }
        if (!jsonObject.isNull("sndaId")) {
            rti.setSndaId(jsonObject.getString("sndaId"));
        }
        // 解析显示账号
        if (!jsonObject.isNull("displayAccount")) {
            rti.setDisplayAccount(jsonObject.getString("displayAccount"));
        }
        if (!jsonObject.isNull("orderType")) {
            rti.setOrderType(jsonObject.getInt("orderType"));
        }
        if (!jsonObject.isNull("dqTypeName")) {
            rti.setDqTypeName(jsonObject.getString("dqTypeName"));
        }
        if (!jsonObject.isNull("orderTime")) {
            // The string is parsed in the device's default time zone, with a new SimpleDateFormat
            // on each call. A blank string leaves orderTime unset; a string in any other format
            // throws ParseException out of parseJson, which is why the method declares Exception.
            String orderTimeString = jsonObject.getString("orderTime");
            if (StringUtil.isNotBlank(orderTimeString)) {// 若订单时间不为空，直接解析
                rti.setOrderTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(orderTimeString));
            }
        }
        if (!jsonObject.isNull("payProductModel")) {
            rti.setPayProductModel(jsonObject.getString("payProductModel"));
        }
        if (!jsonObject.isNull("payProductName")) {
            rti.setPayProductName(jsonObject.getString("payProductName"));
        }
        if (!jsonObject.isNull("payUserType")) {
            rti.setPayUserType(jsonObject.getString("payUserType"));
        }
        if (!jsonObject.isNull("targetAccount")) {
            rti.setTargetAccount(jsonObject.getString("targetAccount"));
        }
        if (!jsonObject.isNull("consumeType")) {
            rti.setConsumeType(jsonObject.getInt("consumeType"));
        }
        if (!jsonObject.isNull("transferType")) {
            rti.setTransferType(jsonObject.getInt("transferType"));
        }
        // dqCount has no isNull guard: if it is absent or not numeric, getInt throws and the whole
        // record fails to parse.
        int dqCount = jsonObject.getInt("dqCount");
        // 订单类型200且transferType为1，或订单类型300且consumeType为8或3时取负数，其余为正数
        int orderType = rti.getOrderType();
        boolean negative;
        // Example: orderType 300 with consumeType 3 and dqCount 50 stores -50; orderType 300 with
        // consumeType 5 stores 50; orderType 200 with transferType 1 stores -50. Type 200 decides
        // by transferType alone and ignores consumeType.
        if (orderType == 200) {
            negative = rti.getTransferType().intValue() == 1;
        } else {
            negative = orderType == 300
                    && (rti.getConsumeType().intValue() == 8
                    || rti.getConsumeType().intValue() == 3);
        }
        rti.setDqCount(negative ? 0 - dqCount : dqCount);
        if (!jsonObject.isNull("fromAccount")) {
            rti.setFromAccount(jsonObject.getString("fromAccount"));
        }
        if (!jsonObject.isNull("payStatus")) {
            rti.setPayStatus(jsonObject.getInt("payStatus"));
        }
        if (!jsonObject.isNull("orderAmount")) {
            rti.setOrderAmount(jsonObject.getDouble("orderAmount"));
        }
        if (!jsonObject.isNull("areaId")) {
            rti.setAreaId(jsonObject.getString("areaId"));
        }
        if (!jsonObject.isNull("timestampMs")) {
            rti.setTimestampMs(jsonObject.getLong("timestampMs"));
        }
        if (!jsonObject.isNull("areaName")) {
            rti.setAreaName(jsonObject.getString("areaName"));
        }
        if (!jsonObject.isNull("consumeAmount")) {
            rti.setConsumeAmount(jsonObject.getInt("consumeAmount"));
        }
        if (!jsonObject.isNull("appIcon")) {
            rti.setAppIcon(jsonObject.getString("appIcon"));
        }

        if (!jsonObject.isNull("canPay")) {
            rti.setCanPay(jsonObject.getInt("canPay"));
        }
        // traceId and orderToken, together with orderId above, are the same three values that
        // requestGetPayInfo sends.
        if (!jsonObject.isNull("traceId")) {
            rti.setTraceId(jsonObject.getString("traceId"));
        }
        if (!jsonObject.isNull("orderToken")) {
            rti.setOrderToken(jsonObject.getString("orderToken"));
        }
        return rti;
    }

    /**
     * 获取充值参数
     *
     * @param httpQueryCallback
     */
    public void getRechargeOptions(
            BaseObjectHttpQueryCallback<ReChargeOption> httpQueryCallback) {
        // The options request takes no query parameters.
        HashMap<String, String> params = new HashMap<>();
        // The result-code helper takes a lambda with the same (resultCode, errMsg, jsonObject)
        // shape as the other object callbacks.
        super.requestByGetResultCode("https://service.example/fk/txz/app/recharge/option/list", 0, params, (resultCode, errMsg, jsonObject) -> {
            ReChargeOption reChargeOption = null;
            // reChargeOption is null only when there is no JSON body; a body lacking both
            // individualOption and optionList yields an option with neither part set.
            if (jsonObject != null) {
                reChargeOption = new ReChargeOption();
                try {
                    JSONObject individualOptionJSON = jsonObject.optJSONObject("individualOption");
                    if (individualOptionJSON != null) {
                        IndividualOption individualOption = new IndividualOption();
                        // All four individual-option keys are required. If one is missing,
                        // JSONException jumps to the catch before optionList is read, so the
                        // caller gets an option with neither part set.
                        individualOption.setLowerBound(individualOptionJSON.getInt("lowerBound"));
                        individualOption.setUpperBound(individualOptionJSON.getInt("upperBound"));
                        individualOption.setUnit(individualOptionJSON.getString("unit"));
                        individualOption.setDescription(individualOptionJSON.getString("description"));
                        reChargeOption.setIndividualOption(individualOption);
                    }
                    JSONArray optionListJSONArray = jsonObject.optJSONArray("optionList");
                    if (optionListJSONArray != null) {
                        List<Amount> list = new ArrayList<>();
                        // Entries that are not objects are skipped. Inside an entry, optInt yields
                        // 0 and optString "" for missing keys, so these reads never throw.
                        for (int i = 0; i < optionListJSONArray.length(); i++) {
                            JSONObject jsonObject1 = optionListJSONArray.optJSONObject(i);
                            if (jsonObject1 != null) {
                                Amount amount = new Amount(
                                        jsonObject1.optInt("rechargeAmount"),
                                        jsonObject1.optString("unit"),
                                        jsonObject1.optString("description"));
                                list.add(amount);
                            }
                        }
                        reChargeOption.setOptionList(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (httpQueryCallback != null) {
                httpQueryCallback.handleBaseObjectHttpQueryResult(resultCode, errMsg, reChargeOption);
            }
        });
    }
}
