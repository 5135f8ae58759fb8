/*
 * Appends tagged debug messages to a per-day log file on external storage when
 * SdkConfig.debugEnabled is set. Each public log method builds a tag from the stack trace naming
 * the calling class, method and line, then passes the message to the synchronized writer. The
 * writer timestamps it and appends it to /sdcard/libs/<package>.<yyyy-MM-dd>.log. Nothing is
 * written until SdkConfig.context is set, and every failure is swallowed silently.
 */
package com.getui.gs.sdk.logging;

import android.os.Environment;
import android.text.TextUtils;

import com.getui.gs.sdk.bridge.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkLogger {
    /**
     * Optional text put before each tag as "prefix-"; an empty value leaves the tag unchanged.
     */
    public static String prefix = "";

    private static String getCallerTag() {
        String tag = "";
        try {
            // index 4 skips getStackTrace, getCallerTag and the logging method itself
            StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
            String className = ste.getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            tag = String.format("[%s.%s:%d] ", className, ste.getMethodName(), ste.getLineNumber());
            if (TextUtils.isEmpty(prefix)) {
                return tag;
            } else {
                return prefix + "-" + tag;
            }
        } catch (Throwable e) {
        }

        // If reading the stack fails, the message is still logged, with an empty tag.
        return tag;
    }


    public static void logInfo(Object e) {
        if (SdkConfig.debugEnabled)
            writeLogFile(getCallerTag() + e);
    }

    /**
     * Synchronized on the class, so writes from different threads happen one at a time.
     */
    private static synchronized void writeLogFile(String msg) {
        try {
            if (SdkConfig.context == null) {
                return;
            }

            // Putting the date in the file name starts a new file each calendar day, in the
            // device's default time zone.
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String packageName = SdkConfig.context.getPackageName() + "";
            if (packageName == null || "".equals(packageName)) {
                return;
            }

            // When external storage is not mounted, the message is dropped.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File("/sdcard/libs/");
                if (!dir.exists())
                    dir.mkdir();

                try {
                    File log = new File("/sdcard/libs/" + packageName + "." + day + ".log");
                    if (!log.exists() && !log.createNewFile())
                        return;
                    // Opened in append mode, so lines build up across calls; each line is
                    // "yyyy-MM-dd HH:mm:ss|tag message" followed by CRLF.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(log, true)) {
                        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                        msg = now + "|" + msg;
                        fileOutputStream.write((msg + "\r\n").getBytes());
                    }
                } catch (Exception e) {
                }
            }
        } catch (Throwable e) {
        }
    }

    public static void logError(Throwable e) {
        if (SdkConfig.debugEnabled)
            writeLogFile(getCallerTag() + e.toString());
    }

    public static void logDebug(Object debug) {
        if (SdkConfig.debugEnabled)
            writeLogFile(getCallerTag() + debug);
    }
}
