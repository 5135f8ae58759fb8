package com.getui.gs.sdk.bridge;

import android.content.Context;

/**
 * Stand-in for the GeTui analytics SDK's settings: whether its debug log is written, and the
 * context it writes for.
 */
public class SdkConfig {
    public static boolean debugEnabled;
    public static Context context;
}
