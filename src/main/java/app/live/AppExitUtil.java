/*
 * Ends the app at once by killing its own process.
 */
package app.live;

import android.os.Process;

/**
 * 退出程序
 */
public class AppExitUtil {
    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}
