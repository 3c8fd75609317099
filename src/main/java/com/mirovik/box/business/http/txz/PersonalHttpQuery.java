/*
 * Sends profile updates and avatar queries to the user handler service, through either the
 * inherited requestByGet or realRequestByPost. Each method builds a parameter map, sends it and
 * reports to a callback. RequestPersonalHttpQueryCallback carries data only for uploadAvatar,
 * where it is the returned image URL. querySystemAvatar turns the server's array of picture
 * strings into index/value pairs alongside the raw array.
 */
package com.mirovik.box.business.http.txz;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.quararex.whq.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息接口
 */
public class PersonalHttpQuery extends BaseTxzHttpQuery {
    /**
     * Holds the same context that the constructor also passes to the superclass.
     */
    private Context ctx;
    private static final String TAG = PersonalHttpQuery.class.getSimpleName();

    public interface RequestPersonalHttpQueryCallback {
        /**
         * data is null for every caller in this class except uploadAvatar.
         */
        void handleRequestPersonalHttpQueryResult(int errcode, String errdesc, String data);
    }

    /**
     * 系统头像列表回调
     */
    public interface RequestSystemAvatarsHttpQueryCallback {
        /**
         * Each SparseArray holds the position as a string under key 0 and the picture string under
         * key 1. avatars_json is the raw array the pairs were built from.
         */
        void handleRequestSystemAvatarsHttpQueryResult(int errcode, String errdesc, List<SparseArray<String>> avatars, JSONArray avatars_json);
    }


