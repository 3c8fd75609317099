/*
 * Catches uncaught exceptions across the process. init records whatever default handler was
 * installed and puts this singleton in its place. uncaughtException logs the throwable, queues it
 * for saving through SaveLogTask under log number 900, and then passes it on to the previous
 * handler. If an out-of-memory error appears anywhere in the cause chain, a toast is also shown
 * from a separate thread.
 */
package com.mirovik.box;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.mirovik.box.business.log.CollectLogUtil;
import com.mirovik.box.business.log.SaveLogTask;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 * <p>
 * Description: 当程序中有未被捕获的异常，系统将会自动调用#uncaughtException)方法 </p>
 */
public class AkCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = AkCrashHandler.class.getSimpleName();

    private static AkCrashHandler mAkCrashHandler;

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;
    private static final String OOM = "java.lang.OutOfMemoryError";


    public static AkCrashHandler getInstance() {
        if (null == mAkCrashHandler) {
            mAkCrashHandler = new AkCrashHandler();
        }
        return mAkCrashHandler;
    }


    public void init(Context context) {
        // The toast shown on out-of-memory uses this context, so init must run before a crash
        // happens.
        mContext = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {   // a second init must not chain to itself
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    /**
     * 当UncaughtException发生时会转入该函数来处理.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
        // Chaining to the previous handler lets the platform's normal crash handling still run
        // after logging.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 处理该异常
     *
     * @param ex 异常
     */
    private boolean handleException(Throwable ex) {
        if (null == ex) {
            return true;
        }

        Log.e(TAG, "crash info: ", ex);

        if (isOOM(ex)) {
            // A toast needs a Looper on its thread, so this thread prepares one and then loops
            // indefinitely to keep the toast alive.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(mContext,
                            "内存不足，请关闭一些占内存的程序后重试。",
                            Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();
            saveCrashInfoToFile(ex);
        }else {
            saveCrashInfoToFile(ex);
        }

        // The boolean is always true, and uncaughtException ignores it.
        return true;
    }

    /**
     * 保存错误信息到日志
     *
     * @param ex 异常
     * @return 始终返回null
     */
    private String saveCrashInfoToFile(Throwable ex) {
        String logContent = null;
        String saveFileName = null;
        String logNumber = null;
        ex.printStackTrace();
        logNumber = "900";
        logContent = CollectLogUtil.generateExceptionContent(ex);
        new SaveLogTask(logNumber,logContent).execute();
        return saveFileName;
    }

    /**
     * 判断是否是OutOfMemory
     * @param throwable 异常
     * @return 是否OutOfMemory
     */
    private static boolean isOOM(Throwable throwable) {
        Log.d(TAG, "getName:" + throwable.getClass().getName());
        // Matches the exact class name only, so subclasses of OutOfMemoryError do not match.
        // Causes are checked recursively, so a RuntimeException wrapping an OutOfMemoryError
        // returns true.
        if (OOM.equals(throwable.getClass().getName())) {
            return true;
        } else {
            Throwable cause = throwable.getCause();
            if (cause != null) {
                return isOOM(cause);
            }
        }
        return false;
    }
}
