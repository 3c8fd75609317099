package com.tellanix.glog;

/**
 * Upload endpoints and app ids. GLog.setReportUrl and GLog.init overwrite the URLs, and GLog.init
 * sets the ids from its app_info.
 */
public class GLogConfig {

    /** Endpoint of ordinary records (track type 666 and any other). */
    public static String UPLOAD_URL = "https://glog.example/log/upload";

    /** Error records go to this prefix followed by the app id. */
    public static String UPLOAD_ERROR_URL_PREFIX = "https://glog.example/log/error/";

    /** ANR records go to this prefix followed by the app id. */
    public static String UPLOAD_URL_ANR = "https://glog.example/log/anr/";

    /** The app id given to GLog.init ("appId"); null until then. */
    public static Integer RAPP_ID;

    /** The game id given to GLog.init ("gameId"); null until then. */
    public static Integer GAPP_ID;
}
