/*
 * Asks for the splash picture that fits the device screen. It needs an Activity so it can read the
 * default display's metrics. The version name and a "widthxheight" resolution, such as
 * "1080x1920", go out through requestByGetWithoutHeaderReponseJson. The caller's callback receives
 * the result directly, with no parsing in this class.
 */
package com.mirovik.box.business.http.txz;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.http.BaseHttpQuery;

import java.util.HashMap;
import java.util.Map;

public class SplashHttpQuery extends BaseTxzHttpQuery {
    private static final String TAG = SplashHttpQuery.class.getSimpleName();

    private Activity mActivity;

    public SplashHttpQuery(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void requestLoadingPic(BaseHttpQuery.BaseHttpQueryCallback callback) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes first, so a portrait screen gives something like "1080x1920" and a rotated
        // one gives "1920x1080".
        String resolution = dm.widthPixels + "x" + dm.heightPixels;

        Map<String, String> parames = new HashMap<String, String>(0);
        parames.put("version", AkCommonUtils.getVersionName());
        parames.put("resolution", "" + resolution);

        String url = "https://api.example/sndaApp/activity/welcome";

        super.requestByGetWithoutHeaderReponseJson(url, parames, callback);
    }
}
