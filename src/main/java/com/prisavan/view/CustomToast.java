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
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public static CustomToast makeText(Context context, int resId, int duration) {
        return create(context, context.getString(resId), duration);
    }
}
