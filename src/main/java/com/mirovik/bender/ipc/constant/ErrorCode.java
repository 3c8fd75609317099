/*
 * Defines the numeric result codes sent in responses and maps each code to its message text.
 */
package com.mirovik.bender.ipc.constant;

import android.util.SparseArray;

public class ErrorCode {
    public static final int Success = 0;
    public static final int ServiceNotFound = -1;

    public static final SparseArray<String> MAP_ERROR_CODE = new SparseArray<>(0);

    static {
        MAP_ERROR_CODE.put(Success, "success");
        MAP_ERROR_CODE.put(ServiceNotFound, "服务未找到。");
    }

    public static String getErrorMsg(int code) {
        // Any code that the static block did not put in the map, such as 5, gets the fallback
        // text.
        return MAP_ERROR_CODE.get(code, "未知错误。");
    }
}
