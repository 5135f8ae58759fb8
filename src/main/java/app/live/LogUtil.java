/*
 * Writes log output to Logcat through android.util.Log when the public enabled flag is set. warn
 * and error also append a line to a daily text file under the app's external files directory,
 * whatever that flag says. writeToFile, which is synchronized, picks a subdirectory from
 * BuildConfig.APPLICATION_ID and appends one timestamped line to a file named yyyyMMdd.txt. It
 * then calls trimOldLogs, which deletes the oldest .txt files beyond fifteen. verbose, debug and
 * info only ever reach Logcat.
 */
package app.live;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.tfking_teacher.BuildConfig;

import org.xutils.x;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 日志打印工具类
 */
public class LogUtil {

    /**
     * Off by default. It gates only Logcat output, never the file writes done by warn and error.
     */
    public static boolean enabled = false;


    private static int maxFiles = 5;

    private static String extension = ".txt";// 文件扩展名
    /**
     * Set on every writeToFile call and read by trimOldLogs right afterwards, so both work on the
     * same directory.
     */
    private static String logDir;// 存放日志包名

    /**
     * SimpleDateFormat is not thread-safe; both shared formats are used only inside the
     * synchronized writeToFile.
     */
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * 详细
     */
    public static void verbose(String tag, String msg) {
        if (enabled) {
            // An empty or null message is replaced, so Log never receives null.
            Log.v(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    /**
     * 调试
     */
    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    /**
     * 信息
     */
    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    /**
     * 警告
     */
    public static void warn(String tag, String msg) {
        if (enabled) {
            // In warn and error the replacement happens only when enabled is true, so with logging
            // off a null message reaches the file as the text "null".
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
        // Called outside the enabled check, so every warning is written to the file.
        writeToFile("warn的日志", tag, msg);
    }

    /**
     * 错误
     */
    public static void error(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }
        writeToFile("error的日志", tag, msg);
    }

    /**
     * 写日志到本地文件
     */
    private static synchronized void writeToFile(String type, String tag, String msg) {
        // One Date feeds both formats, so the file name and the line's timestamp agree even when
        // the call falls at midnight.
        Date date = new Date();
        String day = dayFormat.format(date);
        String time = timeFormat.format(date);
        // Each line is the time, the type label, the tag and the message, separated by single
        // spaces.
        String line = time + " " + type + " " + tag + " " + msg;


        // Each listed application id gets its own folder; any id not listed falls to the default
        // folder.
        switch (BuildConfig.APPLICATION_ID) {
            case "com.prisavan_fire":
                logDir = "/firelog/";
                break;
            case "com.prisavan_junioraccountant":
                logDir = "/junioraccountantlog/";
                break;
            case "com.prisavan_security":
                logDir = "/securitylog/";
                break;
            case "com.prisavan_abuilding":
                logDir = "/abuildinglog/";
                break;
            case "com.prisavan_registaccountant":
                logDir = "/registaccountantlog/";
                break;
            case "com.prisavan_erjian":
                logDir = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logDir = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logDir = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logDir = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logDir = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logDir = "/banklog/";
                break;
            case "com.prisavan_futures":
                logDir = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit":
                logDir = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logDir = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logDir = "/costlog/";
                break;
            case "bkw_fire_control":
                logDir = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logDir = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logDir = "/bktkcpa/";
                break;
            case "cn.bkw_fire_control":
                logDir = "/bkcontrol/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logDir = "/firetfw/";
                break;
            case "com.prisavan_abuildingtfw":
                logDir = "/abuildingtfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logDir = "/registaccountanttfw/";
                break;
            default:
                logDir = "/ytklog/";
                break;
        }

        // logDir starts and ends with a slash, so the path becomes the external files root
        // followed by, for example, /teacherlog/.
        File parentFile = new File(x.app().getExternalFilesDir("") + logDir);
        if (!parentFile.exists()) {
            // The result of mkdirs is not checked; if it fails, the FileWriter below throws and
            // the IOException is only printed.
            parentFile.mkdirs();
        }
        File file = new File(parentFile, day + extension);
        // Append mode keeps the day's earlier lines, and try-with-resources flushes and closes
        // both writers even when writing fails.
        try (FileWriter writer = new FileWriter(file, true);
             BufferedWriter bufferedWriter = new BufferedWriter(writer)) {
            bufferedWriter.write(line);
            bufferedWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 只保留最近的15个日志，避免过多占用磁盘空间
        trimOldLogs();

    }

    /**
     * 清理旧日志文件
     */
    private static void trimOldLogs() {

        // Built from the logDir that the calling writeToFile has just set.
        File parentFile = new File(x.app().getExternalFilesDir("") + logDir);

        if (parentFile.isDirectory()) {

            // listFiles returns null on an I/O error or when the path is not a directory; the null
            // check below covers both.
            File[] files = parentFile.listFiles();

            ArrayList<String> list = new ArrayList<String>();

            if (files != null && files.length > 0) {

                for (int i = 0; i < files.length; i++) {

                    String fileName = files[i].getName();

                    if (fileName != null && fileName.length() > 0) {

                        // Only files ending in .txt are counted, so other files in the folder are
                        // never deleted.
                        if (fileName.endsWith(extension)) {

                            list.add(fileName);

                        }

                    }

                }

            }

            if (list.size() > 0) {

                // Names are yyyyMMdd followed by the extension, so lexical order matches date
                // order and the oldest files come first.
                Collections.sort(list);

                // Deletes the first size minus 15 names. For example, with 17 files, indices 0 and
                // 1, the two oldest days, are removed; with 15 or fewer files the loop does not
                // run.
                for (int i = 0; i < list.size() - 15; i++) {

                    String fileName = list.get(i);

                    // The result of delete is ignored; a file that cannot be removed stays and is
                    // tried again on the next write.
                    new File(parentFile, fileName).delete();

                }

            }

        }

    }
}
