package com.prisavan.loginandregister;

import android.app.Activity;
import android.widget.Toast;

import com.prisavan.view.CustomToast;

/**
 * 运营商一键登录. Stand-in: the carrier's one-tap sign-in service is not rebuilt here, and no
 * carrier answers on this device, so login() says so and the user picks another login mode.
 */
public class OneKeyLoginHelper {
    /**
     * Set when the login screen is back in front, so a pending one-tap page may be shown again.
     */
    public static boolean resumed;
    private Activity activity;

    public OneKeyLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        CustomToast.create(activity, "一键登录暂不可用，请使用其他方式登录", Toast.LENGTH_SHORT).show();
    }

    public void release() {
        activity = null;
    }
}
