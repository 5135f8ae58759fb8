package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

/**
 * Stand-in for the GrowingIO analytics SDK's auto-tracking hooks (not served by any registry).
 * The app calls these beside each toast, dialog, click and visibility change; with no analytics
 * service here they only count the calls.
 */
public class VdsAgent {
    public static int tracked;

    public static void showToast(Toast toast) {
        tracked++;
    }

    public static void showDialog(Dialog dialog) {
        tracked++;
    }

    public static void onClick(Object listener, View view) {
        tracked++;
    }

    public static void onSetViewVisibility(View view, int visibility) {
        tracked++;
    }
}