    public PersonalHttpQuery(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    /**
     * 修改用户名
     * @param name
     * @param callBack
     */
    public void modifyName(String name, final RequestPersonalHttpQueryCallback callBack) {

        Map<String, String> paras = new HashMap<String, String>();

        if (!StringUtil.isBlank(name)) {
            paras.put("nickname", name);
        }

        super.requestByGet("https://api.example/handler/UpdateNickName", 961, paras, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                if (callBack != null) {
                    callBack.handleRequestPersonalHttpQueryResult(errcode, errdesc, null);
                }
            }

        });
    }

    /**
     * 上传头像
     * @param file
     * @param type
     * @param formData
     * @param callBack
     */
    public void uploadAvatar(File file, int type, Map<String, String> formData, final RequestPersonalHttpQueryCallback callBack) {
        // A caller-supplied map is modified in place, so it will contain contenttype and type
        // after the call.
        if (formData == null) {
            formData = new HashMap<String, String>();
        }
        formData.put("contenttype", "json");
        formData.put("type", "" + type);

        // The time logged below covers only the realRequestByPost call made in this method.
        long start = System.currentTimeMillis();

        super.realRequestByPost("https://api.example/handler/UpdatePhotoHead", 961, formData, file, new BaseHttpQuery.BaseHttpQueryStringCallback() {

            @Override
            public void handleBaseHttpQueryResult(int errcode, String errdesc, String response) {
                // url stays null when the response is not valid JSON or has no data field, and the
                // callback still runs with it.
                String url = null;
                try {
                    JSONObject obj = new JSONObject(response);
                    url = obj.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (callBack != null) {
                    callBack.handleRequestPersonalHttpQueryResult(errcode, errdesc, url);
                }
            }
        });
        
        long end = System.currentTimeMillis();
        String ts = "上传耗时：" + (end - start) + "毫秒";
        Log.e(TAG, ts);
    }

    /**
     * 获取系统头像
     * @param callBack
     */
    public void querySystemAvatar(final RequestSystemAvatarsHttpQueryCallback callBack) {
        Map<String, String> paras = new HashMap<String, String>();

        super.requestByGet("https://api.example/handler/GetDefaultHeadPicList", 961, paras, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                if (errcode != 0) {
                    if (callBack != null) {
                        // On a failed request both the list and the raw array are null, unlike the
                        // empty list used on success.
                        callBack.handleRequestSystemAvatarsHttpQueryResult(errcode, errdesc, null, null);
                    }
                    return;
                }
                List<SparseArray<String>> avatars = new ArrayList<SparseArray<String>>();
                JSONArray photos = null;
                try {
                    photos = data.getJSONArray("photos");
                    Log.d(TAG, "photos : " + photos.toString());
                    // getJSONArray throws rather than return null. An empty photos array ends here
                    // after passing an empty avatars list to the callback.
                    if ((photos == null) || (photos.length() == 0)) {
                        if (callBack != null) {
                            callBack.handleRequestSystemAvatarsHttpQueryResult(errcode, errdesc, avatars, photos);
                        }
                        return;
                    }
                    int size = photos.length();

                    // Example: photos ["a.png","b.png"] becomes
                    // [{0:"0",1:"a.png"},{0:"1",1:"b.png"}].
                    for (int j = 0; j < size; j++) {
                        String str = (String) photos.get(j);
                        SparseArray<String> sArray = new SparseArray<String>();
                        sArray.put(0, j + "");
                        sArray.put(1, str);
                        avatars.add(sArray);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (callBack != null) {
                    callBack.handleRequestSystemAvatarsHttpQueryResult(errcode, errdesc, avatars, photos);
                }
            }
        });
    }

    /**
     * 修改个性签名
     * @param remark
     * @param callBack
     */
    public void modifyRemark(String remark, final RequestPersonalHttpQueryCallback callBack) {

        // A blank remark is left out of the parameters, so an empty UpdateUser request is sent.
        Map<String, String> paras = new HashMap<String, String>();

        if (!StringUtil.isBlank(remark)) {
            paras.put("remark", remark);
        }

        super.requestByGet("https://api.example/handler/UpdateUser", 961, paras, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                if (callBack != null) {
                    callBack.handleRequestPersonalHttpQueryResult(errcode, errdesc, null);
                }
            }
        });
    }

    /**
     * 修改玩过的游戏
     * @param loginGameList
     * @param callBack
     */
    public void updateGameBlackList(String loginGameList, final RequestPersonalHttpQueryCallback callBack) {

        Map<String, String> paras = new HashMap<String, String>();

        // The list is sent as given.
        paras.put("LoginGameList", loginGameList);

        super.requestByGet("https://api.example/handler/UpdateUser", 961, paras, new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {

            @Override
            public void handleBaseJsonObjectHttpQueryResult(int errcode, String errdesc, JSONObject data) {
                if (callBack != null) {
                    callBack.handleRequestPersonalHttpQueryResult(errcode, errdesc, null);
                }
            }
        });
    }

    /**
     * 设置是否显示在线游戏
     * @param disablePush
     * @param callBack
     */
    public void isShowLoginGame(boolean disablePush, final RequestPersonalHttpQueryCallback callBack) {
        // Posts the switch's value to UpdateUser and ignores the response body.
        Map<String, String> parames = new HashMap<String, String>(0);
        // true is sent as "1" and false as "0".
        parames.put("isshowlogingame", disablePush ? "1" : "0");

        super.realRequestByPost("https://api.example/handler/UpdateUser", 961, parames, new BaseHttpQuery.BaseHttpQueryStringCallback() {

            @Override
            public void handleBaseHttpQueryResult(int errcode, String errdesc, String response) {
                if (callBack != null) {
                    callBack.handleRequestPersonalHttpQueryResult(errcode, errdesc, null);
                }
            }
        });
    }

    /**
     * Same pattern as isShowLoginGame, but sets isshowviplevel: true is sent as "1", false as "0",
     * and the response body is ignored.
     */
    public void isShowVipLevel(boolean disablePush, final RequestPersonalHttpQueryCallback callBack) {
        Map<String, String> parames = new HashMap<String, String>(0);
        parames.put("isshowviplevel", disablePush ? "1" : "0");

        super.realRequestByPost("https://api.example/handler/UpdateUser", 961, parames, new BaseHttpQuery.BaseHttpQueryStringCallback() {

            @Override
            public void handleBaseHttpQueryResult(int errcode, String errdesc, String response) {
                if (callBack != null) {
                    callBack.handleRequestPersonalHttpQueryResult(errcode, errdesc, null);
                }
            }
        });
    }

}
