// Stand-in for com.zhihu.android:matisse (not served): IncapableCause, why a Filter refused an image, and how to say so.
package com.zhihu.matisse.internal.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class IncapableCause {
    public static final int TOAST = 0;
    public static final int DIALOG = 1;
    public static final int NONE = 2;

    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null) return;
        if (cause.form == DIALOG) {
            // This stub shows a plain AlertDialog with no title; Matisse shows its own dialog
            // fragment, which can have a title.
            new AlertDialog.Builder(context).setMessage(cause.message).setPositiveButton(android.R.string.ok, null).show();
        } else if (cause.form == TOAST) {
            Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}
