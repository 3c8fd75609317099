/*
 * Fetches the login-help configuration with one GET request and turns its JSON into three
 * LoginHelpModel entries keyed 1, 2 and 3. requestGetLoginHelpText builds fixed query parameters
 * and hands them to the base class. The response handler reads the return code, then parses each
 * numbered entry of the data object field by field. The caller's callback runs once per handled
 * response and receives the code, the message and the map; when the body is missing or does not
 * parse, the map is empty rather than null.
 */
package com.mirovik.box.business.http.txz.loginHelp;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.model.loginHelp.LoginHelpModel;
import com.quararex.whq.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

/**
 * 登录遇到问题
 *
 */
@EBean
public class LoginHelpHttpQuery extends BaseHttpQuery {

    private static final String TAG = LoginHelpHttpQuery.class.getSimpleName();
    
    public LoginHelpHttpQuery(Context context) {
        super(context);
    }

    /**
     * 回调口
     */
    public interface RequestLoginHelpTextHttpQueryCallback {

        /**
         * 回调
         * @param code 返回码
         * @param message 返回消息
         * @param logininHelpModels 登录帮助模型，键为序号
         */
        void handleRequestLoginHelpHttpQueryReslt(int code, String message, Map<Integer, LoginHelpModel> logininHelpModels);

    }

