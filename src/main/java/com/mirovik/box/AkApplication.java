/*
 * Sets up process-wide services when the app starts: the crash handler, the event log, the log
 * database helper, network probing, the image loader and analytics. It exposes them through static
 * getters. onCreate runs these steps in order, and the static fields stay null until it reaches
 * them, so the getters suit code that runs after application start. init also probes whether the
 * server answers over HTTPS or HTTP and records the result in UrlConstants.IS_HTTPS. exitApp lets
 * any screen close the app by broadcast.
 */
package com.mirovik.box;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.mirovik.box.activity.common.InputStartPwdActivity;
import com.mirovik.box.business.analytics.MyGoogleAnalytics;
import com.mirovik.box.business.constants.UrlConstants;
import com.mirovik.box.business.db.helper.GaskSQLiteOpenHelper;
import com.mirovik.box.business.db.helper.LogSQLiteOpenHelper;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.DetectHttpsQuery;
import com.mirovik.box.business.http.txz.InitTipConfigHttpQuery;
import com.tellanix.glog.GLog;

import java.util.HashMap;
import java.util.Map;

public class AkApplication extends Application {

    /**
     * This is assigned inside init(), not at the start of onCreate. So while the crash handler,
     * GLog and the log database are being set up, getApplication() returns null and isDebuggable()
     * returns false.
     */
    public static AkApplication instance;

    private static final String TAG = AkApplication.class.getSimpleName();
    private static Context mContext;
    private static LogSQLiteOpenHelper logSQLiteOpenHelper;
    private static GaskSQLiteOpenHelper gaskSQLiteOpenHelper;
    private int type = 0;
    private static MyGoogleAnalytics mMyAnalytics;
    public boolean isDebug = false;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate start ...");
        super.onCreate();
        // Installed first so that exceptions thrown by the later setup steps also reach the crash
        // handler.
        AkCrashHandler.getInstance().init(this);
        // the event log (GLog), under the app's id 293 that its pages and plug-in id use
        Map<String, Integer> glogAppInfo = new HashMap<String, Integer>();
        glogAppInfo.put("appId", 293);
        glogAppInfo.put("gameId", 293);
        glogAppInfo.put("sdkAppId", 293);
        GLog.init(this, "https://glog.example/log/upload", glogAppInfo);
        initLogSQLiteOpenHelper();
        init();
        initImageLoader(getApplicationContext());
        mContext = getBaseContext();

        /** GoogleAnalytics */
        if (mMyAnalytics == null) {
            // Kept in a static field so that getMyAnalytics and getGaEasyTracker share one
            // instance.
            mMyAnalytics = new MyGoogleAnalytics(this);
        }
    }


    /**
     * Configures the ImageLoader singleton, which must be initialised before any screen loads
     * images through it. Disk caching is capped at 50 MB and 100 files. LIFO order serves the most
     * recently requested image first.
     */
    private static void initImageLoader(Context context) {
        // Initialize ImageLoader with configuration.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)               //线程优先级
                .memoryCache(new WeakMemoryCache())                     //内存缓存
                .memoryCacheExtraOptions(480, 800)                      //内存缓存额外选项
                .memoryCacheSize(2 * 1024 * 1024)                       //内存最大容量
                .memoryCacheSizePercentage(13)                          //内存的百分比缓存
                .threadPoolSize(2)                                      //线程池的处理大小
                .denyCacheImageMultipleSizesInMemory()                  //内存中不缓存同一图片的多种尺寸
                .tasksProcessingOrder(QueueProcessingType.LIFO)         //处理队列类型
                .discCacheSize(50 * 1024 * 1024)                        //磁盘缓存大小
                .discCacheFileCount(100)                                //磁盘缓存文件个数
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) //磁盘缓存文件名生成器
                .build();

        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate start ...");
        super.onTerminate();
    }

    /**
     * Starts two asynchronous requests and returns at once. Their callbacks fire later, so
     * UrlConstants.IS_HTTPS keeps its previous value until the probe answers.
     */
    private void init() {
        instance = this;

        final DetectHttpsQuery reqLogReceiveQuery = new DetectHttpsQuery(this);
        reqLogReceiveQuery.requestHttpsDetect(new BaseHttpQuery.SimpleHttpQueryCallback() {
            @Override
            public void handleSimpleHttpQueryResult(int resultCode, String responseMsg) {
                // A resultCode of 0 means the HTTPS probe succeeded. Any other code falls back to
                // an HTTP probe, and if that also fails, IS_HTTPS is left unchanged.
                if (0 == resultCode) {
                    UrlConstants.IS_HTTPS = true;

                }else {
                    // https探测不成功，探测是否为http
                    reqLogReceiveQuery.requestHttpDetect(new BaseHttpQuery.SimpleHttpQueryCallback() {
                        @Override
                        public void handleSimpleHttpQueryResult(int resultCode, String responseMsg) {
                            if (0 == resultCode) {
                                UrlConstants.IS_HTTPS = false;
                            }
                        }
                    }, AkApplication.this);
                }
            }
        }, this);

        // The callback is empty, so this code ignores the outcome of the tip configuration
        // request.
        new InitTipConfigHttpQuery(this).request(new BaseHttpQuery.SimpleHttpQueryCallback() {
            @Override
            public void handleSimpleHttpQueryResult(int responseCode, String responseMsg) {

            }
        }, this);
    }

    private void initLogSQLiteOpenHelper() {
        // Created once per process and shared through getLogSQLiteOpenHelper.
        if (null == logSQLiteOpenHelper) {
            logSQLiteOpenHelper = new LogSQLiteOpenHelper(getBaseContext());
        }
    }

    private void initGaskSQLiteOpenHelper() {
        if (null == gaskSQLiteOpenHelper) {
            gaskSQLiteOpenHelper = new GaskSQLiteOpenHelper(getBaseContext());
        }
    }

    /**
     * Marks the start password as denied before sending the finish broadcast, so that state is
     * already set when any receiver reacts.
     */
    public static void exitApp(Context context) {
        InputStartPwdActivity.setStartPwdDenied();

        Intent intent = new Intent();
        intent.setAction("com.mirovik.sdaccountkey.receiver.finishActivity");
        context.sendBroadcast(intent);
    }

    public static LogSQLiteOpenHelper getLogSQLiteOpenHelper() {
        return logSQLiteOpenHelper;
    }

    public static GaskSQLiteOpenHelper getGaskSQLiteOpenHelper() {
        return gaskSQLiteOpenHelper;
    }

    public static AkApplication getApplication() {
        return instance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static boolean isDebuggable() {
        if (instance == null) {
            return false;
        }
        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags, so the result
        // reflects the built package rather than the isDebug field.
        return (0 != ( instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
    }

    /**
     * 使用GoogleAnalytics easyTracker方式
     * @return Tracker
     */
    public static Tracker getGaEasyTracker() {
        // Assumes onCreate has already created mMyAnalytics.
        return mMyAnalytics.getTracker();
    }

    public static MyGoogleAnalytics getMyAnalytics() {
        return mMyAnalytics;
    }

}
