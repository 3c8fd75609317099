/*
 * Allows one service task per minute through a static start time shared by all callers.
 * chkTaskCanExec claims that slot, and resetNoServiceRunning frees it early and restores a saved
 * original app id.
 */
package com.quararex.woa.android.business;

import com.quararex.woa.android.business.var.InitVar;
import com.quararex.woa.util.StringUtils;

public class ServiceTaskTools {
    /**
	 * service运行时间，此时间内，不认为是执行第二次
	 */
	private static final long SERVICE_RUN_TIMEOUT = 1 * 60 * 1000;

	/**
	 * 当前service运行的开始时间
	 */
    private static long serviceBeginRunTime = 0;

    /**
	 * 判断是否可以执行此任务，1分钟内，认为是一次service操作
	 */
    public static boolean chkTaskCanExec() {
        boolean canExec = false;

        long nowTime = System.currentTimeMillis();
        // With the start time at 0 the first call always passes; a second call within 60000 ms
        // returns false.
        if (nowTime - serviceBeginRunTime >= SERVICE_RUN_TIMEOUT) {
            canExec = true;
            serviceBeginRunTime = nowTime;
        }
        return canExec;
    }

    /**
     * 重置service启动时间相关参数
     */
    public static void resetNoServiceRunning() {
        // The original id is blanked after being restored, so the restore happens only once.
        if (StringUtils.isNotBlank(InitVar.getOriAppId())) {
            InitVar.setAppId(InitVar.getOriAppId());
            InitVar.setOriAppId("");
        }
        
        serviceBeginRunTime = 0;
    }
}
