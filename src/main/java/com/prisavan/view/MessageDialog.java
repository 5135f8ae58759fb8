/*
 * A fluent wrapper over AlertDialog.Builder: call with, then setMessage and setPositiveButton in
 * either order, then show. The gravity is kept in a field until show, because the message TextView
 * exists only once the dialog is on screen.
 */
package com.prisavan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

/**
 * 提示对话框：a message, its detail and one button.
 */
public class MessageDialog {
    private final AlertDialog.Builder builder;
    private int gravity;

    private MessageDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public static MessageDialog with(Activity activity) {
        return new MessageDialog(activity);
    }

    public MessageDialog setMessage(String message, String detail, int gravity) {
        // The message becomes the dialog title and the detail becomes the body, so the gravity
        // applies to the detail text.
        builder.setTitle(message).setMessage(detail);
        this.gravity = gravity;
        return this;
    }

    public MessageDialog setPositiveButton(String text, CommonDialog.OnButtonClickListener listener) {
        // The listener always receives null for the view, unlike CommonDialog, which passes the
        // button.
        builder.setPositiveButton(text, (dialog, which) -> listener.onButtonClick(which, null));
        return this;
    }

    public void show() {
        AlertDialog dialog = builder.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(gravity);
    }
}
