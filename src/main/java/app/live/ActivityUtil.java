package app.live;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具
 */
public class ActivityUtil {
    /**
     * Dark status-bar icons on a light bar (light = true) or the reverse. False where the system
     * has no light status bar (before Android 6.0).
     */
    public static boolean setStatusBarLightMode(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
