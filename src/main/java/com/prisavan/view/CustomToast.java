/*
 * Builds a Toast subclass that borrows the message view of a standard makeText toast, then sets
 * the text and duration on it; callers still have to call show.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 文字提示
 */
public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast create(Context context, String text, int duration) {
        CustomToast toast = new CustomToast(context);
        // Before Android 11 setText needs the message view that only makeText builds.
        toast.setView(Toast.makeText(context, text, duration).getView());
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * The string resource is resolved first, so an unknown id throws before any toast is built.
     */
    public static CustomToast makeText(Context context, int resId, int duration) {
        return create(context, context.getString(resId), duration);
    }
}
