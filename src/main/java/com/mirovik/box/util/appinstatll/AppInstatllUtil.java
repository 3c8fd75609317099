/*
 * Answers whether a package is installed by asking PackageManager for its info and treating the
 * not-found exception as no.
 */
package com.mirovik.box.util.appinstatll;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用安装检测
 */
public class AppInstatllUtil {

    /**
     * 检测应用是否已安装
     * @param packageName 应用包名
     */
    public static boolean chkAppInstatlled(String packageName, Context context) {
        // A null context or a blank name gives false without asking the system.
        if (context == null || packageName == null || packageName.trim().length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName.trim(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