    /**
     * 获取登录帮助内容
     */
    public void requestGetLoginHelpText(final RequestLoginHelpTextHttpQueryCallback callback) {
        // The request always sends the same method name, resolution and density; the caller
        // supplies no parameters of its own.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "txz_bs_mixed.appHelpConf");
        map.put("resolution", "1920*1280");
        map.put("density","1");

        // The request is delegated to the base class, and the anonymous handler below runs on its
        // reply; callback is final so the handler can reach it.
        super.requestByGetWithoutHeaderReponseJson("https://api.example/apipool", map, new BaseHttpQueryCallback() {
            public void handleBaseHttpQueryResult(int resultCode, String resultMessage, JSONObject json) {
                // With no JSON body the callback receives the transport code and message with an
                // empty map.
                if (json == null) {
                    // A null callback is allowed, and the response is then dropped.
                    if (callback != null) {
                        callback.handleRequestLoginHelpHttpQueryReslt(resultCode, resultMessage, new HashMap<Integer, LoginHelpModel>());
                    }
                    return;
                }
                // Entries go into this map only after all three items have parsed, so a failure
                // anywhere leaves it empty instead of partly filled.
                Map<Integer, LoginHelpModel> logininHelpModels = new HashMap<Integer, LoginHelpModel>();
                try {
                    // The JSON return code and message replace the transport values. optInt yields
                    // 0 when return_code is absent, so a body without it is treated as success.
                    resultCode = json.optInt("return_code");
                    resultMessage = json.optString("return_message");
                    // getJSONObject throws if data is missing, even when the code is non-zero; the
                    // catch then leads to the server's code and message being reported with an
                    // empty map.
                    JSONObject dataJson = json.getJSONObject("data");
                    if (resultCode == 0) {
                        LoginHelpModel cfxyBean = new LoginHelpModel();
                        // Items are read only from the fixed keys "1", "2" and "3". Other keys in
                        // data are ignored, and a missing one aborts the whole parse.
                        JSONObject cfxyJson = dataJson.getJSONObject("1");
                        JSONObject cfxyDateJson = cfxyJson.getJSONObject("element_content");
                        String Cfxytitle = (String) cfxyDateJson.get("title");
                        cfxyBean.setTitle(Cfxytitle);
                        String Cfxytexts = (String) cfxyDateJson.get("text");
                        cfxyBean.setText(Cfxytexts);
                        // The casts need exact Java types: account_type and open_type must be JSON
                        // integers and the text fields JSON strings, otherwise a
                        // ClassCastException ends the parse.
                        int account_type = (Integer) cfxyDateJson.get("account_type");
                        cfxyBean.setAccount_type(account_type);
                        cfxyBean.setUrl((String) cfxyDateJson.get("url"));
                        // A blank url is replaced with a fixed help page. Item 1 falls back to its
                        // own page, while items 2 and 3 share another.
                        String urlString  = cfxyDateJson.getString("url");
                        if(!StringUtil.isNotBlank(urlString)){
                            
                            cfxyBean.setUrl("http://help.example/help0615/v6_help_key.html");

                        } else {
                            cfxyBean.setUrl(urlString);
                        }

                        String hand_img_url = (String)cfxyDateJson.get("hand_img_url");  
                        cfxyBean.setHand_img_url(hand_img_url);
                        String body_img_url = (String)cfxyDateJson.get("body_img_url");
                        cfxyBean.setBody_img_url(body_img_url);
                        int open_type = (Integer)cfxyDateJson.get("open_type");
                        cfxyBean.setOpen_type(open_type);
                        // up_time is read from the item object itself, not from its
                        // element_content.
                        String up_time = (String)cfxyJson.get("up_time");
                        cfxyBean.setUp_time(up_time);

                        LoginHelpModel bjzyBean = new LoginHelpModel();
                        JSONObject bjzyJson = dataJson.getJSONObject("2");
                        JSONObject bjzyDateJson = bjzyJson.getJSONObject("element_content");
                        String bjzyTitle = (String) bjzyDateJson.get("title");
                        bjzyBean.setTitle(bjzyTitle);
                        String bjzyTexts = (String) bjzyDateJson.get("text");
                        bjzyBean.setText(bjzyTexts);
                        int bjzyAccount_type = (Integer) bjzyDateJson.get("account_type");                
                        bjzyBean.setAccount_type(bjzyAccount_type);
                        
                        String urlString1  = bjzyDateJson.getString("url");
                        if(!StringUtil.isNotBlank(urlString1)){
                            
                            bjzyBean.setUrl("http://help.example/help0615/v6_help_pwd.html ");

                        } else {
                            bjzyBean.setUrl(urlString1);
                        }

                        String bjzyhand_img_url = (String)bjzyDateJson.get("hand_img_url");  
                        bjzyBean.setHand_img_url(bjzyhand_img_url);
                        String bjzybody_img_url = (String)bjzyDateJson.get("body_img_url");
                        bjzyBean.setBody_img_url(bjzybody_img_url);
                        int bjzyopen_type = (Integer)bjzyDateJson.get("open_type");
                        bjzyBean.setOpen_type(bjzyopen_type);
                        String bjzyup_time = (String)bjzyJson.get("up_time");
                        bjzyBean.setUp_time(bjzyup_time);

                        LoginHelpModel shjlBean = new LoginHelpModel();
                        JSONObject shjlJson = dataJson.getJSONObject("3");
                        JSONObject shjlDateJson = shjlJson.getJSONObject("element_content");
                        String shjlTitle = (String) shjlDateJson.get("title");
                        shjlBean.setTitle(shjlTitle);
                        String shjlTexts = (String) shjlDateJson.get("text");
                        shjlBean.setText(shjlTexts);
                        int shjlescape_type = (Integer) shjlDateJson.get("account_type");                
                        shjlBean.setAccount_type(shjlescape_type);

                        String shjlurlString  = shjlDateJson.getString("url");
                        if(!StringUtil.isNotBlank(shjlurlString )){
                            
                            shjlBean.setUrl("http://help.example/help0615/v6_help_pwd.html ");

                        } else {
                            shjlBean.setUrl(shjlurlString );
                        }

                        String shjlhand_img_url = (String)shjlDateJson.get("hand_img_url");  
                        shjlBean.setHand_img_url(shjlhand_img_url);
                        String shjlbody_img_url = (String)shjlDateJson.get("body_img_url");
                        shjlBean.setBody_img_url(shjlbody_img_url);
                        int shjlopen_type = (Integer)shjlDateJson.get("open_type");
                        shjlBean.setOpen_type(shjlopen_type);
                        String shjlup_time = (String)shjlJson.get("up_time");
                        shjlBean.setUp_time(shjlup_time);

                        // Map keys mirror the JSON keys, so key 1 holds the item parsed from "1".
                        logininHelpModels.put(1, cfxyBean);
                        logininHelpModels.put(2, bjzyBean);
                        logininHelpModels.put(3, shjlBean);
                    }                                       
                } catch (Exception e) {
                    // Any parse failure is logged together with the full response and then
                    // swallowed; the callback below still runs.
                    Log.e(TAG, "parse json[" + json + "] exception: ", e);
                }
                // Reached after both success and failure, so the callback fires once for each
                // non-null response.
                if (callback != null) {
                    callback.handleRequestLoginHelpHttpQueryReslt(resultCode, resultMessage, logininHelpModels);
                }
            }
        });
    }

}
