/*
 * An AlertDialog set up entirely in its constructor. Each button's text is wired to its own
 * listener, which receives the button id and the button view.
 */
package com.prisavan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 确认对话框：a title, a message and two buttons.
 */
public class CommonDialog extends AlertDialog {
    public interface OnButtonClickListener {
        void onButtonClick(int which, View v);
    }

    public CommonDialog(Context context, String title, String message, String positiveText, OnButtonClickListener positive,
                        String negativeText, OnButtonClickListener negative) {
        super(context);
        setTitle(title);
        setMessage(message);
        // getButton runs at click time, after show has created the buttons. A null listener would
        // throw a NullPointerException when its button is clicked.
        setButton(BUTTON_POSITIVE, positiveText, (dialog, which) -> positive.onButtonClick(which, getButton(which)));
        setButton(BUTTON_NEGATIVE, negativeText, (dialog, which) -> negative.onButtonClick(which, getButton(which)));
    }
}
